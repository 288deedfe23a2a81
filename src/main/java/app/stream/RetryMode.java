/*
 * Three-valued retry setting; its constants carry no data of their own.
 */
package app.stream;

public enum RetryMode {
    NADA, CHIP_OTRA_VEZ, SOFTWARE
}
