/*
 * Holds eight small functions in one Function1, chosen by mode. All of them share the single
 * String arg, which each mode uses differently: as a Referer header, as the second argument to
 * EventTimes.parseStartTime, as a label to match, as a ranking key, as a country code, as wrapping
 * text or as a suffix. Callers must pass the input type their mode expects, or the cast fails. Any
 * Throwable from a case, checked ones included, is rethrown unchanged through sneakyThrow, so a
 * network IOException reaches the caller without wrapping.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.time.chrono.ChronoZonedDateTime;
import java.util.Set;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class DispatchFunction implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final String arg;

    public DispatchFunction(String str, int i) {
        this.mode = i;
        this.arg = str;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            int i = this.mode;
            int i2 = 1;
            String arg = this.arg;
            switch (i) {
                case 0:
                    String str = (String) obj;
                    str.getClass();
                    // Mode 0 downloads the URL given in obj and returns the response body as a
                    // byte array. A URL whose connection is not an HttpURLConnection fails the
                    // cast below.
                    URLConnection urlConnectionOpenConnection = new URL(str).openConnection();
                    urlConnectionOpenConnection.getClass();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnectionOpenConnection;
                    try {
                        httpURLConnection.setRequestProperty("User-Agent", EngineSettings.getUserAgent());
                        httpURLConnection.setRequestProperty("Referer", arg);
                        httpURLConnection.setRequestProperty("Accept", "*/*");
                        httpURLConnection.setInstanceFollowRedirects(true);
                        // The connect timeout depends on the URL through RecipeResolver; the read
                        // timeout is a fixed 8000 ms.
                        httpURLConnection.setConnectTimeout(RecipeResolver.connectTimeoutFor(str));
                        httpURLConnection.setReadTimeout(8000);
                        int responseCode = httpURLConnection.getResponseCode();
                        // Redirects are followed first, and then only 200 counts as success. Any
                        // other final code, such as 404, throws IOException("HTTP 404") before the
                        // body is read.
                        if (responseCode != 200) {
                            throw new IOException("HTTP " + responseCode);
                        }
                        InputStream inputStream = httpURLConnection.getInputStream();
                        byte[] bytesK;
                        // If reading fails, the stream is closed with the original Throwable kept
                        // and that Throwable is rethrown. On success the stream is closed
                        // explicitly below.
                        try {
                            inputStream.getClass();
                            bytesK = kotlin.io.ByteStreamsKt.readBytes(inputStream);
                        } catch (Throwable th) {
                            try {
                                throw th;
                            } finally {
                                kotlin.io.CloseableKt.closeFinally(inputStream, th);
                            }
                        }
                        inputStream.close();
                        return bytesK;
                    } finally {
                        httpURLConnection.disconnect();
                    }
                case 1:
                    MenuEvent event = (MenuEvent) obj;
                    event.getClass();
                    // Mode 1 returns a sort key. An event whose start time cannot be parsed gets
                    // Long.MAX_VALUE, so it sorts after every dated event in ascending order.
                    ChronoZonedDateTime timeZone = EventTimes.parseStartTime(event, arg);
                    return timeZone != null ? Long.valueOf(timeZone.toEpochSecond()) : Long.MAX_VALUE;
                case 2:
                    JSONObject jSONObject = (JSONObject) obj;
                    jSONObject.getClass();
                    // Mode 2 is a predicate: it is true when the object's "l" field equals arg. A
                    // missing "l" makes optString return an empty string, which matches only an
                    // empty arg.
                    return Intrinsics.areEqual(jSONObject.optString("l"), arg);
                case 3:
                    Channel channel = (Channel) obj;
                    channel.getClass();
                    // Mode 3 returns the channel's puestos entry under key arg, or
                    // Integer.MAX_VALUE when there is none, so unranked channels sort last.
                    Integer puesto = (Integer) channel.puestos.get(arg);
                    return puesto == null ? Integer.valueOf(Integer.MAX_VALUE) : puesto;
                case 4:
                    Channel channel2 = (Channel) obj;
                    channel2.getClass();
                    arg.getClass();
                    // Mode 4 scores a channel against country arg. If the channel has a country
                    // set, it scores 1 when arg is in the set and 2 when it is not. Otherwise it
                    // scores 0 when the resolved country equals arg, 1 when arg is in that
                    // country's regionCountries set, and 2 otherwise. A blank arg always scores 2.
                    if (!kotlin.text.StringsKt.isBlank(arg)) {
                        Set setCountrySetOf = ChannelCountries.countrySetOf(channel2);
                        if (setCountrySetOf != null) {
                            if (!setCountrySetOf.contains(arg)) {
                                i2 = 2;
                            }
                        } else {
                            String strResolveCountry = ChannelCountries.resolveCountry(channel2);
                            if (Intrinsics.areEqual(strResolveCountry, arg)) {
                                i2 = 0;
                            } else {
                                Set set = (Set) ChannelCountries.regionCountries.get(strResolveCountry);
                                if (set == null || !set.contains(arg)) {
                                    i2 = 2;
                                }
                            }
                        }
                    } else {
                        i2 = 2;
                    }
                    return i2;
                case 5:
                    String str2 = (String) obj;
                    str2.getClass();
                    // Mode 5 trims obj and puts arg on both sides, and returns blank input
                    // unchanged. For example, arg "*" and " hi " give "*hi*".
                    return !kotlin.text.StringsKt.isBlank(str2) ? arg + kotlin.text.StringsKt.trim((CharSequence) str2).toString() + arg : str2;
                case 6:
                    kotlin.text.MatchResult matchResult = (kotlin.text.MatchResult) obj;
                    matchResult.getClass();
                    // Mode 6 returns capture group 1 with arg appended; group "abc" and arg "/"
                    // give "abc/". A pattern with no group makes get(1) throw
                    // IndexOutOfBoundsException.
                    return matchResult.getGroupValues().get(1) + arg;
                default:
                    kotlin.text.MatchResult matchResult2 = (kotlin.text.MatchResult) obj;
                    matchResult2.getClass();
                    // Every mode above 6 runs this same body as mode 6.
                    return matchResult2.getGroupValues().get(1) + arg;
            }
        } catch (Throwable th2) {
            throw sneakyThrow(th2);
        }
    }

    // Rethrows checked exceptions without wrapping them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes the cast to T unchecked, so the original Throwable is thrown as it
        // is. The declared RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }
}
