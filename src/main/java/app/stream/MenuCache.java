/*
 * Keeps one in-memory menu snapshot, paired with the owner it was loaded for. getCachedMenu serves
 * the snapshot only while it belongs to the current owner, is young enough and is dated today in
 * EventTimes.limaZone. It then passes the snapshot through refreshLiveItems. menuCacheFile gives
 * each owner its own file name.
 */
package app.stream;

import android.content.Context;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class MenuCache {
    public static final MenuCache instance = new MenuCache();
    public static final MenuCache INSTANCE = instance;
    public static final CoroutineScope menuScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getIO()));
    /**
     * Holds the pair (MenuDay, owner string). It is volatile so that a write on one thread is seen
     * by readers on another.
     */
    public static volatile Pair cache;

    public static final File menuCacheFile(Context context, String owner) {
        // An empty owner maps to menu_guardado.json; any other owner gets a name built from the
        // prefix, the owner and .json.
        return new File(context.getFilesDir(), owner.length() == 0 ? "menu_guardado.json" : DelayFormatter.concat("menu_guardado_", owner, ".json"));
    }

    public static MenuDay getCachedMenu(Context context, long maxAgeSeconds) {
        // Reads the volatile field once, so every check below sees the same snapshot.
        Pair pair = cache;
        if (pair != null) {
            String owner = (String) pair.getSecond();
            String currentOwner = "";
            try {
                // The owner is "propia" in developer mode and empty otherwise, including when the
                // check throws.
                if (DomainRouter.isDeveloperMode(context)) {
                    currentOwner = "propia";
                }
            } catch (Exception ignored) {
            }
            if (owner.equals(currentOwner)) {
                MenuDay menuDay = (MenuDay) pair.getFirst();
                long capturedEpoch = menuDay.capturedEpoch;
                // A non-positive capture time counts as infinitely old, so it passes only when
                // maxAgeSeconds is Long.MAX_VALUE. Example: a snapshot captured 1000 s ago with
                // maxAgeSeconds 600 is a miss and gives null.
                long ageSeconds = capturedEpoch <= 0 ? Long.MAX_VALUE : (System.currentTimeMillis() / 1000) - capturedEpoch;
                if (ageSeconds <= maxAgeSeconds && menuDay.date.equals(LocalDate.now(EventTimes.limaZone).toString())) {
                    return refreshLiveItems((MenuDay) pair.getFirst());
                }
            }
        }
        return null;
    }

    public static MenuDay refreshLiveItems(MenuDay menuDay) {
        long capturedEpoch = menuDay.capturedEpoch;
        long ageSeconds = capturedEpoch <= 0 ? Long.MAX_VALUE : (System.currentTimeMillis() / 1000) - capturedEpoch;
        // A snapshot up to 300 seconds old comes back as the same object. At 301 seconds, or with
        // no capture time, the event list is rebuilt.
        if (ageSeconds <= 300) {
            return menuDay;
        }
        // Older than five minutes: events still marked live are replaced by copies.
        Iterable<MenuEvent> iterable = menuDay.events;
        // The list is pre-sized to the event count, or 10 when that count isn't known. Event order
        // is kept, and only an exact status match of "live" is swapped.
        ArrayList destination = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (MenuEvent menuEvent : iterable) {
            if (menuEvent.status.equals("live")) {
                menuEvent = MenuEvent.copy(menuEvent, null, null, -113);
            }
            destination.add(menuEvent);
        }
        return MenuDay.withEvents(menuDay, destination);
    }
}
