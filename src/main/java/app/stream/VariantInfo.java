/*
 * Holds one variant's bitrate, index, language and uri, assigned in the constructor without
 * checks.
 */
package app.stream;

public final class VariantInfo {
    public final int bitrate;
    public final int index;
    public final String language;
    public final String uri;

    public VariantInfo(int bitrate, int index, String language, String uri) {
        this.language = language;
        this.bitrate = bitrate;
        this.uri = uri;
        this.index = index;
    }
}
