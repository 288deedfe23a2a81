/*
 * Keeps the app's lists, favorite channels and followed titles in step with the "/union/libreta"
 * endpoint for a linked account. Local edits enter through queueChange, which stores one change
 * record per class and key in the "union" preferences under "pendientes". syncLibreta posts those
 * records plus recently updated watch history, drops the ones the server acknowledged, and merges
 * the returned copy into local storage. triggerSync launches a CacheSyncCoroutine on syncScope
 * when the first activity starts and when the last one stops, and syncRunning limits it to one
 * launch at a time. All of this requires a non-empty account key, cached in accountKey.
 */
package app.stream;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.tasks.BackgroundTask;
import app.catalog.util.CatalogUtils;
import kotlin.collections.CollectionsKt;
import app.util.ArrayUtils;
import app.util.CollectionUtils;
import kotlin.collections.EmptyList;
import app.util.ListUtils;
import kotlin.collections.MapsKt;
import kotlin.Triple;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import app.checks.Checks;
import kotlin.ranges.RangesKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;
import kotlinx.coroutines.CoroutineScope;

public final class SyncManager implements Application.ActivityLifecycleCallbacks {
    public static volatile UnionSession session;
    /**
     * Set by triggerSync when a sync is asked for while syncRunning is already true, so that
     * request is recorded instead of starting a second concurrent run.
     */
    public static volatile boolean resyncRequested;
    /**
     * Cached account key. Null means the "llave" preference has not been read yet, and an empty
     * string means no linked account. getAccountKey fills it, and a "separado" response resets it
     * to empty.
     */
    public static volatile String accountKey;
    /**
     * Number of started activities, changed only by onActivityStarted and onActivityStopped; the 0
     * to 1 and 1 to 0 transitions trigger a sync.
     */
    public static int activityCount;
    /**
     * Application context saved when the first activity starts.
     */
    public static Context appContext;
    public static boolean initialized;
    public static final SyncManager instance = new SyncManager();
    public static final SyncManager INSTANCE = instance;
    /**
     * Scope for sync coroutines. The SupervisorJob keeps one failed child from cancelling the
     * scope and its other children, and work runs on the IO dispatcher pool rather than the main
     * thread.
     */
    public static final CoroutineScope syncScope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(
            kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by triggerSync with compareAndSet; while it is true, no further launch happens.
     */
    public static final AtomicBoolean syncRunning = new AtomicBoolean(false);
    public static final String deviceType;
    public static final String deviceModel;
    public static final BackgroundTask notifyAction;
    /**
     * Main-thread task that onActivityStopped removes from mainHandler when the last activity
     * stops.
     */
    public static final DeferredTask removeTask;

    static {
        deviceType = "celular";
        String model = Build.MODEL;
        // Build.MODEL can be null, so an empty string is used instead.
        deviceModel = model == null ? "" : model;
        notifyAction = new BackgroundTask(12);
        removeTask = new DeferredTask(2);
    }

    /**
     * Runs one full sync round trip on the calling thread. It builds a request from the pending
     * changes and from watch history updated since the last acknowledged send, then posts it. On
     * an "ok" reply it trims the pending queue and merges the server's lists, favorites and
     * followed titles into local storage. A null reply, or one with neither "ok" nor the
     * "separado" error, changes nothing, so the same changes are sent again next time.
     */
    public static final void syncLibreta(Context context) {
        try {
            SharedPreferences prefs = getPrefs(context);
            long now = System.currentTimeMillis();
            // Time of the last acknowledged send; 0 means never, in which case every watch history
            // entry is included.
            long lastSent = prefs.getLong("enviado", 0L);
            // Snapshot of the queue taken now. It forms the first entries of "cambios" and later
            // tells which queued changes this request covered.
            JSONArray pendingChanges = getPendingChanges(context);
            JSONArray changes = new JSONArray();
            int length = pendingChanges.length();
            for (int i = 0; i < length; i++) {
                changes.put(pendingChanges.get(i));
            }
            ArrayList watchHistory = CatalogUtils.loadWatchHistory(context);
            int size = watchHistory.size();
            int index = 0;
            int position = 0;
            while (position < size) {
                Object item = watchHistory.get(position);
                position++;
                int nextIndex = index + 1;
                // Overflow guard: the index only turns negative after wrapping past
                // Integer.MAX_VALUE, which throws here.
                if (index < 0) {
                    ArrayUtils.throwIndexOverflow();
                    throw null;
                }
                FollowEntry entry = (FollowEntry) item;
                long timestamp = entry.ts;
                // An entry's effective time is the later of its own ts and the stored timestamp
                // for its vod, so progress saved for the vod counts as an update to the entry.
                long max = Math.max(timestamp, DomainRouter.getVodTimestamp(context, entry.vod));
                String vod = entry.vod;
                // Entries are resent only when updated after the last acknowledged send. For
                // example, lastSent 5000 sends an entry at 6000 but not one at 4000.
                if (max > lastSent || lastSent == 0L) {
                    JSONObject data = new JSONObject().put("vod", vod).put("serie", entry.serie)
                            .put("cartel", entry.cartel).put("nombre", entry.nombre).put("detalle", entry.detalle)
                            .put("titulo", entry.titulo);
                    JSONObject fullData = data.put("pos", DomainRouter.getVodPosition(context, vod))
                            .put("dur", DomainRouter.getVodDuration(context, vod))
                            .put("visto", DomainRouter.isVodWatched(context, vod));
                    String poster = entry.cartel;
                    // Example: with index 2 and no timestamp, the entry gets now - 2592000000 -
                    // 2000, so later history entries get earlier times and keep their relative
                    // order.
                    if (max <= 0L) {
                        // Entries without a timestamp are dated 30 days back, one second apart.
                        max = now - 2592000000L - index * 1000L;
                    }
                    // Follow changes are keyed by the poster field (cartel), the same key the
                    // merge below uses to match local and remote follows. They are never marked
                    // removed.
                    changes.put(buildChange("seguir", poster, max, false, fullData));
                }
                index = nextIndex;
            }
            JSONObject request = new JSONObject().put("llave", getAccountKey(context)).put("ahora", now)
                    .put("cambios", changes);
            // "v" is only sent once a previous successful reply has stored it.
            if (prefs.contains("v")) {
                request.put("v", prefs.getInt("v", 0));
            }
            String baseUrl = DomainRouter.resolveBaseUrl(context);
            JSONObject response = RemoteApi.postJson(baseUrl, "/union/libreta", request);
            // A null response leaves the queue and "enviado" untouched, so the same changes are
            // retried on the next sync.
            if (response != null) {
                if (response.optBoolean("ok")) {
                    // Keep only the changes queued after this request was built.
                    JSONArray remaining = new JSONArray();
                    // The queue is reread because queueChange may have run while the request was
                    // in flight. A change is dropped only if its (clase, clave, ts) triple was in
                    // the sent snapshot. If ("lista", "x", 100) was sent and meanwhile replaced by
                    // ("lista", "x", 250), the newer one stays queued.
                    JSONArray currentPending = getPendingChanges(context);
                    IntRange sentRange = RangesKt.until(0, pendingChanges.length());
                    ArrayList sentKeys = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(sentRange, 10));
                    Iterator iterator = sentRange.iterator();
                    while (true) {
                        IntIterator rangeIterator = (IntIterator) iterator;
                        if (!rangeIterator.hasNext()) {
                            break;
                        }
                        JSONObject change = pendingChanges.getJSONObject(rangeIterator.nextInt());
                        sentKeys.add(new Triple(change.optString("clase"), change.optString("clave"),
                                Long.valueOf(change.optLong("ts"))));
                    }
                    Set sentSet = ListUtils.toSet(sentKeys);
                    int pendingLength = currentPending.length();
                    for (int i = 0; i < pendingLength; i++) {
                        JSONObject change = currentPending.getJSONObject(i);
                        if (!sentSet.contains(new Triple(change.optString("clase"), change.optString("clave"),
                                change.optLong("ts")))) {
                            remaining.put(change);
                        }
                    }
                    JSONArray devices = response.optJSONArray("aparatos");
                    String devicesJson = (devices == null ? new JSONArray() : devices).toString();
                    // Compared before saving, so a change in the device list can be reported even
                    // when no "libreta" comes back; a missing array is stored as "[]".
                    boolean devicesUnchanged = devicesJson.equals(prefs.getString("aparatos", ""));
                    // Committed in one edit: the trimmed queue, this request's time as the new
                    // "enviado", the server version (0 if the reply has no "v") and the device
                    // list.
                    prefs.edit().putString("pendientes", remaining.toString()).putLong("enviado", now)
                            .putInt("v", response.optInt("v")).putString("aparatos", devicesJson).apply();
                    JSONObject libreta = response.optJSONObject("libreta");
                    // Without a "libreta" there is nothing to merge; BackgroundTask 13 is posted
                    // only when the device list changed.
                    if (libreta == null) {
                        if (!devicesUnchanged) {
                            mainHandler.post(new BackgroundTask(13));
                        }
                        return;
                    }
                    // Difference between the server clock and the local clock.
                    long clockOffset = response.optLong("ahora", now) - now;
                    // The still-pending changes drive every merge below: a key with a pending
                    // local change is never taken from the server copy.
                    IntRange remainingRange = RangesKt.until(0, remaining.length());
                    ArrayList remainingChanges = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(remainingRange, 10));
                    Iterator remainingIterator = remainingRange.iterator();
                    while (true) {
                        IntIterator rangeIterator = (IntIterator) remainingIterator;
                        if (!rangeIterator.hasNext()) {
                            break;
                        }
                        remainingChanges.add(remaining.getJSONObject(rangeIterator.nextInt()));
                    }

                    // Lists: local pending changes win over the server copy.
                    ArrayList localLists = filterByClass("lista", remainingChanges);
                    // Keys of every pending list change, removals included, so an item removed
                    // locally is not brought back by the server copy.
                    ArrayList localListKeys = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(localLists, 10));
                    int localListsSize = localLists.size();
                    int i2 = 0;
                    while (i2 < localListsSize) {
                        Object item = localLists.get(i2);
                        i2++;
                        localListKeys.add(((JSONObject) item).optString("clave"));
                    }
                    Set localListKeySet = ListUtils.toSet(localListKeys);
                    ArrayList localListChanges = filterByClass("lista", remainingChanges);
                    ArrayList activeLocalLists = new ArrayList<>();
                    int localListChangesSize = localListChanges.size();
                    int i3 = 0;
                    while (i3 < localListChangesSize) {
                        Object item = localListChanges.get(i3);
                        i3++;
                        // Only additions become local items; removed ones are left out of the
                        // result.
                        if (!((JSONObject) item).optBoolean("quitado")) {
                            activeLocalLists.add(item);
                        }
                    }
                    ArrayList localItems = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(activeLocalLists, 10));
                    int activeLocalListsSize = activeLocalLists.size();
                    int i4 = 0;
                    while (i4 < activeLocalListsSize) {
                        Object item = activeLocalLists.get(i4);
                        i4++;
                        localItems.add(parseSerie((JSONObject) item));
                    }
                    Iterable remoteLists = toJsonList("lista", libreta);
                    ArrayList newRemoteLists = new ArrayList<>();
                    for (Object item : remoteLists) {
                        // Server entries are used only for keys with no pending local change.
                        if (!localListKeySet.contains(((JSONObject) item).optString("clave"))) {
                            newRemoteLists.add(item);
                        }
                    }
                    ArrayList remoteItems = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(newRemoteLists, 10));
                    int newRemoteListsSize = newRemoteLists.size();
                    int i5 = 0;
                    while (i5 < newRemoteListsSize) {
                        Object item = newRemoteLists.get(i5);
                        i5++;
                        remoteItems.add(parseSerie((JSONObject) item));
                    }
                    // Local items come first. Deduplicating by CineItem.id keeps the first
                    // occurrence, so a local item wins over a server item with the same id, and at
                    // most 200 items are saved.
                    ArrayList mergedItems = (ArrayList) CollectionsKt.plus(localItems, remoteItems);
                    HashSet seenKeys = new HashSet<>();
                    ArrayList uniqueItems = new ArrayList<>();
                    int mergedItemsSize = mergedItems.size();
                    int i6 = 0;
                    while (i6 < mergedItemsSize) {
                        Object item = mergedItems.get(i6);
                        i6++;
                        if (seenKeys.add(((CineItem) item).id)) {
                            uniqueItems.add(item);
                        }
                    }
                    MyListStore.saveList(context, CollectionsKt.take(uniqueItems, 200));

                    // Favorites: same merge, keeping local order first.
                    ArrayList localFavorites = filterByClass("favoritos", remainingChanges);
                    ArrayList localFavoriteKeys = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(localFavorites, 10));
                    int localFavoritesSize = localFavorites.size();
                    int i7 = 0;
                    while (i7 < localFavoritesSize) {
                        Object item = localFavorites.get(i7);
                        i7++;
                        localFavoriteKeys.add(((JSONObject) item).optString("clave"));
                    }
                    // As in the list merge, this set includes removed favorites, so a key removed
                    // locally is also filtered out of the server's favorites.
                    Set localFavoriteKeySet = ListUtils.toSet(localFavoriteKeys);
                    ArrayList localFavoriteChanges = filterByClass("favoritos", remainingChanges);
                    ArrayList activeLocalFavorites = new ArrayList<>();
                    int localFavoriteChangesSize = localFavoriteChanges.size();
                    int i8 = 0;
                    while (i8 < localFavoriteChangesSize) {
                        Object item = localFavoriteChanges.get(i8);
                        i8++;
                        if (!((JSONObject) item).optBoolean("quitado")) {
                            activeLocalFavorites.add(item);
                        }
                    }
                    ArrayList activeFavoriteKeys = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(activeLocalFavorites, 10));
                    int activeLocalFavoritesSize = activeLocalFavorites.size();
                    int i9 = 0;
                    while (i9 < activeLocalFavoritesSize) {
                        Object item = activeLocalFavorites.get(i9);
                        i9++;
                        activeFavoriteKeys.add(((JSONObject) item).optString("clave"));
                    }
                    Iterable remoteFavorites = toJsonList("favoritos", libreta);
                    ArrayList remoteFavoriteKeys = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(remoteFavorites, 10));
                    for (JSONObject favorite : (Iterable<JSONObject>) remoteFavorites) {
                        remoteFavoriteKeys.add(favorite.optString("clave"));
                    }
                    ArrayList newRemoteFavoriteKeys = new ArrayList<>();
                    int remoteFavoriteKeysSize = remoteFavoriteKeys.size();
                    int i10 = 0;
                    while (i10 < remoteFavoriteKeysSize) {
                        Object item = remoteFavoriteKeys.get(i10);
                        i10++;
                        if (!localFavoriteKeySet.contains((String) item)) {
                            newRemoteFavoriteKeys.add(item);
                        }
                    }
                    ArrayList favoriteKeys = (ArrayList) CollectionsKt.plus(activeFavoriteKeys, newRemoteFavoriteKeys);
                    // LinkedHashSet drops repeats while keeping first-seen order: active local
                    // ["a", "b"] plus new remote ["c", "c"] gives ["a", "b", "c"]. The stored
                    // string set has no order, so the order lives only in "fav_orden", a
                    // newline-joined string. The limit of -1 means the join is never truncated.
                    List orderedFavorites = ListUtils.toList(new LinkedHashSet<>(favoriteKeys));
                    context.getSharedPreferences("misstreams", 0).edit()
                            .putStringSet("fav_channels", ListUtils.toSet(orderedFavorites))
                            .putString("fav_orden", CollectionsKt.joinToString(orderedFavorites, "\n", "", "", -1, "...", null))
                            .apply();

                    // Followed titles: remote entries replace local ones unless the local one is newer.
                    ArrayList localHistory = CatalogUtils.loadWatchHistory(context);
                    // Indexes local follows by poster key, with a minimum map capacity of 16. If
                    // two local entries share a key, the later one wins.
                    int capacity = MapsKt.mapCapacity(CollectionUtils.collectionSizeOrDefault(localHistory, 10));
                    int initialCapacity = capacity < 16 ? 16 : capacity;
                    LinkedHashMap historyByKey = new LinkedHashMap<>(initialCapacity);
                    int localHistorySize = localHistory.size();
                    int i11 = 0;
                    while (i11 < localHistorySize) {
                        Object item = localHistory.get(i11);
                        i11++;
                        historyByKey.put(((FollowEntry) item).cartel, item);
                    }
                    Iterable remoteFollows = toJsonList("seguir", libreta);
                    ArrayList remoteFollowKeys = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(remoteFollows, 10));
                    for (JSONObject follow : (Iterable<JSONObject>) remoteFollows) {
                        remoteFollowKeys.add(follow.optString("clave"));
                    }
                    // Keys the server knows; local follows with other keys are kept unchanged
                    // after the merge.
                    Set remoteFollowKeySet = ListUtils.toSet(remoteFollowKeys);
                    Iterable remoteFollowEntries = toJsonList("seguir", libreta);
                    ArrayList mergedFollows = new ArrayList<>(
                            CollectionUtils.collectionSizeOrDefault(remoteFollowEntries, 10));
                    for (JSONObject follow : (Iterable<JSONObject>) remoteFollowEntries) {
                        String key = follow.optString("clave");
                        FollowEntry entry = (FollowEntry) historyByKey.get(key);
                        keepLocal: {
                            if (entry != null) {
                                long timestamp = entry.ts;
                                // The local entry is kept only when its effective time (the later
                                // of ts and the stored vod timestamp) is after now, taken at the
                                // start of the sync. Otherwise the server copy replaces it.
                                if (Math.max(timestamp, DomainRouter.getVodTimestamp(context, entry.vod)) > now) {
                                    break keepLocal;
                                }
                            }
                            // A follow without "datos" is rebuilt from an empty object, giving
                            // empty strings, zero position and duration, and watched false.
                            JSONObject data = follow.optJSONObject("datos");
                            if (data == null) {
                                data = new JSONObject();
                            }
                            // Server time is shifted into local time and capped at now. If the
                            // server clock is 5000 ms ahead, a remote ts of 1000000 becomes
                            // 995000, and any shifted value past now becomes now.
                            long ts = Math.min(follow.optLong("ts") - clockOffset, now);
                            String vod = data.optString("vod");
                            long vodPosition = data.optLong("pos");
                            long vodDuration = data.optLong("dur");
                            boolean watched = data.optBoolean("visto");
                            // Playback state is written only when the entry names a vod.
                            if (vod.length() != 0) {
                                SharedPreferences.Editor editor = context.getSharedPreferences("misstreams", 0).edit();
                                // A positive position is stored, along with the duration when that
                                // is also positive; otherwise both stored values for the vod are
                                // cleared. "visto" is only ever set to true here, never cleared.
                                if (vodPosition > 0L) {
                                    editor.putLong("vod_pos_".concat(vod), vodPosition);
                                    if (vodDuration > 0L) {
                                        editor.putLong("vod_dur_".concat(vod), vodDuration);
                                    }
                                } else {
                                    editor.remove("vod_pos_".concat(vod)).remove("vod_dur_".concat(vod));
                                }
                                if (watched) {
                                    editor.putBoolean("vod_visto_".concat(vod), true);
                                }
                                // The vod timestamp takes the shifted ts, which feeds the
                                // effective time compared on later syncs.
                                editor.putLong("vod_ts_".concat(vod), ts).apply();
                            }
                            String name;
                            entry = new FollowEntry(ts, Objects.requireNonNull(data.optString("vod")),
                                    Objects.requireNonNull(data.optString("serie")), Objects.requireNonNull(key),
                                    name = data.optString("nombre"), DelayFormatter.checkedOptString(name, "detalle", data),
                                    Objects.requireNonNull(data.optString("titulo")));
                        }
                        // mergedFollows follows the server's order; each key yields either the
                        // kept local entry or the rebuilt one.
                        mergedFollows.add(entry);
                    }
                    Iterable localEntries = historyByKey.values();
                    ArrayList localOnly = new ArrayList<>();
                    for (Object item : localEntries) {
                        if (!remoteFollowKeySet.contains(((FollowEntry) item).cartel)) {
                            localOnly.add(item);
                        }
                    }
                    // The merged server entries plus the local-only ones are sorted with
                    // SortComparator(21) and written back as the watch history.
                    CatalogUtils.saveWatchHistory(context,
                            ListUtils.sortedWith(CollectionsKt.plus(mergedFollows, localOnly), new SortComparator(21)));
                    mainHandler.post(new BackgroundTask(13));
                    return;
                }
                // A "separado" error clears every "union" preference, including the key, queue and
                // version. It also empties accountKey, so isLinked returns false from then on.
                if (Checks.areEqual(response.optString("error"), "separado")) {
                    getPrefs(context).edit().clear().apply();
                    accountKey = "";
                    mainHandler.post(new BackgroundTask(13));
                    return;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including JSONException from a malformed reply, reaches the caller as
            // thrown; nothing here is retried.
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Reads the device list stored by the last successful sync. A missing value parses as "[]",
     * and any parse failure returns an empty list. The getClass call throws on a null context
     * before the try is reached.
     */
    public static List loadDevices(Context context) {
        context.getClass();
        try {
            return parseDevices(new JSONArray(context.getApplicationContext().getSharedPreferences("union", 0)
                    .getString("aparatos", "[]")));
        } catch (Exception e) {
            return EmptyList.INSTANCE;
        }
    }

    /**
     * Keeps the change records whose "clase" equals str, in their original order; every element
     * must be a JSONObject.
     */
    public static final ArrayList filterByClass(String str, ArrayList arrayList) {
        ArrayList arrayList2 = new ArrayList();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Object next = it.next();
            if (Checks.areEqual(((JSONObject) next).optString("clase"), str)) {
                arrayList2.add(next);
            }
        }
        return arrayList2;
    }

    /**
     * Turns the named array into a list of objects. A missing field, or one that isn't an array,
     * gives an empty list, while a non-object element throws JSONException.
     */
    public static final List toJsonList(String name, JSONObject object) throws JSONException {
        JSONArray array = object.optJSONArray(name);
        ArrayList list;
        if (array != null) {
            IntRange range = RangesKt.until(0, array.length());
            list = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(range, 10));
            Iterator iterator = range.iterator();
            while (true) {
                IntIterator rangeIterator = (IntIterator) iterator;
                if (!rangeIterator.hasNext()) {
                    break;
                }
                list.add(array.getJSONObject(rangeIterator.nextInt()));
            }
        } else {
            list = null;
        }
        if (list == null) {
            return EmptyList.INSTANCE;
        }
        return list;
    }

    /**
     * Stores one pending change per clase and clave. Any earlier change for the same pair is
     * dropped, and the new one, stamped with the current time, goes at the end. Queuing
     * ("favoritos", "k") twice leaves one record with the later ts. The method then posts a
     * DelayedAction2 built with 2000L to the main handler.
     */
    public static void queueChange(Context context, String str, String str2, boolean z, JSONObject jSONObject) {
        try {
            JSONArray pendingChanges = getPendingChanges(context);
            JSONArray jSONArray = new JSONArray();
            int length = pendingChanges.length();
            for (int i5 = 0; i5 < length; i5++) {
                JSONObject jSONObject2 = pendingChanges.getJSONObject(i5);
                if (!Checks.areEqual(jSONObject2.optString("clase"), str) || !Checks.areEqual(jSONObject2.optString("clave"), str2)) {
                    jSONArray.put(jSONObject2);
                }
            }
            jSONArray.put(buildChange(str, str2, System.currentTimeMillis(), z, jSONObject));
            context.getApplicationContext().getSharedPreferences("union", 0).edit().putString("pendientes", jSONArray.toString()).apply();
            Context applicationContext = context.getApplicationContext();
            applicationContext.getClass();
            DelayedAction2 task = new DelayedAction2(applicationContext, 2000L, 6);
            mainHandler.post(task);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Builds the change record that syncLibreta sends and matches on: clase, clave, ts, quitado
     * and datos.
     */
    public static JSONObject buildChange(String str, String str2, long j5, boolean z, JSONObject jSONObject) throws JSONException {
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.put("clase", str);
        jSONObject2.put("clave", str2);
        jSONObject2.put("ts", j5);
        jSONObject2.put("quitado", z);
        jSONObject2.put("datos", jSONObject);
        return jSONObject2;
    }

    /**
     * Posts a DelayedAction2 built with 30000L, instead of the 2000L used by queueChange, and only
     * for a linked account.
     */
    public static void scheduleSync(Context context) {
        context.getClass();
        if (isLinked(context)) {
            Context applicationContext = context.getApplicationContext();
            applicationContext.getClass();
            DelayedAction2 task = new DelayedAction2(applicationContext, 30000L, 6);
            mainHandler.post(task);
        }
    }

    /**
     * Writes the fields under the names parseSerie reads back, so a queued list item round-trips
     * through the sync.
     */
    public static JSONObject serieToJson(CineItem item) {
        try {
            return new JSONObject().put("nombre", item.title).put("tipo", item.type).put("temporada", item.season)
                    .put("anio", item.year).put("cartel", item.hasPoster);
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Maps each stored device object to a Device from its "n", "nombre", "tipo", "yo" and
     * "puede_unir" fields; a non-object element throws JSONException.
     */
    public static ArrayList parseDevices(JSONArray jSONArray) throws JSONException {
        IntRange range = RangesKt.until(0, jSONArray.length());
        ArrayList arrayList = new ArrayList<>(CollectionUtils.collectionSizeOrDefault(range, 10));
        Iterator it = range.iterator();
        while (true) {
            IntIterator rangeIterator = (IntIterator) it;
            if (!rangeIterator.hasNext()) {
                return arrayList;
            }
            JSONObject jSONObject = jSONArray.getJSONObject(rangeIterator.nextInt());
            String str;
            arrayList.add(new Device(str = jSONObject.optString("n"), DelayFormatter.checkedOptString(str, "nombre", jSONObject),
                    Objects.requireNonNull(jSONObject.optString("tipo")), jSONObject.optBoolean("yo"),
                    jSONObject.optBoolean("puede_unir")));
        }
    }

    /**
     * Reads "llave" once and caches it; a null preference value becomes an empty string. After
     * that, only a direct write to accountKey changes the result, so a key saved to preferences
     * later is not seen while the cache holds a value.
     */
    public static String getAccountKey(Context context) {
        String key = accountKey;
        if (key == null) {
            SharedPreferences prefs = getPrefs(context);
            String value = "";
            String string = prefs.getString("llave", "");
            if (string != null) {
                value = string;
            }
            accountKey = value;
            return value;
        }
        return key;
    }

    /**
     * Unreadable or missing data yields an empty array rather than an error, and the next
     * queueChange then writes a fresh queue over it.
     */
    public static JSONArray getPendingChanges(Context context) {
        try {
            return new JSONArray(getPrefs(context).getString("pendientes", "[]"));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * Does nothing for an unlinked account. compareAndSet lets exactly one caller flip syncRunning
     * from false to true and launch; any caller arriving while it is true only sets
     * resyncRequested.
     */
    public static void triggerSync(Context context) {
        if (!isLinked(context)) {
            return;
        }
        if (!syncRunning.compareAndSet(false, true)) {
            resyncRequested = true;
            return;
        }
        kotlinx.coroutines.BuildersKt.launch(syncScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CacheSyncCoroutine(context, null, 4));
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("union", 0);
    }

    /**
     * Builds a CineItem from a list change record. The id comes from "clave" and the other fields
     * from "datos", which defaults to an empty object; "cartel" defaults to true when absent.
     */
    public static CineItem parseSerie(JSONObject object) {
        JSONObject data = object.optJSONObject("datos");
        if (data == null) {
            data = new JSONObject();
        }
        String key;
        return new CineItem(key = object.optString("clave"), DelayFormatter.checkedOptString(key, "nombre", data),
                Objects.requireNonNull(data.optString("tipo")), data.optInt("temporada"), data.optInt("anio"),
                data.optBoolean("cartel", true), EmptyList.INSTANCE, false, "");
    }

    // The names DomainRouter calls isLinked and queueChange by.
    public static boolean isActive(Context context) {
        return isLinked(context);
    }

    public static void recordChange(Context context, String str, String str2, boolean z, JSONObject jSONObject) {
        queueChange(context, str, str2, z, jSONObject);
    }

    /**
     * Linked means the cached or stored account key is non-empty.
     */
    public static boolean isLinked(Context context) {
        context.getClass();
        return getAccountKey(context).length() > 0;
    }

    /**
     * The created, destroyed, paused, resumed and save-state callbacks only null-check their
     * arguments; sync responds to started and stopped events alone.
     */
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activity.getClass();
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        activity.getClass();
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activity.getClass();
        outState.getClass();
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        activity.getClass();
        // Post-increment means only the call that moves the count from 0 to 1 goes on to save the
        // application context, start a sync and post a ContextRunnable.
        if (activityCount++ != 0) {
            return;
        }
        Context applicationContext = activity.getApplicationContext();
        appContext = applicationContext;
        applicationContext.getClass();
        triggerSync(applicationContext);
        ContextRunnable startTask = new ContextRunnable(applicationContext, 6);
        mainHandler.post(startTask);
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        activity.getClass();
        // Only the stop that brings the count back to 0 cancels removeTask and starts a final
        // sync.
        if (--activityCount != 0) {
            return;
        }
        mainHandler.removeCallbacks(removeTask);
        Context applicationContext = activity.getApplicationContext();
        applicationContext.getClass();
        triggerSync(applicationContext);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // Generic erasure makes this cast a no-op at runtime, so the original exception is thrown
        // unchanged. The RuntimeException return type only lets callers write throw
        // rethrowUnchecked(...).
        throw (T) thrown;
    }

    /**
     * Screen action run on the main thread after a sync changed the lists (app.tasks.BackgroundTask
     * 13); null while no screen has registered one.
     */
    public static MainTaskAction sharedState;

    /** triggerSync under the name the film sheet calls. */
    public static void sync(Context context) {
        triggerSync(context);
    }
}
