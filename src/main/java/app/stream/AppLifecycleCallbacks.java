/*
 * Routes Android activity lifecycle events to one of two behaviours chosen by mode. Mode 0 only
 * records the resumed activity's simple class name in CrashReporter.currentScreen. Any other mode
 * keeps static state on ActivityTracker, PromoDialogs and AdBreaks. On resume it stores a weak
 * reference to the activity and shows pending dialogs. Starts and stops keep a count of started
 * activities, and dialogs tied to a gone or destroyed activity are dropped.
 */
package app.stream;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import actions.ActivityRunnable;
import kotlin.collections.CollectionsKt;
import app.tasks.BackgroundTask;
import kotlin.text.StringsKt;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
   /**
    * Zero selects the screen-name path; every other value selects the tracking path in every
    * callback.
    */
   public final int mode;


   public AppLifecycleCallbacks(int mode) {
      this.mode = mode;
   }

   @Override
   public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
   }

   @Override
   public final void onActivityDestroyed(Activity activity) {
      switch(this.mode) {
      case 0:
         return;
      default:
         HashMap activeDialogs = PromoDialogs.activeDialogs;
         // Iterating a snapshot list instead of the live entry set lets the loop remove entries
         // from activeDialogs without a ConcurrentModificationException.
         Iterator iterator = CollectionsKt.toList((Set) activeDialogs.entrySet()).iterator();

         // Drop dialogs whose owner is gone or is the destroyed activity
         while(true) {
            Map.Entry entry;
            CallbackHolder holder;
            Activity owner;
            do {
               if (!iterator.hasNext()) {
                  return;
               }

               entry = (Map.Entry)iterator.next();
               holder = (CallbackHolder)entry.getValue();
               owner = (Activity)holder.activityRef.get();
            } while(owner != null && owner != activity);

            activeDialogs.remove((String)entry.getKey());
            // Runs only for entries whose weak reference was cleared (owner null) or whose owner
            // is the destroyed activity; entries owned by another live activity are kept.
            holder.onError.invoke();
         }
      }
   }

   @Override
   public final void onActivityPaused(Activity activity) {
      switch(this.mode) {
      case 0:
         return;
      default:
         Reference current = ActivityTracker.currentActivity;
         Activity currentActivity = current != null ? (Activity) current.get() : null;
         // Clears the reference only when it still points at the paused activity, so a reference
         // to a different activity is left in place.
         if (currentActivity == activity) {
            Handler handler = ActivityTracker.mainHandler;
            ActivityTracker.currentActivity = null;
         }

         return;
      }
   }

   @Override
   public final void onActivityResumed(Activity activity) {
      switch(this.mode) {
      case 0:
         String previousScreen = CrashReporter.currentScreen;

            // For an activity class com.example.FooActivity this stores "FooActivity".
            CrashReporter.currentScreen = activity.getClass().getSimpleName();
            return;
      default:
         Handler trackerHandler = ActivityTracker.mainHandler;
         ActivityTracker.currentActivity = new WeakReference(activity);
         Handler dialogsHandler = PromoDialogs.mainHandler;
         PromoDialogs.showPending(activity);
         // compareAndSet(false, true) lets only the first ActivityContract resume that finds
         // running false enter this block; later resumes see true and skip it.
         if (activity instanceof ActivityContract && ActivityTracker.running.compareAndSet(false, true)) {
            Handler adHandler = AdBreaks.mainHandler;
            String url = AppSettings.getString("pausa.al_abrir", "");

            // The case-sensitive prefix test means the empty default never matches, so nothing is
            // posted unless the setting holds an https URL and no session exists; the runnable
            // then fires 1500 ms later.
            if (StringsKt.startsWith(url, "https://", false) && AdBreaks.currentSession == null) {
               AdBreaks.mainHandler.postDelayed(new ActivityRunnable(activity, 21, url), 1500L);
            }
         }

         return;
      }
   }

   @Override
   public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
   }

   @Override
   public final void onActivityStarted(Activity activity) {
      switch(this.mode) {
      case 0:
            return;
      default:
         int previous;
         // pendingCount counts started but not yet stopped activities; only the 0 to 1 transition
         // records elapsedRealtime, a monotonic clock unaffected by wall-clock changes.
         if ((previous = ActivityTracker.pendingCount++) == 0) {
            ActivityTracker.lastDispatchMs = SystemClock.elapsedRealtime();
         }

         return;
      }
   }

   @Override
   public final void onActivityStopped(Activity activity) {
      switch(this.mode) {
      case 0:
            return;
      default:
         // The guard keeps the count from going below zero if stops outnumber starts; only the
         // drop from 1 to 0 queues BackgroundTask(7) on EventBatcher.scheduler.
         if (ActivityTracker.pendingCount > 0) {
            int remaining;
            if ((remaining = --ActivityTracker.pendingCount) == 0) {
               EventBatcher.scheduler.execute(new BackgroundTask(7));
            }
         }

      }
   }
}
