/*
 * A checked exception with no message, cause or state of its own.
 */
package com.dorvaro.mirror;

final class PngEnVivo$NoEs extends Exception {
    public PngEnVivo$NoEs() {}
}
