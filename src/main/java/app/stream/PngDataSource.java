/*
 * open() sniffs the first bytes of each resource and chooses one of three modes, each later
 * drained by read(). Plain data is replayed from rawHead and then read from upstream. A PNG that
 * TikTikPngStream accepts is decoded progressively through with. Any other recognised wrapper is
 * downloaded whole, searched for embedded TS data, and served from pendingBytes. The two static
 * fields let a later open at an offset reuse the last extracted payload, or replay the last
 * progressive PNG Uri, across instances.
 */
package app.stream;

import android.net.Uri;

import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import com.dorvaro.mirror.TikTikPngStream;

import core.DataSourceStream;
import core.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.util.Arrays;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Envuelve un {@link DataSource} y decodifica al vuelo los trozos que llegan dentro de una imagen
 * PNG o WebP antes de entregarlos al reproductor.
 */
public final class PngDataSource implements DataSource {
	/** Última Uri servida como flujo PNG; permite reabrirla con desplazamiento. */
	public static volatile Uri lastPngUri;
	/** Último payload extraído junto con su Uri, para atender lecturas con desplazamiento sin volver a descargar. */
	public static volatile Pair cachedEntry2;

	public final DataSource upstream;
	/** Flujo PNG del trozo actual; null si el trozo no se lee como PNG. */
	public TikTikPngStream with;
	/** Buffer ya decodificado que se entrega en lugar del upstream. Null si es el stream directo. */
	public byte[] pendingBytes;
	public int pendingPos;
	/** Cabecera ya leída de la respuesta que debe entregarse antes de continuar leyendo del upstream. */
	public byte[] rawHead;
	public int rawHeadPos;
	/** Última Uri abierta; se devuelve si el upstream no tiene una. */
	public Uri openedUri;

	public PngDataSource(DataSource upstream) {
		this.upstream = upstream;
	}

	@Override public void addTransferListener(TransferListener transferListener) {
		transferListener.getClass();
		this.upstream.addTransferListener(transferListener);
	}

	@Override public void close() throws IOException {
		// Each mode's state is dropped before upstream is closed, so a later open cannot read
		// leftovers.
		if (this.with != null) this.with.close();
		this.with = null;
		this.pendingBytes = null;
		this.rawHead = null;
		this.openedUri = null;
		this.upstream.close();
	}

	@Override public Map getResponseHeaders() {
		return this.upstream.getResponseHeaders();
	}

	@Override public Uri getUri() {
		Uri uri = this.upstream.getUri();
		return uri == null ? this.openedUri : uri;
	}

	@Override public int read(byte[] arg0, int arg1, int arg2) throws IOException {
		arg0.getClass();
		int i3 = 0;
		// A zero-length request returns 0 at once without touching any source.
		if (arg2 == 0) return i3;

		// read() checks the sources in a fixed order: the decoder, then the buffered payload, then
		// the head followed by upstream. open() sets at most one of the three.
		if (this.with != null) {
			int readFromPngStream = this.with.read(arg0, arg1, arg2);
			if (readFromPngStream >= 0) return readFromPngStream;
			// Any negative count from the decoder is normalised to -1, the end-of-input value.
			return -1;
		}

		byte[] buffer = this.pendingBytes;
		if (buffer != null) {
			int i5 = this.pendingPos;
			if (i5 >= buffer.length) return -1;
			// For example, with a 1000-byte buffer at position 900 and a request of 4096, 100
			// bytes are copied and the next call returns -1.
			int min = Math.min(arg2, buffer.length - i5);
			System.arraycopy(buffer, this.pendingPos, arg0, arg1, min);
			this.pendingPos += min;
			return min;
		}

		byte[] bArr2 = this.rawHead;
		if (bArr2 != null) {
			int pos = this.rawHeadPos;
			// Once the head is used up, reads fall through to upstream, which already sits just
			// past the prefetched bytes.
			if (pos < bArr2.length) {
				int componentAlpha = Math.min(arg2, bArr2.length - pos);
				System.arraycopy(bArr2, this.rawHeadPos, arg0, arg1, componentAlpha);
				this.rawHeadPos += componentAlpha;
				return componentAlpha;
			}
		}

		return this.upstream.read(arg0, arg1, arg2);
	}

	@Override public long open(DataSpec arg0) throws IOException {
		int read;

		arg0.getClass();

		if (this.with != null) this.with.close();
		this.with = null;
		this.pendingBytes = null;
		this.rawHead = null;
		// Every field is reset before any early return so that no state from the previous resource
		// survives.
		this.pendingPos = 0;
		this.rawHeadPos = 0;
		this.openedUri = arg0.uri;
		Pair cached = cachedEntry2;
		// For example, a cached payload of 5000 bytes for this Uri with position 1200 is served
		// from index 1200 with a reported length of 3800, and upstream is not opened.
		if (arg0.position > 0 && cached != null && Intrinsics.areEqual(cached.getFirst(), arg0.uri)) {
			long position = arg0.position;
			byte[] uriBytes = (byte[]) cached.getSecond();
			// An offset at or past the payload's end skips the cache and falls through to the
			// other paths.
			if (position < uriBytes.length) {
				this.pendingBytes = uriBytes;
				this.pendingPos = (int) position;
				return (long) (this.pendingBytes.length - this.pendingPos);
			}
		}

		// A progressive PNG cannot seek, so upstream is reopened from byte 0 with an unbounded
		// length, and decoded output is thrown away in chunks of up to 64 KiB until the requested
		// offset.
		if (arg0.position > 0L && Intrinsics.areEqual(arg0.uri, lastPngUri)) {
			// Se reabre desde el principio y se descarta lo decodificado hasta la posición pedida
			DataSource dataSource = this.upstream;
			DataSpec.Builder responseBuilderN = arg0.buildUpon();
			responseBuilderN.setPosition(0L);
			responseBuilderN.setLength(-1L);
			dataSource.open(responseBuilderN.build());
			byte[] bArr = new byte[8];
			int i = 0;
			// The read loops because upstream may return fewer bytes than asked, and fewer than 8
			// in total means the stream ended before a full signature.
			while (i < 8 && (read = dataSource.read(bArr, i, 8 - i)) != -1) {
				i += read;
			}

			// Wrapping this instead of upstream still reaches upstream, because with, pendingBytes
			// and rawHead are all null here, so the decoder continues right after the 8 bytes
			// already read.
			TikTikPngStream tikTikPngStream = new TikTikPngStream(new DataSourceStream(1, this));
			if (i < 8 || !StreamDecoder.startsWith(i, bArr, StreamDecoder.PNG_SIGNATURE) || !tikTikPngStream.startDecoding()) {
				tikTikPngStream.close();
				Preconditions.report("el trozo ya no viene en PNG \u00abTIKTIKPX\u00bb");
				// On failure the problem is reported and 0 is returned.
				return 0L;
			}

			long j5 = arg0.position;
			byte[] bArr2 = new byte[65536];
			// If the decoder ends before the offset is reached, the loop stops early and later
			// reads return -1.
			while (j5 > 0) {
				int read2 = tikTikPngStream.read(bArr2, 0, (int) Math.min(j5, 65536L));
				if (read2 < 0) break;
				j5 -= read2;
			}

			this.with = tikTikPngStream;
			// -1 is the unset length, since the decoded size is not known in advance.
			return -1L;
		}

		long open = this.upstream.open(arg0);
		// Opens at an offset not handled above pass through unchanged, because sniffing only
		// applies at the start of a resource.
		if (arg0.position > 0) return open;

		byte[] header = new byte[1024];
		int prefetched = 0;
		while (prefetched < 1024 && (read = this.upstream.read(header, prefetched, 1024 - prefetched)) != -1) {
			prefetched += read;
		}

		// Si la cabecera ya trae paquetes TS se deja pasar tal cual
		int limit = Math.min(188, prefetched);
		boolean tsAligned = false;
		// Each offset within the first 188 bytes, the size of one TS packet, is tried as a
		// possible packet boundary.
		for (int i = 0; !tsAligned && i < limit; i++) {
			tsAligned = StreamDecoder.isTsAligned(i, prefetched, 3, header);
		}

		// The data is passed through untouched if it is TS-aligned or matches none of the PNG
		// signature, the WebP header, or either embedded marker.
		if (tsAligned || (!StreamDecoder.startsWith(prefetched, header, StreamDecoder.PNG_SIGNATURE) && !StreamDecoder.isWebp(header, prefetched) && StreamDecoder.indexOf(prefetched, header, StreamDecoder.rawMarker) < 0 && StreamDecoder.indexOf(prefetched, header, StreamDecoder.tsGzMarker) < 0)) {
			this.rawHead = Arrays.copyOf(header, prefetched);
			return open;
		}

		// The initial capacity is the upstream length when it is known and fits in an int,
		// otherwise 4 MiB. The buffer grows as needed either way.
		ByteArrayOutputStream decoded = new ByteArrayOutputStream(1L <= open && open <= Integer.MAX_VALUE ? (int) open : 4194304);
		if (StreamDecoder.startsWith(prefetched, header, StreamDecoder.PNG_SIGNATURE)) {
			// The decoder sees the prefetched bytes after the signature and then the rest of
			// upstream, so no byte is read twice.
			TikTikPngStream streamDecoder = new TikTikPngStream(new SequenceInputStream(new ByteArrayInputStream(header, 8, prefetched - 8), new DataSourceStream(1, this)));
			if (streamDecoder.startDecoding()) {
				this.with = streamDecoder;
				lastPngUri = arg0.uri;
				return -1L;
			}

			// When progressive decoding is refused, the bytes it consumed are recovered from
			// captureStream and appended after the signature, which restores the file for parsing
			// in memory.
			streamDecoder.close();
			decoded.write(header, 0, 8);
			ByteArrayOutputStream captureStream = streamDecoder.captureStream;
			byte[] bytesTilFail = captureStream != null ? captureStream.toByteArray() : null;
			if (bytesTilFail == null) bytesTilFail = new byte[0];
			decoded.write(bytesTilFail);
		} else {
			decoded.write(header, 0, prefetched);
		}

		byte[] temp = new byte[65536];
		// The rest of the resource is read until end of input, so the whole file is held in
		// memory.
		while (true) {
			int read3 = this.upstream.read(temp, 0, 65536);
			if (read3 == -1) break;
			decoded.write(temp, 0, read3);
		}

		byte[] rawBytes = decoded.toByteArray();
		byte[] inner = null;
		try {
			if (StreamDecoder.isWebp(rawBytes, rawBytes.length)) {
				// Chunks RIFF a partir del byte 12: se busca el chunk EXIF con paquetes TS
				int offset = 12;
				while (true) {
					int dataStart = offset + 8;
					if (dataStart > rawBytes.length) break;
					String type = new String(rawBytes, offset, 4, kotlin.text.Charsets.US_ASCII);
					offset += 4;
					int size = StreamDecoder.readInt(offset, false, rawBytes);
					// A negative size or a chunk running past the buffer ends the walk, and inner
					// stays null.
					if (size < 0 || (long) dataStart + size > rawBytes.length) break;
					if (type.equals("EXIF")) {
						int dataEnd = dataStart + size;
						if (StreamDecoder.isTsAligned(dataStart, dataEnd, 2, rawBytes)) {
							inner = ArraysKt.copyOfRange(rawBytes, dataStart, dataEnd);
						}
						break;
					}
					// Chunk data is padded to an even length. For example, a chunk at offset 12
					// with size 9 has its data at 20 to 28 plus one pad byte, so the next chunk
					// starts at 9 + 1 + 20 = 30.
					offset = size + (size & 1) + dataStart;
				}
			}

			if (inner == null) {
				if (StreamDecoder.startsWith(rawBytes.length, rawBytes, StreamDecoder.PNG_SIGNATURE)) {
					// Chunks PNG: lo que siga a IEND se usa si son paquetes TS
					int offset = 8;
					while (offset + 8 <= rawBytes.length) {
						int size = StreamDecoder.readInt(offset, true, rawBytes);
						// The size must leave room for the 12 bytes of length, type and CRC, and
						// any bad size stops the walk.
						if (size < 0 || size > rawBytes.length - offset - 12) break;
						String type = new String(rawBytes, offset + 4, 4, kotlin.text.Charsets.US_ASCII);
						// For example, a chunk at offset 8 with size 13 moves the offset to 8 + 13
						// + 12 = 33, which is the next chunk's length field.
						offset += size + 12;
						if (!type.equals("IEND")) continue;
						if (StreamDecoder.isTsAligned(offset, rawBytes.length, 2, rawBytes)) {
							inner = ArraysKt.copyOfRange(rawBytes, offset, rawBytes.length);
						}
						break;
					}
					// When nothing usable trails IEND, extraction falls back to extractFromPng on
					// the whole file.
					if (inner == null) inner = StreamDecoder.extractFromPng(rawBytes);
				} else {
					inner = StreamDecoder.extractEmbedded(rawBytes);
				}
			}
		} catch (IOException e) {
			// A parse error is not fatal: the raw bytes are served instead.
			inner = null;
		}

		// Only successful extractions are cached, keyed by Uri, and each one replaces the previous
		// entry.
		if (inner != null) cachedEntry2 = new Pair(arg0.uri, inner);
		// Without an extracted payload, the whole downloaded file is served as it is.
		this.pendingBytes = inner != null ? inner : rawBytes;
		return this.pendingBytes.length;
	}
}
