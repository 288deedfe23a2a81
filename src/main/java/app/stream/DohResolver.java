/*
 * Resolves stream hostnames without relying on the system resolver, and keeps the results in
 * static concurrent maps that outlive any one call. resolveSpoofed judges the system DNS answer
 * for a host. verifyEndpoint queries the configured DNS-over-HTTPS servers through resolveDoh,
 * then probes the host's /app/version through a loopback proxy from createProxy; if the probe
 * succeeds, the addresses go into answerCache with a 6-hour expiry. markSuspicious and saveAnswers
 * write their maps to SharedPreferences only while app is set. fetchHttps, decodeChunked,
 * parseDnsAnswers, skipDnsName and readUint16 make up a small HTTPS GET client and DNS wire-format
 * reader.
 */
package app.stream;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.dorvaro.mirror.MisStreamsApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DohResolver {
    /**
     * INSTANCE and instance refer to the same single object. Only verifyEndpoint and createProxy
     * are instance methods; everything else is static.
     */
    public static final DohResolver INSTANCE = new DohResolver();
    public static final DohResolver instance = INSTANCE;
    
    /**
     * Null until something assigns it. While null, reportLog only logs locally and saveAnswers and
     * markSuspicious update memory but skip persistence.
     */
    public static volatile MisStreamsApp app;
    public static volatile ServerSocket proxyServer;
    public static final ConcurrentHashMap answerCache = new ConcurrentHashMap(); // host -> (IPs, hasta)
    public static final ConcurrentHashMap endpointsByHost = new ConcurrentHashMap(); // host -> IPs mientras se comprueban
    public static final ConcurrentHashMap pending = new ConcurrentHashMap();
    public static final ConcurrentHashMap fallback = new ConcurrentHashMap();
    public static final ConcurrentHashMap suspiciousUntil = new ConcurrentHashMap(); // dominio madre -> hasta cuándo
    public static final kotlin.text.Regex connectFailurePattern = new kotlin.text.Regex("failed to connect to ([^/\\s]+)/(\\d+\\.\\d+\\.\\d+\\.\\d+)");
    public static final ConcurrentHashMap hostStates = new ConcurrentHashMap();
    /** hostStates and suspiciousUntil under the names the probe and start-up code use. */
    public static final ConcurrentHashMap nextProbeTimes = hostStates;
    public static final ConcurrentHashMap suspects = suspiciousUntil;
    /**
     * Holds the part of each reported message before its first colon, so only the first report
     * with a given prefix is sent from this process.
     */
    public static final Set inProgress = Collections.newSetFromMap(new ConcurrentHashMap()); // anti-tormenta
    public static volatile String currentHost = "";
    public static final Set knownHosts = Collections.newSetFromMap(new ConcurrentHashMap());
    
    /**
     * Always writes the message to Logcat under the tag "MisStreams". A remote report is added
     * only when app is set and the message prefix is new.
     */
    public static void reportLog(String message) {
        Log.d("MisStreams", message);
        MisStreamsApp mstApp = app;
        if (mstApp == null) {
            return;
        }
        // Set.add returns false for a prefix already present. For example, "dns: a" and "dns: b"
        // share the key "dns", so the second is not sent. A message without a colon uses the whole
        // message as its key.
        if (!inProgress.add(kotlin.text.StringsKt.substringBefore(message, ':', message))) {
            return; // ya se envió una igual
        }
        String str = Build.MODEL;
        long verCode = DeviceInfo.getVersionCode(mstApp);
        String netTipo = DeviceInfo.getNetworkType(mstApp);
        String installId = DomainRouter.getInstallId(mstApp);
        String shortInstall = kotlin.text.StringsKt.take(installId, 6);
        // The report adds device model, app version code, network type and the first 6 characters
        // of the install id, so reports can be grouped without the full id.
        String diag = DelayFormatter.finish(new StringBuilder().append(message).append("").append(str).append("").append(verCode)
                .append(" ").append(netTipo), " ", shortInstall);
        // Runs on the IO dispatcher in a fresh scope, so the caller never waits on network work
        // and nothing cancels the job with any screen.
        kotlinx.coroutines.BuildersKt.launch(kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.Dispatchers.getIO()), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ServerProbeCoroutine(mstApp, diag, null, 3));
    }

    public static void closeAll(Socket... sockets) { // cierra sockets ignorando todo
        for (Socket socket : sockets) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
    }

    public static byte[] fetchHttps(URL url) throws IOException { // HTTPS con comprobación TLS estricta; devuelve el cuerpo
        // A URL with no explicit port returns -1 from getPort, so the HTTPS default 443 is used.
        int port = url.getPort() > 0 ? url.getPort() : 443;
        Socket sock = new Socket();
        try {
            sock.connect(new InetSocketAddress(InetAddress.getByName(url.getHost()), port), 3000);
            sock.setSoTimeout(3000);
            SocketFactory socketFactoryDefault = SSLSocketFactory.getDefault();
            socketFactoryDefault.getClass();
            // Layers TLS over the connected socket, passing the host name for SNI. The final true
            // makes closing the TLS socket close the plain one as well.
            Socket socketCreateSocket = ((SSLSocketFactory) socketFactoryDefault).createSocket(sock, url.getHost(), port, true);
            socketCreateSocket.getClass();
            SSLSocket sslSock = (SSLSocket) socketCreateSocket;
            sslSock.startHandshake();
            // The handshake alone does not check that the certificate matches the host, so the
            // platform's default HTTPS hostname verifier is applied explicitly.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(url.getHost(), sslSock.getSession())) {
                throw new IOException("certificado de otro nombre");
            }
            OutputStream out = sslSock.getOutputStream();
            // Connection: close makes the server end the stream after one response, which lets
            // readBytes below read up to end of stream as the complete reply.
            String request = "GET " + url.getFile() + " HTTP/1.1\r\nHost: " + url.getHost() + "\r\nAccept: application/dns-message\r\nConnection: close\r\n\r\n";
            byte[] result = request.getBytes(kotlin.text.Charsets.ISO_8859_1);
            result.getClass();
            out.write(result);
            sslSock.getOutputStream().flush();
            InputStream raw = sslSock.getInputStream();
            raw.getClass();
            byte[] response = kotlin.io.ByteStreamsKt.readBytes(raw);
            // separar cabeceras del cuerpo
            int lastPos = response.length - 4;
            // Searches for the first CR LF CR LF. The bound response.length - 4 keeps pos + 3
            // inside the array, and a response shorter than 4 bytes skips the loop and fails as
            // having no headers.
            int headerEnd = -1;
            for (int pos = 0; pos <= lastPos; pos++) {
                if (response[pos] == 13 && response[pos + 1] == 10 && response[pos + 2] == 13 && response[pos + 3] == 10) {
                    headerEnd = pos;
                    break;
                }
            }
            if (headerEnd < 0) {
                throw new IOException("respuesta sin cabeceras");
            }
            String headerPart = new String(response, 0, headerEnd, kotlin.text.Charsets.US_ASCII);
            // Compares the second element of the split status line with "200". Anything else
            // throws an IOException whose message is the status line itself.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(kotlin.collections.CollectionsKt.getOrNull(kotlin.text.StringsKt.split(kotlin.text.StringsKt.substringBefore(headerPart, "\r\n", headerPart), new char[0], false, 0), 1), "200")) {
                throw new IOException(kotlin.text.StringsKt.substringBefore(headerPart, "\r\n", headerPart));
            }
            byte[] body = kotlin.collections.ArraysKt.copyOfRange(response, headerEnd + 4, response.length);
            // Checked case-insensitively on any header line, since (?m) anchors ^ at each line
            // start. A chunked body is reassembled before it is returned.
            Pattern ignoreCase = Pattern.compile("(?im)^transfer-encoding:\\s*chunked");
            ignoreCase.getClass();
            if (ignoreCase.matcher(headerPart).find()) {
                body = decodeChunked(body);
            }
            return body;
        } finally {
            try {
                sock.close();
            } catch (Exception e) {
            }
        }
    }

    public static boolean isHostname(String resolvido) {
        resolvido.getClass();

        if (!kotlin.text.StringsKt.contains(resolvido, ':', false)) {
            int finals = 0;
            while (true) {
                if (finals >= resolvido.length()) {
                    finals = 0;
                    break;
                }
                char ch = resolvido.charAt(finals);

                if (!Character.isDigit(ch) && ch != '.') {
                    finals = 1;
                    break;
                }
                finals++;
            }
            if (finals != 0) {
                return true;
            }
        }
        return false;
    }

    
    public static String registrableDomain(String host) {  // dominio "madre": últimas 2 etiquetas (3 en .com.es/.co.uk)
        List labels = kotlin.text.StringsKt.split(host, new char[0], false, 0);
        int keepLabels;
        // Keeps three elements when there are at least three, the last is exactly 2 characters and
        // the one before it is at most 3 characters long. Otherwise it keeps the last two. A list
        // with fewer elements is joined as it is.
        if (labels.size() >= 3 && ((String) kotlin.collections.CollectionsKt.last(labels)).length() == 2 && ((String) labels.get(labels.size() - 2)).length() <= 3) {
            keepLabels = 3;
        } else {
            keepLabels = 2;
        }
        return kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.takeLast(labels, keepLabels), ".", "", "", -1, "...", null);
    }
    
    public static boolean hasCachedAnswer(String resolved) { // ¿hay respuesta recordada y vigente?
        if (resolved == null) {
            return false;
        }
        String host = resolved.toLowerCase(Locale.ROOT);
        host.getClass();
        kotlin.Pair entry = (kotlin.Pair) answerCache.get(host);
        // Entries are not removed on expiry here. An entry whose expiry equals the current
        // millisecond already counts as expired.
        if (entry == null || ((Number) entry.getSecond()).longValue() <= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }
    
    /**
     * Stores the addresses with an absolute expiry of now + ttlMs, then rewrites the whole cache
     * into the "fijados" preference. The host is used exactly as given, so callers pass it
     * lowercased, as verifyEndpoint does.
     */
    public static void saveAnswers(String host, List resolved, long ttlMs) {
        try {
            answerCache.put(host, new kotlin.Pair(resolved, Long.valueOf(System.currentTimeMillis() + ttlMs)));
            JSONObject out = new JSONObject();
            // Every entry currently in answerCache, expired or not, is written. Each becomes an
            // object holding its address list and its "hasta" expiry in epoch milliseconds.
            for (Map.Entry next : (Set<Map.Entry>) answerCache.entrySet()) {
                String key = (String) next.getKey();
                kotlin.Pair arr = (kotlin.Pair) next.getValue();
                JSONObject value = new JSONObject();
                value.put("", new JSONArray((Collection) arr.getFirst()));
                value.put("hasta", ((Number) arr.getSecond()).longValue());
                out.put(key, value);
            }
            // The in-memory update above has already happened, so the cache works even without
            // app. Only the persisted copy is skipped. apply() writes asynchronously.
            MisStreamsApp mstApp = app;
            if (mstApp == null) {
                return;
            }
            SharedPreferences prefs = mstApp.getSharedPreferences("nombres_cifrados", 0);
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (editor == null) {
                return;
            }
            SharedPreferences.Editor putString = editor.putString("fijados", out.toString());
            if (putString == null) {
                return;
            }
            putString.apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Reports how the system resolver answers a host. "no existe" means the name is unknown. An
     * empty string means the answer is treated as false. A textual address is returned for a
     * domain currently marked suspicious. Null means there is nothing to report or the lookup
     * failed some other way.
     */
    public static String resolveSpoofed(String host) {
        MisStreamsSigner aparato = MisStreamsSigner.INSTANCE;
        String ff = MisStreamsSigner.getSystemProperty("debug.misstreams.dns_miente");
        if (!kotlin.text.StringsKt.isBlank(ff)) {
            Iterable partes = kotlin.text.StringsKt.split(ff, new char[]{','}, false, 0);
            ArrayList partesLimpias = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(partes, 10));
            for (String p2 : (Iterable<String>) partes) {
                String parte = kotlin.text.StringsKt.trim((CharSequence) p2).toString();
                parte = parte.toLowerCase(Locale.ROOT);
                parte.getClass();
                partesLimpias.add(parte);
            }
            for (Object item : partesLimpias) {
                String nombreEncubierto = (String) item;
                // The debug property lists comma-separated names. A host matches a name exactly or
                // as a subdomain through the leading dot: with "example.org" listed,
                // "cdn.example.org" matches but "notexample.org" does not. The host is not
                // lowercased, but the listed names are.
                if (nombreEncubierto.length() > 0 && (host.equals(nombreEncubierto) || kotlin.text.StringsKt.endsWith(host, ".".concat(nombreEncubierto), false))) {
                    return "";
                }
            }
        }
        InetAddress samurai[];
        try {
            // Any lookup failure other than UnknownHostException returns null, so a timeout is not
            // confused with a name that does not exist.
            samurai = InetAddress.getAllByName(host);
        } catch (UnknownHostException unknownHostException) {
            return "no existe";
        } catch (Exception ex) {
            return null;
        }
        samurai.getClass();
        // An empty result skips this check. Otherwise the answer counts as false only when every
        // address is loopback or wildcard; one public address is enough to fall through.
        if (samurai.length != 0) {
            boolean allLocal = true;
            for (InetAddress address : samurai) {
                if (!address.isLoopbackAddress() && !address.isAnyLocalAddress()) {
                    allLocal = false;
                    break;
                }
            }
            if (allLocal) {
                return ""; // el DNS solo devuelve direcciones locales
            }
        }
        // suspiciousUntil is keyed by the registrable domain, so marking one host covers its
        // sibling subdomains until the stored time passes. A missing entry counts as 0, which is
        // never in the future.
        String domain = registrableDomain(host);
        Long suspicious = (Long) suspiciousUntil.get(domain);
        if ((suspicious != null ? suspicious.longValue() : 0L) > System.currentTimeMillis()) {
            InetAddress first;
            if (samurai.length == 0) {
                first = null;
            } else {
                first = samurai[0];
            }
            if (first != null) {
                return first.getHostAddress();
            }
        }
        return null;
    }
    
    public static List resolveDoh(String host) { // una consulta DoH por resolutor, esperando hasta 3,5 s
        try {
            AppSettings aparato = AppSettings.INSTANCE;
            String ff = AppSettings.getString("dns.resolutores", "https://1.1.1.1/dns-query https://8.8.8.8/dns-query https://94.140.14.140/dns-query");
            Iterable lista = kotlin.text.StringsKt.split(ff, new char[]{' ', ',', '\n'}, false, 0);
            ArrayList builder = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(lista, 10));
            for (String item : (Iterable<String>) lista) {
                builder.add(kotlin.text.StringsKt.trim((CharSequence) item).toString());
            }
            ArrayList builder2 = new ArrayList();
            for (Object next : builder) {
                if (kotlin.text.StringsKt.startsWith((String) next, "https://", false)) {
                    builder2.add(next);
                }
            }
            List servers = kotlin.collections.CollectionsKt.take(kotlin.collections.CollectionsKt.toList(new LinkedHashSet(builder2)), 6);
            List answers;
            if (!servers.isEmpty()) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(new byte[]{});
                for (String str : (List<String>) kotlin.text.StringsKt.split(kotlin.text.StringsKt.trimEnd(host, new char[]{'.'}), new char[0], false, 0)) {
                    byte[] bytes = str.getBytes(kotlin.text.Charsets.ISO_8859_1);
                    bytes.getClass();
                    // Each label is written as a length byte followed by its bytes. A label must
                    // be 1 to 63 bytes long, so an empty label such as the one in "a..b" throws
                    // IllegalArgumentException. Trailing dots are trimmed first, so "example.com."
                    // is accepted.
                    if (1 <= bytes.length && bytes.length < 64) {
                        byteArrayOutputStream.write(bytes.length);
                        byteArrayOutputStream.write(bytes);
                    } else {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
                byteArrayOutputStream.write(new byte[]{});
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArray.getClass();
                String queryEnc = Base64.encodeToString(byteArray, 11); // base64url sin relleno ni saltos
                AtomicReference resolved = new AtomicReference(null);
                CountDownLatch latch = new CountDownLatch(1);
                // One daemon thread per server receives the shared result reference, the latch and
                // a countdown starting at the server count. Daemon threads do not keep the process
                // alive if a resolver hangs past the wait below.
                AtomicInteger pending = new AtomicInteger(servers.size());
                for (String server : (List<String>) servers) {
                    Thread thread = new Thread(new DohQueryTask(server, queryEnc, resolved, latch, pending, 0));
                    thread.setDaemon(true);
                    thread.start();
                }
                // The return value of await is ignored. Whatever the tasks have stored in resolved
                // by the time the latch opens or the wait runs out is returned, and a null there
                // gives an empty list.
                latch.await(3500L, TimeUnit.MILLISECONDS);
                answers = (List) resolved.get();
                if (answers != null) {
                    return answers;
                }
            }
            answers = kotlin.collections.EmptyList.INSTANCE;
            return answers;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    /**
     * Reads A-record addresses from a DNS response and returns them as dotted strings. A packet
     * shorter than the 12-byte header, or one whose response code (the low 4 bits of the flags
     * word at offset 2) is non-zero, yields an empty list.
     */
    public static List parseDnsAnswers(byte[] paquete) {
        int finals = 1;
        if (paquete.length < 12 || (readUint16(paquete, 2) & 15) != 0) {
            finals = 0;
        }
        if (finals == 0) {
            return kotlin.collections.EmptyList.INSTANCE;
        }
        kotlin.jvm.internal.Ref.IntRef counter = new kotlin.jvm.internal.Ref.IntRef();
        counter.element = 12;
        int answer = 0;
        // QDCOUNT is at offset 4. Each question is its name followed by 2 bytes of type and 2 of
        // class, so the cursor moves past the name plus 4.
        for (int question = 0; question < readUint16(paquete, 4); question++) {
            counter.element = skipDnsName(paquete, counter.element) + 4; // QNAME + QTYPE + QCLASS
        }
        ArrayList<String> builder = new ArrayList<>();
        while (answer < readUint16(paquete, 6)) { // ANCOUNT
            counter.element = skipDnsName(paquete, counter.element);
            // Each answer needs 10 fixed bytes after its name: type, class, TTL and RDLENGTH.
            // Parsing stops quietly on a truncated record and keeps the addresses found so far.
            if (counter.element + 10 > paquete.length) {
                break;
            }
            int type = readUint16(paquete, counter.element);
            int rdLen = readUint16(paquete, counter.element + 8);
            int rdStart = counter.element + 10;
            counter.element = rdStart;
            // Only type 1 with exactly 4 data bytes inside the packet is kept; class is not
            // checked. The shared IntRef points at RDATA, and UiCallbackLambda maps each index 0
            // to 3 to the part joined with dots.
            if (type == 1 && rdLen == 4 && rdStart + 4 <= paquete.length) {
                Iterable recorridos = kotlin.ranges.RangesKt.until(0, 4);
                String address = kotlin.collections.CollectionsKt.joinToString(recorridos, ".", "", "", -1, "...", new UiCallbackLambda(paquete, 5, counter));
                builder.add(address);
            }
            // Moves past this record's data whatever its type, so CNAME or AAAA records before an
            // A record are skipped correctly.
            counter.element += rdLen;
            answer++;
        }
        return builder;
    }

    /**
     * Returns the offset just after a name that starts at pos. For the bytes 3 w w w 0 starting at
     * 12, it jumps 4 to 16, finds the zero byte and returns 17. Running past the end returns
     * packet.length.
     */
    public static final int skipDnsName(byte[] packet, int pos) {
        while (true) {
            if (pos >= packet.length) {
                return packet.length;
            }
            int len = packet[pos] & 255;
            if (len == 0) {
                return 1 + pos;
            }
            // A length byte with both top bits set starts a 2-byte compression pointer, which
            // always ends the name in place. The pointer is not followed.
            if ((packet[pos] & 192) == 192) {
                return 2 + pos;
            }
            pos += len + 1;

        }
    }

    /**
     * Big-endian, as in DNS headers: the bytes 0x01 0xBB give 443. The caller must ensure pos + 1
     * is inside the array.
     */
    public static final int readUint16(byte[] packet, int pos) {
        return (packet[pos + 1] & 255) | ((packet[pos] & 255) << 8);
    }

    public static byte[] decodeChunked(byte[] cuerpo) { // cuerpo HTTP chunked
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < cuerpo.length) {
            int finEnc = pos;
            while (true) { // hasta el "\r\n" de fin de la línea de tamaño
                int newFinEnc = finEnc + 1;
                if (newFinEnc >= cuerpo.length || cuerpo[finEnc] == 13 && cuerpo[newFinEnc] == 10) {
                    break;
                }
                finEnc = newFinEnc;
            }
            // The size line is hexadecimal; anything after ';' is an extension and is dropped
            // before parsing. With "4\r\nWiki\r\n0\r\n\r\n", the first line gives 4, "Wiki" is
            // copied from offset 3, pos moves to 9, and the "0" line ends decoding.
            Integer hex = kotlin.text.StringsKt.toIntOrNull(
                    kotlin.text.StringsKt.trim((CharSequence) kotlin.text.StringsKt.substringBefore(new String(cuerpo, pos, finEnc - pos, kotlin.text.Charsets.ISO_8859_1), ';', new String(cuerpo, pos, finEnc - pos, kotlin.text.Charsets.ISO_8859_1))).toString(), 16);
            if (hex == null) {
                break; // quedarse con lo ya decodificado
            }
            int size = hex;
            if (size == 0) {
                break; // chunk final
            }
            pos = finEnc + 2;
            // The copy is capped at the remaining bytes, so a chunk that claims more than arrived
            // yields what is there. pos then goes past the end and the loop stops. The + 2 skips
            // the CR LF after the chunk data.
            out.write(cuerpo, pos, Math.min(size, cuerpo.length - pos));
            pos += size + 2;
        }
        byte[] byteArray = out.toByteArray();
        byteArray.getClass();
        return byteArray;
    }

    public static void markSuspicious(String host) { // dominio madre sospechoso durante 24 h
        try {
            // The mark is stored under the registrable domain, and the whole map, old entries
            // included, is rewritten into the "sospechosos" preference. The same map feeds the
            // suspicious check in resolveSpoofed.
            suspiciousUntil.put(registrableDomain(host), Long.valueOf(System.currentTimeMillis() + 86400000L));
            JSONObject jSONObject = new JSONObject();
            for (Map.Entry next : (Set<Map.Entry>) suspiciousUntil.entrySet()) {
                jSONObject.put((String) next.getKey(), ((Number) next.getValue()).longValue());
            }
            MisStreamsApp mstApp = app;
            if (mstApp == null) {
                return;
            }
            SharedPreferences prefs = mstApp.getSharedPreferences("nombres_cifrados", 0);
            if (prefs == null) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (editor == null) {
                return;
            }
            SharedPreferences.Editor putString = editor.putString("sospechosos", jSONObject.toString());
            if (putString == null) {
                return;
            }
            putString.apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns true only when a name resolved through DNS-over-HTTPS gives a new address/port pair
     * and the host then answers /app/version with a 2xx status. Only then are the addresses
     * cached. IP literals, empty DoH results, duplicates, non-2xx replies and I/O errors all
     * return false.
     */
    public final boolean verifyEndpoint(StreamEndpoint host, ArrayList endpoints) {
        try {
            String hostname = host.host.toLowerCase(Locale.ROOT);
            hostname.getClass();
            if (isHostname(hostname)) {
                List dohServers = resolveDoh(hostname);
                if (!dohServers.isEmpty()) {
                    if (!dohServers.isEmpty()) {
                        // If any DoH address with this endpoint's port is already in endpoints,
                        // nothing is probed or cached.
                        for (String address : (List<String>) dohServers) {
                            for (Object next : endpoints) {
                                StreamEndpoint serverEp = (StreamEndpoint) next;
                                if (kotlin.jvm.internal.Intrinsics.areEqual(serverEp.host, address) && serverEp.port == host.port) {
                                    return false; // esa IP y puerto ya están en la lista
                                }
                            }
                        }
                    }
                    // The addresses are published only for the duration of the probe; the finally
                    // below removes them on every path, including early returns and exceptions.
                    endpointsByHost.put(hostname, dohServers);
                    try {
                        // The probe goes through the loopback proxy rather than a direct
                        // connection. Both connect and read are limited to 5 s.
                        URLConnection urlConnection = new URL(host.url + "/app/version").openConnection(createProxy());
                        urlConnection.getClass();
                        HttpURLConnection connection = (HttpURLConnection) urlConnection;
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        try {
                            int responseCode = connection.getResponseCode();
                            // The body is read to the end but discarded; only the status matters.
                            // For a non-2xx reply the connection is closed and false is returned
                            // before anything is cached.
                            if (200 <= responseCode && responseCode < 300) {
                                InputStream inputStream = connection.getInputStream();
                                try {
                                    inputStream.getClass();
                                    kotlin.io.ByteStreamsKt.readBytes(inputStream);
                                } catch (Throwable readError) {
                                    try {
                                        throw readError;
                                    } catch (Throwable th) {
                                        kotlin.io.CloseableKt.closeFinally(inputStream, readError);
                                        throw th;
                                    }
                                }
                                inputStream.close();
                            } else {
                                connection.disconnect();
                                return false;
                            }
                        } catch (Throwable th) {
                            connection.disconnect();
                            throw th;
                        }
                        connection.disconnect();
                        // 21600000 ms is 6 hours. The log names the host and the first DoH
                        // address.
                        saveAnswers(hostname, dohServers, 21600000L);
                        Log.d("MisStreams", "DNS cifrado: " + hostname + "" + kotlin.collections.CollectionsKt.firstOrNull(dohServers) + " (su DNS no)");
                        return true;
                    } catch (Exception ff) {
                        return false;
                    } finally {
                        endpointsByHost.remove(hostname);
                    }
                }
            }
            return false;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public final synchronized Proxy createProxy() { // proxy HTTP servido por un hilo propio, creado una sola vez
        try {
            ServerSocket proxy = proxyServer;
            if (proxy == null) {
                ServerSocket serverSocket = new ServerSocket(0, 32, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
                proxyServer = serverSocket;
                Thread thread = new Thread(new BackgroundTask2(4, serverSocket), "dns-cifrado");
                thread.setDaemon(true);
                thread.start();
                proxy = serverSocket;
            }
            // Builds the address from the listener's actual port each call, so callers get the
            // same proxy while the first listener stays in proxyServer.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), proxy.getLocalPort());
            return new Proxy(Proxy.Type.HTTP, inetSocketAddress);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any Throwable, checked ones included, without wrapping, because the unchecked cast
     * to T is erased at run time. Callers write throw sneakyThrow(...) only to satisfy flow
     * analysis; the method itself never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
