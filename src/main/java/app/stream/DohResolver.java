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
    public static final DohResolver INSTANCE = new DohResolver();
    
    public static volatile MisStreamsApp app;
    public static volatile ServerSocket proxyServer;
    public static final ConcurrentHashMap answerCache = new ConcurrentHashMap(); // host -> (IPs, hasta)
    public static final ConcurrentHashMap endpointsByHost = new ConcurrentHashMap(); // host -> IPs mientras se comprueban
    public static final ConcurrentHashMap pending = new ConcurrentHashMap();
    public static final ConcurrentHashMap fallback = new ConcurrentHashMap();
    public static final ConcurrentHashMap suspiciousUntil = new ConcurrentHashMap(); // dominio madre -> hasta cuándo
    public static final v7.i_2 connectFailurePattern = new v7.i_2("failed to connect to ([^/\\s]+)/(\\d+\\.\\d+\\.\\d+\\.\\d+)");
    public static final ConcurrentHashMap hostStates = new ConcurrentHashMap();
    public static final Set inProgress = Collections.newSetFromMap(new ConcurrentHashMap()); // anti-tormenta
    public static volatile String currentHost = "";
    public static final Set knownHosts = Collections.newSetFromMap(new ConcurrentHashMap());
    
    public static void reportLog(String message) {
        Log.d("MisStreams", message);
        MisStreamsApp mstApp = app;
        if (mstApp == null) {
            return;
        }
        if (!inProgress.add(v7.k_2.J0(message, ':'))) {
            return; // ya se envió una igual
        }
        String str = Build.MODEL;
        long verCode = CheckResult.getVersionCode(mstApp);
        String netTipo = CheckResult.getNetworkType(mstApp);
        ActivityHelpers helpers = ActivityHelpers.INSTANCE;
        String installId = ActivityHelpers.getInstallId(mstApp);
        String shortInstall = v7.k_2.M0(installId, 6);
        String diag = a1.b_2.m(new StringBuilder().append(message).append("").append(str).append("").append(verCode)
                .append(" ").append(netTipo), " ", shortInstall);
        w7.b0_2.p(w7.b0_2.a(w7.i0.b), null, new ServerProbeCoroutine(mstApp, diag, null, 3), 3);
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
        int port = url.getPort() > 0 ? url.getPort() : 443;
        Socket sock = new Socket();
        try {
            sock.connect(new InetSocketAddress(InetAddress.getByName(url.getHost()), port), 3000);
            sock.setSoTimeout(3000);
            SocketFactory socketFactoryDefault = SSLSocketFactory.getDefault();
            socketFactoryDefault.getClass();
            Socket socketCreateSocket = ((SSLSocketFactory) socketFactoryDefault).createSocket(sock, url.getHost(), port, true);
            socketCreateSocket.getClass();
            SSLSocket sslSock = (SSLSocket) socketCreateSocket;
            sslSock.startHandshake();
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(url.getHost(), sslSock.getSession())) {
                throw new IOException("certificado de otro nombre");
            }
            OutputStream out = sslSock.getOutputStream();
            String request = "GET " + url.getFile() + " HTTP/1.1\r\nHost: " + url.getHost() + "\r\nAccept: application/dns-message\r\nConnection: close\r\n\r\n";
            byte[] result = request.getBytes(v7.a_2.b);
            result.getClass();
            out.write(result);
            sslSock.getOutputStream().flush();
            InputStream raw = sslSock.getInputStream();
            raw.getClass();
            byte[] response = f5.a_2.K(raw);
            // separar cabeceras del cuerpo
            int lastPos = response.length - 4;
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
            String headerPart = new String(response, 0, headerEnd, v7.a_2.c);
            if (!n7.g_2.a(b7.j_2.N0(1, v7.k_2.E0(v7.k_2.K0(headerPart, "\r\n"), new char[0])), "200")) {
                throw new IOException(v7.k_2.K0(headerPart, "\r\n"));
            }
            byte[] body = b7.i_2.e0(response, headerEnd + 4, response.length);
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

        if (!v7.k_2.n0(resolvido, ':')) {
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
        List labels = v7.k_2.E0(host, new char[0]);
        int keepLabels;
        if (labels.size() >= 3 && ((String) b7.j_2.R0(labels)).length() == 2 && ((String) labels.get(labels.size() - 2)).length() <= 3) {
            keepLabels = 3;
        } else {
            keepLabels = 2;
        }
        return b7.j_2.Q0(b7.j_2.b1(keepLabels, labels), ".", null, null, null, 62);
    }
    
    public static boolean hasCachedAnswer(String resolved) { // ¿hay respuesta recordada y vigente?
        if (resolved == null) {
            return false;
        }
        String host = resolved.toLowerCase(Locale.ROOT);
        host.getClass();
        a7.d_2 entry = (a7.d_2) answerCache.get(host);
        if (entry == null || ((Number) entry.o).longValue() <= System.currentTimeMillis()) {
            return false;
        }
        return true;
    }
    
    public static void saveAnswers(String host, List resolved, long ttlMs) {
        try {
            answerCache.put(host, new a7.d_2(resolved, Long.valueOf(System.currentTimeMillis() + ttlMs)));
            JSONObject out = new JSONObject();
            for (Map.Entry next : (Set<Map.Entry>) answerCache.entrySet()) {
                String key = (String) next.getKey();
                a7.d_2 arr = (a7.d_2) next.getValue();
                JSONObject value = new JSONObject();
                value.put("", new JSONArray((Collection) arr.n));
                value.put("hasta", ((Number) arr.o).longValue());
                out.put(key, value);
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
            SharedPreferences.Editor putString = editor.putString("fijados", out.toString());
            if (putString == null) {
                return;
            }
            putString.apply();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public static String resolveSpoofed(String host) {
        MisStreamsSigner aparato = MisStreamsSigner.INSTANCE;
        String ff = MisStreamsSigner.getSystemProperty("debug.misstreams.dns_miente");
        if (!v7.k_2.w0(ff)) {
            Iterable partes = v7.k_2.E0(ff, new char[]{','});
            ArrayList partesLimpias = new ArrayList(b7.l_2.E0(partes, 10));
            for (String p2 : (Iterable<String>) partes) {
                String parte = v7.k_2.O0(p2).toString();
                parte = parte.toLowerCase(Locale.ROOT);
                parte.getClass();
                partesLimpias.add(parte);
            }
            for (Object item : partesLimpias) {
                String nombreEncubierto = (String) item;
                if (nombreEncubierto.length() > 0 && (host.equals(nombreEncubierto) || v7.s_2.f0(host, ".".concat(nombreEncubierto), false))) {
                    return "";
                }
            }
        }
        InetAddress samurai[];
        try {
            samurai = InetAddress.getAllByName(host);
        } catch (UnknownHostException unknownHostException) {
            return "no existe";
        } catch (Exception ex) {
            return null;
        }
        samurai.getClass();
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
            Iterable lista = v7.k_2.E0(ff, new char[]{' ', ',', '\n'});
            ArrayList builder = new ArrayList(b7.l_2.E0(lista, 10));
            for (String item : (Iterable<String>) lista) {
                builder.add(v7.k_2.O0(item).toString());
            }
            ArrayList builder2 = new ArrayList();
            for (Object next : builder) {
                if (v7.s_2.l0((String) next, "https://", false)) {
                    builder2.add(next);
                }
            }
            List servers = b7.j_2.a1(b7.j_2.e1(new LinkedHashSet(builder2)), 6);
            List answers;
            if (!servers.isEmpty()) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byteArrayOutputStream.write(new byte[]{});
                for (String str : (List<String>) v7.k_2.E0(v7.k_2.Q0(host, '.'), new char[0])) {
                    byte[] bytes = str.getBytes(v7.a_2.b);
                    bytes.getClass();
                    if (1 <= bytes.length && bytes.length < 64) {
                        byteArrayOutputStream.write(bytes.length);
                        byteArrayOutputStream.write(bytes);
                    } else {
                        r1.g_2.e("Failed requirement.");
                        return null;
                    }
                }
                byteArrayOutputStream.write(new byte[]{});
                byte[] byteArray = byteArrayOutputStream.toByteArray();
                byteArray.getClass();
                String queryEnc = Base64.encodeToString(byteArray, 11); // base64url sin relleno ni saltos
                AtomicReference resolved = new AtomicReference(null);
                CountDownLatch latch = new CountDownLatch(1);
                AtomicInteger pending = new AtomicInteger(servers.size());
                for (String server : (List<String>) servers) {
                    Thread thread = new Thread(new DohQueryTask(server, queryEnc, resolved, latch, pending, 0));
                    thread.setDaemon(true);
                    thread.start();
                }
                latch.await(3500L, TimeUnit.MILLISECONDS);
                answers = (List) resolved.get();
                if (answers != null) {
                    return answers;
                }
            }
            answers = b7.s_2.n;
            return answers;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }
    
    public static List parseDnsAnswers(byte[] paquete) {
        int finals = 1;
        if (paquete.length < 12 || (readUint16(paquete, 2) & 15) != 0) {
            finals = 0;
        }
        if (finals == 0) {
            return b7.s_2.n;
        }
        n7.k_2 counter = new n7.k_2();
        counter.n = 12;
        int answer = 0;
        for (int question = 0; question < readUint16(paquete, 4); question++) {
            counter.n = skipDnsName(paquete, counter.n) + 4; // QNAME + QTYPE + QCLASS
        }
        ArrayList<String> builder = new ArrayList<>();
        while (answer < readUint16(paquete, 6)) { // ANCOUNT
            counter.n = skipDnsName(paquete, counter.n);
            if (counter.n + 10 > paquete.length) {
                break;
            }
            int type = readUint16(paquete, counter.n);
            int rdLen = readUint16(paquete, counter.n + 8);
            int rdStart = counter.n + 10;
            counter.n = rdStart;
            if (type == 1 && rdLen == 4 && rdStart + 4 <= paquete.length) {
                Iterable recorridos = f5.a_2.W(0, 4);
                String address = b7.j_2.Q0(recorridos, ".", null, null, new UiCallbackLambda(paquete, 5, counter), 30);
                builder.add(address);
            }
            counter.n += rdLen;
            answer++;
        }
        return builder;
    }

    public static final int skipDnsName(byte[] packet, int pos) {
        while (true) {
            if (pos >= packet.length) {
                return packet.length;
            }
            int len = packet[pos] & 255;
            if (len == 0) {
                return 1 + pos;
            }
            if ((packet[pos] & 192) == 192) {
                return 2 + pos;
            }
            pos += len + 1;

        }
    }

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
            Integer hex = v7.r_2.d0(
                    v7.k_2.O0(v7.k_2.J0(new String(cuerpo, pos, finEnc - pos, v7.a_2.b), ';')).toString(), 16);
            if (hex == null) {
                break; // quedarse con lo ya decodificado
            }
            int size = hex;
            if (size == 0) {
                break; // chunk final
            }
            pos = finEnc + 2;
            out.write(cuerpo, pos, Math.min(size, cuerpo.length - pos));
            pos += size + 2;
        }
        byte[] byteArray = out.toByteArray();
        byteArray.getClass();
        return byteArray;
    }

    public static void markSuspicious(String host) { // dominio madre sospechoso durante 24 h
        try {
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

    public final boolean verifyEndpoint(StreamEndpoint host, ArrayList endpoints) {
        try {
            String hostname = host.host.toLowerCase(Locale.ROOT);
            hostname.getClass();
            if (isHostname(hostname)) {
                List dohServers = resolveDoh(hostname);
                if (!dohServers.isEmpty()) {
                    if (!dohServers.isEmpty()) {
                        for (String address : (List<String>) dohServers) {
                            for (Object next : endpoints) {
                                StreamEndpoint serverEp = (StreamEndpoint) next;
                                if (n7.g_2.a(serverEp.host, address) && serverEp.port == host.port) {
                                    return false; // esa IP y puerto ya están en la lista
                                }
                            }
                        }
                    }
                    endpointsByHost.put(hostname, dohServers);
                    try {
                        URLConnection urlConnection = new URL(host.url + "/app/version").openConnection(createProxy());
                        urlConnection.getClass();
                        HttpURLConnection connection = (HttpURLConnection) urlConnection;
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        try {
                            int responseCode = connection.getResponseCode();
                            if (200 <= responseCode && responseCode < 300) {
                                InputStream inputStream = connection.getInputStream();
                                try {
                                    inputStream.getClass();
                                    f5.a_2.K(inputStream);
                                } catch (Throwable readError) {
                                    try {
                                        throw readError;
                                    } catch (Throwable th) {
                                        h5.f_2.n(inputStream, readError);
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
                        saveAnswers(hostname, dohServers, 21600000L);
                        Log.d("MisStreams", "DNS cifrado: " + hostname + "" + b7.j_2.L0(dohServers) + " (su DNS no)");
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
                ServerSocket serverSocket = new ServerSocket(0, 32, InetAddress.getByAddress(new byte[]{}));
                proxyServer = serverSocket;
                Thread thread = new Thread(new BackgroundTask2(4, serverSocket), "dns-cifrado");
                thread.setDaemon(true);
                thread.start();
                proxy = serverSocket;
            }
            InetSocketAddress inetSocketAddress = new InetSocketAddress(InetAddress.getByAddress(new byte[]{}), proxy.getLocalPort());
            return new Proxy(Proxy.Type.HTTP, inetSocketAddress);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
