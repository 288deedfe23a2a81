/*
 * Coroutine body that runs one of three blocking network jobs picked by mode. It reads update info
 * whose apk url must contain "tele", or walks a VAST wrapper chain merging every level's media, or
 * fetches the server configuration and retries once on another base after an I/O error. invoke
 * runs invokeSuspend on a fresh copy from create; no branch suspends, so each returns its value or
 * null directly.
 */
package app.stream;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Pair;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.CloseableKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

import kotlinx.coroutines.CoroutineScope;

import org.json.JSONObject;

/**
 * invokeSuspend does blocking network I/O, so it must never run on the main thread.
 */
public final class VersionFetcher extends SuspendLambda implements Function2<Object, Object, Object> {

    // 0: update info of the TV build, 1: VAST ad chain, other: server configuration
    public final int mode;
    /**
     * In modes 0 and 2 this is a base address with /app/version appended; in mode 1 it is the full
     * URL of the first ad document.
     */
    public final String url;

    public VersionFetcher(String url, Continuation completion, int mode) {
        super(2, completion);
        this.mode = mode;
        this.url = url;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.mode) {
            case 0:
                return ((VersionFetcher) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((VersionFetcher) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((VersionFetcher) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.mode) {
            case 0:
                return new VersionFetcher(this.url, completion, 0);
            case 1:
                return new VersionFetcher(this.url, completion, 1);
            default:
                return new VersionFetcher(this.url, completion, 2);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.mode) {
            case 0:
                // Rethrows if resumed with a failure; a normal start passes Unit, which is
                // otherwise ignored.
                ResultKt.throwOnFailure(result);
                try {
                    // The whole version URL, including the pantalla=tele query, goes through
                    // DomainRouter.rewriteUrl before it is opened.
                    URLConnection openConnection = new URL(DomainRouter.rewriteUrl(this.url + "/app/version?pantalla=tele")).openConnection();
                    openConnection.getClass();
                    HttpURLConnection httpURLConnection = (HttpURLConnection) openConnection;
                    httpURLConnection.setConnectTimeout(6000);
                    httpURLConnection.setReadTimeout(6000);
                    try {
                        // getInputStream throws on a 4xx or 5xx status, and a malformed body
                        // throws JSONException below; both end in the fallback result.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), Charsets.UTF_8), 8192);
                        String body;
                        try {
                            body = TextStreamsKt.readText(bufferedReader);
                        } catch (Throwable th) {
                            CloseableKt.closeFinally(bufferedReader, th);
                            throw th;
                        }
                        bufferedReader.close();
                        JSONObject jSONObject = new JSONObject(body);
                        String apkUrl = jSONObject.optString("url");
                        apkUrl.getClass();
                        // This check is case-sensitive: an apk url without "tele" is rejected, and
                        // the exception turns into the fallback below.
                        if (!StringsKt.contains(apkUrl, "tele", false)) {
                            throw new IllegalStateException("no es la de tele: ".concat(apkUrl));
                        }
                        // optLong yields 0 and optString yields an empty string for missing keys,
                        // so name and sha256 are never null.
                        long code = jSONObject.optLong("code");
                        String name = jSONObject.optString("name");
                        name.getClass();
                        String sha256 = jSONObject.optString("sha256");
                        sha256.getClass();
                        return new UpdateInfo(code, name, apkUrl, sha256);
                    } finally {
                        httpURLConnection.disconnect();
                    }
                } catch (Exception e) {
                    // Any failure still returns an UpdateInfo: code 0, empty name and sha256, and
                    // a fixed relative apk path.
                    return new UpdateInfo(0L, "", "/apks/Mirador-tele.apk", "");
                }
            case 1:
                ResultKt.throwOnFailure(result);
                CoroutineScope parserScope = VastParser.scope;
                String startUrl = this.url;
                startUrl.getClass();
                // These accumulators are shared across every level of the chain, so wrapper levels
                // contribute alongside the final document.
                ArrayList qualities = new ArrayList();
                HashMap headers = new HashMap();
                ArrayList subtitles = new ArrayList();
                ArrayList audioTracks = new ArrayList();
                String nextUrl = startUrl;
                // Stays null unless a document with a title ends the chain.
                Object events = null;
                // Counts wrapper hops. Documents are fetched at depths 0 to 3, so at most four; if
                // the fourth is also a wrapper, the loop exits with events still null.
                int depth = 0;
                // wrapper documents point to the next one, followed at most four times
                while (depth < 4) {
                    String document = null;
                    try {
                        URLConnection connection = new URL(nextUrl).openConnection();
                        connection.getClass();
                        HttpURLConnection httpConnection = (HttpURLConnection) connection;
                        httpConnection.setConnectTimeout(5000);
                        httpConnection.setReadTimeout(5000);
                        httpConnection.setInstanceFollowRedirects(true);
                        try {
                            int responseCode = httpConnection.getResponseCode();
                            // A non-2xx status leaves document null, which stops the chain below.
                            if (200 <= responseCode && responseCode < 300) {
                                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConnection.getInputStream(), Charsets.UTF_8), 8192);
                                try {
                                    // The full body is read first, then cut to 300000 characters
                                    // before parsing.
                                    document = StringsKt.take(TextStreamsKt.readText(reader), 300000);
                                } catch (Throwable th) {
                                    CloseableKt.closeFinally(reader, th);
                                    throw th;
                                }
                                reader.close();
                            }
                        } finally {
                            httpConnection.disconnect();
                        }
                    } catch (Exception e) {
                        Log.d("Vast", "no baj\u00f3: " + e.getMessage());
                        document = null;
                    }
                    if (document == null) {
                        // events is set only right before the final break, so a failed fetch here,
                        // or unparseable XML below, returns null.
                        break;
                    }
                    StreamInfo parse;
                    try {
                        parse = VastParser.parse(document);
                    } catch (Exception e) {
                        Log.d("Vast", "XML roto: " + e.getMessage());
                        return events;
                    }
                    // Lists from each level are appended in fetch order, outer wrappers first.
                    CollectionsKt.addAll(qualities, parse.qualities);
                    CollectionsKt.addAll(subtitles, parse.subtitles);
                    CollectionsKt.addAll(audioTracks, parse.audioTracks);
                    // Header values are merged per key: a wrapper's K=[a] plus a final K=[b] gives
                    // K=[a, b].
                    for (Map.Entry entry : (Set<Map.Entry>) parse.headers.entrySet()) {
                        String key = (String) entry.getKey();
                        List values = (List) entry.getValue();
                        Object existing = headers.get(key);
                        if (existing == null) {
                            existing = new ArrayList();
                            headers.put(key, existing);
                        }
                        CollectionsKt.addAll((Collection) existing, values);
                    }
                    // A non-empty description is taken as the next document's URL, which makes
                    // this level a wrapper.
                    if (parse.description.length() > 0) {
                        nextUrl = parse.description;
                        depth++;
                        continue;
                    }
                    // With no next URL and no title, every URL gathered in audioTracks gets
                    // [ERRORCODE] replaced by 303 and is sent through sendTrackingUrls, and null
                    // is returned.
                    if (parse.title.length() == 0) {
                        ArrayList errorUrls = new ArrayList(CollectionsKt.collectionSizeOrDefault(audioTracks, 10));
                        Iterator it = audioTracks.iterator();
                        while (it.hasNext()) {
                            errorUrls.add(StringsKt.replace((String) it.next(), "[ERRORCODE]", "303", false));
                        }
                        VastParser.sendTrackingUrls(errorUrls);
                    } else {
                        // The last document supplies title, timestamp, duration and thumbnail; the
                        // lists and headers carry everything merged from all levels.
                        events = new TrackingEvents(parse.title, parse.timestamp, parse.duration, parse.thumbnail, qualities, headers, subtitles, audioTracks);
                    }
                    break;
                }
                return events;
            default:
                ResultKt.throwOnFailure(result);
                // Stays empty when there is no app context or the id lookup or encoding throws, so
                // the id part is optional.
                String idQuery = "";
                try {
                    Context context = RemoteApi.appContext;
                    if (context != null) {
                        DomainRouter router = DomainRouter.instance;
                        // For example, install id "a b" and version code 42 give "?id=a+b&v=42".
                        idQuery = "?id=" + URLEncoder.encode(DomainRouter.getInstallId(context), "UTF-8") + "&v=" + DeviceInfo.getVersionCode(context);
                    }
                } catch (Exception e) {
                }
                String query = idQuery;
                Context appContext = RemoteApi.appContext;
                String teleParam = "";
                // Appending a dot lets ".tele." match a last package segment: "x.tele" becomes
                // "x.tele." and matches, while no context gives "null.", which does not.
                if (StringsKt.contains((appContext != null ? appContext.getPackageName() : null) + ".", ".tele.", false)) {
                    // Uses "?" when no id query was built and "&" otherwise, giving
                    // "?pantalla=tele" or "...&v=42&pantalla=tele".
                    teleParam = (query.length() == 0 ? "?" : "&").concat("pantalla=tele");
                }
                String versionUrl = this.url + "/app/version" + query + teleParam;
                try {
                    return StreamHelper.fetchServerConfig(versionUrl);
                } catch (IOException e) {
                    DomainRouter router = DomainRouter.instance;
                    // After an I/O error the URL is split into a routed base and path. If
                    // selectBase, given that base and the error, returns another base, one retry
                    // is made on it plus the path.
                    Pair routeEntry = DomainRouter.findEntryFor(versionUrl);
                    if (routeEntry != null) {
                        String base = (String) routeEntry.getFirst();
                        String path = (String) routeEntry.getSecond();
                        String selectBase = DomainRouter.selectBase(base, e);
                        if (selectBase != null) {
                            // A failed retry is swallowed, and the method falls through to null.
                            try {
                                return StreamHelper.fetchServerConfig(selectBase + path);
                            } catch (Exception retryError) {
                            }
                        }
                    }
                    // null means no configuration: there was no route entry, no other base, or the
                    // retry failed. Non-I/O exceptions also return null, without a retry.
                    return null;
                } catch (Exception e) {
                    return null;
                }
        }
    }
}
