/*
 * Downloads the file described by an UpdateInfo into a destination file as a coroutine, resuming
 * from whatever bytes are already on disk. It resolves and routes the URL and sends a Range
 * request when a partial file exists. It streams the body to disk while checking for cancellation
 * and reporting progress. It then checks the final size and, when a hash is given, the SHA-256
 * digest. The outcome is a DownloadResult: BIEN on success, MAL for rejected status codes or a
 * digest mismatch, and CORTADA for server, throttling, range and size problems or any exception
 * other than cancellation.
 */
package app.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.StringJoiner;
import java.util.concurrent.CancellationException;

public final class DownloadTask extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public Object scope;
    public final UpdateInfo source;
    public final String baseUrl;
    public final File destination;
    public final String userAgent;
    /**
     * Called with the bytes so far and the expected total, both as Longs; the total is -1 when the
     * server sends no length.
     */
    public final kotlin.jvm.functions.Function2 progressCallback;

    public DownloadTask(UpdateInfo updateInfo, String baseUrl, File file, String userAgent, kotlin.jvm.functions.Function2 progressCallback, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.source = updateInfo;
        this.baseUrl = baseUrl;
        this.destination = file;
        this.userAgent = userAgent;
        this.progressCallback = progressCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DownloadTask) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        String userAgent = this.userAgent;
        kotlin.jvm.functions.Function2 progressCallback = this.progressCallback;
        DownloadTask downloadTask = new DownloadTask(this.source, this.baseUrl, this.destination, userAgent, progressCallback, continuation);
        downloadTask.scope = obj;
        return downloadTask;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.jvm.functions.Function2 progressCallback = this.progressCallback;
        File file = this.destination;
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        kotlin.ResultKt.throwOnFailure(obj);
        UpdateInfo updateInfo = this.source;
        String url = updateInfo.url;
        String sha256 = updateInfo.sha256;
        // Only URLs starting with lowercase "http" are taken as absolute; anything else, such as
        // "files/update.apk", is resolved against baseUrl first.
        String resolvedUrl = kotlin.text.StringsKt.startsWith(url, "http", false) ? url : androidx.media3.common.util.UriUtil.resolve(this.baseUrl, url);
        String routedUrl = DomainRouter.routeUrl(resolvedUrl);
        try {
            File parentFile = file.getParentFile();
            if (parentFile != null) {
                parentFile.mkdirs();
            }
            // A partial file from an earlier attempt sets the resume offset; without one the
            // request asks for the whole file.
            long length = file.exists() ? file.length() : 0L;
            URLConnection openConnection = new URL(routedUrl).openConnection();
            HttpURLConnection connection = (HttpURLConnection) openConnection;
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("User-Agent", this.userAgent);
            // resume from what is already on disk
            if (length > 0) {
                connection.setRequestProperty("Range", "bytes=" + length + "-");
            }
            int responseCode = connection.getResponseCode();
            if (responseCode != 200 && responseCode != 206) {
                connection.disconnect();
                // 416 means the requested range did not fit the file; the local copy is deleted so
                // the next attempt starts from byte zero.
                if (responseCode == 416) {
                    file.delete();
                    return DownloadResult.CORTADA;
                } else if (responseCode >= 500 || responseCode == 408 || responseCode == 429) {
                    return DownloadResult.CORTADA;
                } else {
                    return DownloadResult.MAL;
                }
            }
            // A 200 reply ignores the Range header and sends the whole file, so the offset is
            // reset and the stream below overwrites instead of appending.
            if (responseCode != 206) {
                length = 0;
            }
            long contentLengthLong = connection.getContentLengthLong();
            // Example: 400000 bytes on disk and a 206 with length 600000 give a total of 1000000;
            // a missing length gives -1, which turns off the size check below.
            long total = contentLengthLong > 0 ? length + contentLengthLong : -1L;
            progressCallback.invoke(new Long(length), new Long(total));
            FileOutputStream fileOutputStream = new FileOutputStream(file, responseCode == 206);
            try {
                InputStream inputStream = connection.getInputStream();
                try {
                    byte[] buffer = new byte[65536];
                    long lastReported = length;
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        // Throws CancellationException once the job is cancelled, and the catch
                        // below rethrows it rather than turning it into CORTADA; the bytes written
                        // so far stay on disk for a later resume.
                        kotlinx.coroutines.JobKt.ensureActive(coroutineScope.getCoroutineContext());
                        fileOutputStream.write(buffer, 0, read);
                        length += read;
                        // Progress is reported at most once per 131072 bytes, about every second
                        // full 65536-byte read, rather than on every read.
                        if (length - lastReported >= 131072) {
                            progressCallback.invoke(new Long(length), new Long(total));
                            lastReported = length;
                        }
                    }
                } catch (Throwable th) {
                    // Closes the stream while keeping the original error as the one thrown.
                    kotlin.io.CloseableKt.closeFinally(inputStream, th);
                    throw th;
                }
                inputStream.close();
            } catch (Throwable th) {
                kotlin.io.CloseableKt.closeFinally(fileOutputStream, th);
                throw th;
            }
            fileOutputStream.close();
            connection.disconnect();
            // The last report always carries the final count, even when it moved less than 131072
            // since the previous report.
            progressCallback.invoke(new Long(length), new Long(total));
            // Compares the file on disk, not the counter, so a stream that ends early with a known
            // length is caught here.
            if (total > 0 && file.length() != total) {
                return DownloadResult.CORTADA;
            }
            // A blank hash skips verification, and the download counts as good once its size
            // matched.
            if (!kotlin.text.StringsKt.isBlank(sha256)) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                FileInputStream fileInputStream = new FileInputStream(file);
                try {
                    byte[] buffer = new byte[65536];
                    while (true) {
                        int read = fileInputStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        messageDigest.update(buffer, 0, read);
                    }
                } catch (Throwable th) {
                    kotlin.io.CloseableKt.closeFinally(fileInputStream, th);
                    throw th;
                }
                fileInputStream.close();
                byte[] digest = messageDigest.digest();
                StringJoiner stringJoiner = new StringJoiner("");
                for (byte b : digest) {
                    // Builds two lowercase hex digits per byte; the comparison is case-sensitive,
                    // so sha256 must be lowercase hex to match.
                    String format = String.format("%02x", Arrays.copyOf(new Object[]{new Byte(b)}, 1));
                    stringJoiner.add(format);
                }
                if (!stringJoiner.toString().equals(sha256)) {
                    // A file with the wrong digest is deleted so it is not resumed later.
                    file.delete();
                    return DownloadResult.MAL;
                }
            }
            return DownloadResult.BIEN;
        } catch (CancellationException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a network or file error, keeps the partial file and
            // reports CORTADA.
            return DownloadResult.CORTADA;
        }
    }
}
