/*
 * HLS playlist parser factory that delegates both parser kinds to Media3's default factory. It
 * wraps each resulting parser in a TaggedDispatcher tagged 11, built with this factory. It also
 * holds an upstream function and two patterns that read the target duration and hold-back values
 * from playlist text.
 */
package app.stream;

public final class HlsParser implements androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory {

    public final androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory parser;

    public final kotlin.jvm.functions.Function0 upstream;

    /**
     * Captures the whole seconds, for example 6 from #EXT-X-TARGETDURATION:6.
     */
    public static final kotlin.text.Regex targetDurationPattern = new kotlin.text.Regex("#EXT-X-TARGETDURATION:\\s*(\\d+)");

    /**
     * The lookbehind rejects a match preceded by a capital letter or hyphen, so PART-HOLD-BACK=1.5
     * is skipped while HOLD-BACK=6.0 yields 6.0.
     */
    public static final kotlin.text.Regex holdBackPattern = new kotlin.text.Regex("(?<![A-Z-])HOLD-BACK=([\\d.]+)");

    public HlsParser(kotlin.jvm.functions.Function0 upstream) {
        this.upstream = upstream;
        this.parser = new androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistParserFactory();
    }

    @Override
    public final androidx.media3.exoplayer.upstream.ParsingLoadable.Parser<androidx.media3.exoplayer.hls.playlist.HlsPlaylist> createPlaylistParser() {
        androidx.media3.exoplayer.upstream.ParsingLoadable.Parser<androidx.media3.exoplayer.hls.playlist.HlsPlaylist> loadableSnapshot = this.parser.createPlaylistParser();
        return new app.ui.bridge.TaggedDispatcher(this, 11, loadableSnapshot);
    }

    @Override
    public final androidx.media3.exoplayer.upstream.ParsingLoadable.Parser<androidx.media3.exoplayer.hls.playlist.HlsPlaylist> createPlaylistParser(androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist options, androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist source) {
        androidx.media3.exoplayer.upstream.ParsingLoadable.Parser<androidx.media3.exoplayer.hls.playlist.HlsPlaylist> loadableInput = this.parser.createPlaylistParser(options, source);
        return new app.ui.bridge.TaggedDispatcher(this, 11, loadableInput);
    }
}
