/*
 * Five background jobs share one Kotlin suspend-lambda class, and the label fixed at construction
 * picks which one invokeSuspend runs. Label 0 syncs the ad-break file cache, 1 reads a channel
 * name from the installed APK, 2 loads the logo catalog from local files, 3 returns today's cached
 * menu with refreshed live items, and any other label runs the SyncManager sync. invoke builds a
 * fresh instance for the same label with create and runs it at once. Labels 1 and 3 hand back that
 * instance's result, while the others return Unit.
 */
package app.stream;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public final class CacheSyncCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Fixed per instance: unlike a state-machine label it never changes, and create passes it into
     * every new instance.
     */
    public final int label;
    public final Context $context;

    public CacheSyncCoroutine(Context context, kotlin.coroutines.Continuation continuation, int label) {
        super(2, continuation);
        this.label = label;
        this.$context = context;
    }

    @Override
    public final Object invoke(Object scopeValue, Object completionValue) {
        kotlinx.coroutines.CoroutineScope scope = (kotlinx.coroutines.CoroutineScope) scopeValue;
        kotlin.coroutines.Continuation completion = (kotlin.coroutines.Continuation) completionValue;
        switch (this.label) {
            case 0:
                ((CacheSyncCoroutine) create(scope, completion)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            case 1:
                return ((CacheSyncCoroutine) create(scope, completion)).invokeSuspend(kotlin.Unit.INSTANCE);
            case 2:
                ((CacheSyncCoroutine) create(scope, completion)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
            case 3:
                return ((CacheSyncCoroutine) create(scope, completion)).invokeSuspend(kotlin.Unit.INSTANCE);
            default:
                ((CacheSyncCoroutine) create(scope, completion)).invokeSuspend(kotlin.Unit.INSTANCE);
                return kotlin.Unit.INSTANCE;
        }
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object value, kotlin.coroutines.Continuation continuation) {
        switch (this.label) {
            case 0:
                return new CacheSyncCoroutine(this.$context, continuation, 0);
            case 1:
                return new CacheSyncCoroutine(this.$context, continuation, 1);
            case 2:
                return new CacheSyncCoroutine(this.$context, continuation, 2);
            case 3:
                return new CacheSyncCoroutine(this.$context, continuation, 3);
            default:
                return new CacheSyncCoroutine(this.$context, continuation, 4);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.label) {
            case 0: {
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                // Rethrows if the coroutine was resumed with a failure, before any work starts.
                kotlin.ResultKt.throwOnFailure(result);
                // When ads are blocked or no halftime config exists, nothing is downloaded and no
                // stale files are deleted.
                HalftimeConfig halftime = AdManager.adsBlocked ? null : AdManager.halftimeConfig;
                if (halftime != null) {
                    File file = new File(this.$context.getApplicationContext().getCacheDir(), "corte");
                    file.mkdirs();
                    String url = halftime.url;
                    // A blank halftime url becomes an empty entry that the blank filter below
                    // drops, so only the resolved url and the ad item names reach the cache.
                    List urls = kotlin.collections.CollectionsKt.listOf(!kotlin.text.StringsKt.isBlank(url) ? AdManager.resolveUrl(url) : "");
                    ArrayList adItems = AdManager.buildAdItems(halftime);
                    ArrayList itemNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(adItems, 10));
                    for (Object item : adItems) {
                        itemNames.add(((AdSource) item).name);
                    }
                    ArrayList allUrls = (ArrayList) kotlin.collections.CollectionsKt.plus(urls, itemNames);
                    ArrayList nonBlank = new ArrayList();
                    for (Object candidate : allUrls) {
                        if (!kotlin.text.StringsKt.isBlank((String) candidate)) {
                            nonBlank.add(candidate);
                        }
                    }
                    ArrayList cacheNames = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(nonBlank, 10));
                    for (Object entry : nonBlank) {
                        Handler handler = AdBreaks.mainHandler;
                        // Each source maps to a file name through AdBreaks.cacheFile, and the set
                        // of these names is what the cache directory is allowed to keep.
                        cacheNames.add(AdBreaks.cacheFile(file, (String) entry).getName());
                    }
                    Set set = kotlin.collections.CollectionsKt.toSet(cacheNames);
                    // Drop cached files that are no longer referenced.
                    File[] cachedFiles = file.listFiles();
                    // listFiles returns null when the directory can't be read, and in that case no
                    // cleanup happens.
                    if (cachedFiles != null) {
                        ArrayList staleFiles = new ArrayList();
                        for (File cachedFile : cachedFiles) {
                            // Leftover .bajando files from interrupted downloads are never in the
                            // set, so this sweep removes them too.
                            if (!set.contains(cachedFile.getName())) {
                                staleFiles.add(cachedFile);
                            }
                        }
                        for (Object stale : staleFiles) {
                            ((File) stale).delete();
                        }
                    }
                    // Download each missing file under a temporary name, then move it into place.
                    for (Object entry : nonBlank) {
                        String source = (String) entry;
                        Handler handler = AdBreaks.mainHandler;
                        File cached = AdBreaks.cacheFile(file, source);
                        // A file that exists but is empty is downloaded again, while a non-empty
                        // file is taken as complete.
                        if (cached.exists() && cached.length() > 0L) {
                            continue;
                        }
                        try {
                            // Writing under a side name and renaming only after the copy means a
                            // broken download never leaves a partial file under the cache name.
                            File partial = new File(file, cached.getName() + ".bajando");
                            URLConnection urlConnection = new URL(source).openConnection();
                            // A URL that does not open an HttpURLConnection fails this cast. Like
                            // network errors, it is caught below, so the remaining sources still
                            // download.
                            HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                            // A connect timeout of 10 s and a read timeout of 20 s bound each
                            // download.
                            httpURLConnection.setConnectTimeout(10000);
                            httpURLConnection.setReadTimeout(20000);
                            InputStream inputStream = httpURLConnection.getInputStream();
                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(partial);
                                try {
                                    kotlin.io.ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                                } catch (Throwable copyError) {
                                    // closeFinally closes the stream and attaches any close
                                    // failure to the original error, which is then rethrown to the
                                    // outer handlers.
                                    kotlin.io.CloseableKt.closeFinally(fileOutputStream, copyError);
                                    throw copyError;
                                }
                                fileOutputStream.close();
                            } catch (Throwable streamError) {
                                kotlin.io.CloseableKt.closeFinally(inputStream, streamError);
                                throw streamError;
                            }
                            inputStream.close();
                            httpURLConnection.disconnect();
                            // If the rename fails, the .bajando file stays behind and the next
                            // run's sweep removes it.
                            partial.renameTo(cached);
                        } catch (Exception ignored) {
                        }
                    }
                }
                return unit;
            }
            case 1: {
                kotlin.ResultKt.throwOnFailure(result);
                byte[] marker = ApkChannelReader.marker;
                Context context = this.$context;
                try {
                    // Returns whatever readChannelName finds in the APK at sourceDir, or null when
                    // reading throws.
                    return ApkChannelReader.readChannelName(new File(context.getApplicationInfo().sourceDir));
                } catch (Exception ignored) {
                    return null;
                }
            }
            case 2: {
                kotlin.ResultKt.throwOnFailure(result);
                Context context = this.$context;
                // baseUrl is set before the file reads, so it is updated even when they fail.
                LogoCatalog.baseUrl = DomainRouter.resolveBaseUrl(context);
                // Any exception stops the rest of the load silently and leaves the assignments
                // already made in place.
                try {
                    File catalogFile = new File(context.getFilesDir(), "logos_servidor.txt");
                    // The text catalog takes priority: the JSON files are read only when
                    // logos_servidor.txt is missing or parseCatalog returns false.
                    if (!catalogFile.exists() || !LogoCatalog.INSTANCE.parseCatalog(kotlin.io.FilesKt.readText(catalogFile, kotlin.text.Charsets.UTF_8))) {
                        File jsonFile = new File(context.getFilesDir(), "logos_servidor.json");
                        if (jsonFile.exists()) {
                            LogoCatalog.INSTANCE.loadCatalog(kotlin.io.FilesKt.readText(jsonFile, kotlin.text.Charsets.UTF_8));
                        }
                        File autoFile = new File(context.getFilesDir(), "logos_auto.json");
                        if (autoFile.exists()) {
                            String textRead = kotlin.io.FilesKt.readText(autoFile, kotlin.text.Charsets.UTF_8);
                            // Only the equipos object is used, and autoTeams is replaced rather
                            // than merged.
                            LogoCatalog.autoTeams = LogoCatalog.parseNameMap(new JSONObject(textRead).optJSONObject("equipos"));
                        }
                        // autoTeams is copied first and teams is added over it. For a key in both
                        // maps the teams value wins, and the LinkedHashMap keeps the auto keys
                        // first in order. This rebuild runs even when neither JSON file exists.
                        LinkedHashMap teamIndex = new LinkedHashMap((Map) LogoCatalog.autoTeams);
                        teamIndex.putAll((Map) LogoCatalog.teams);
                        LogoCatalog.teamIndex = teamIndex;
                    }
                } catch (Exception ignored) {
                }
                return kotlin.Unit.INSTANCE;
            }
            case 3: {
                kotlin.ResultKt.throwOnFailure(result);
                try {
                    Context context = this.$context;
                    // An empty variant selects the default menu cache. Developer mode selects
                    // propia instead, but only if the check itself succeeds.
                    String variant = "";
                    try {
                        if (DomainRouter.isDeveloperMode(context)) {
                            variant = "propia";
                        }
                    } catch (Exception ignored) {
                    }
                    File menuCacheFile = MenuCache.menuCacheFile(context, variant);
                    if (menuCacheFile.exists()) {
                        MenuDay schedule = RemoteApi.parseSchedule(kotlin.io.FilesKt.readText(menuCacheFile, kotlin.text.Charsets.UTF_8), null);
                        // The schedule's date must match today's ISO date (yyyy-MM-dd) in
                        // limaZone. An empty event list or an older day falls through to null.
                        if (!schedule.events.isEmpty() && schedule.date.equals(LocalDate.now(EventTimes.limaZone).toString())) {
                            return MenuCache.refreshLiveItems(schedule);
                        }
                    }
                } catch (Exception ignored) {
                }
                return null;
            }
            default: {
                kotlin.ResultKt.throwOnFailure(result);
                try {
                    SyncManager syncManager = SyncManager.INSTANCE;
                    // Sync errors are swallowed so that the flag reset below still runs.
                    SyncManager.syncLibreta(this.$context);
                } catch (Exception ignored) {
                }
                // Cleared after every attempt, failed or not, so a thrown sync never leaves
                // syncRunning true.
                SyncManager.syncRunning.set(false);
                // A resync requested during the run is honoured once here: the request flag is
                // cleared first, then triggerSync starts another pass with the same context.
                if (SyncManager.resyncRequested) {
                    SyncManager.resyncRequested = false;
                    SyncManager syncManager = SyncManager.INSTANCE;
                    SyncManager.triggerSync(this.$context);
                }
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
