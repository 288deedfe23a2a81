/*
 * Runs one of several MainActivity actions, chosen by kind, so a single class serves the
 * activity's no-argument callbacks. Some kinds return a value: the current tab's name or id, the
 * toolbar logo, a built seek controller, a boolean about the current result, or a map of menu
 * options by key. The other kinds act on the activity's views and state. Kind 6 sets a kind 5
 * instance as its controller's callback, and kind 3 does the same as any unlisted kind.
 */
package app.stream;

import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.cine.suspend.SuspendTask;
import app.ui.DeferredAction;

import com.dorvaro.mirror.BarraVivo;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One callback type for MainActivity. The kind selects the branch, and branches with no result
 * return kotlin.Unit.INSTANCE.
 */
public final class MainTaskAction implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final MainActivity activity;

   public MainTaskAction(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   /**
    * Lets the action serve where no result is wanted; whatever invoke returns is dropped.
    */
   public final void run() {
      invoke();
   }

   @Override
   public final Object invoke() {
      int kind = this.kind;
      boolean flag = false;
      Parcelable parcelable = null;
      MainActivity mainActivity = this.activity;
      switch (kind) {
         case 0:
            return MainActivity.tabName(mainActivity.currentTab);
         case 1:
            mainActivity.updateLiveStrip();
            return kotlin.Unit.INSTANCE;
         case 2: {
            // A reload needs all of these: the play tab is showing, the query equals the category,
            // the list holds a CineRowAdapter, no refresh is running, and the state key differs
            // from currentSource. An unchanged source is therefore not fetched again.
            if (mainActivity.currentTab == R.id.tab_play && kotlin.jvm.internal.Intrinsics.areEqual(mainActivity.currentQuery, mainActivity.category)) {
               RecyclerView rv = mainActivity.recycler;
               if (rv == null) {
                  // The helper always throws UninitializedPropertyAccessException naming the
                  // property, so the line after it is never reached.
                  kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                  throw null;
               }

               if (rv.getAdapter() instanceof CineRowAdapter) {
                  SwipeRefreshLayout refresh = mainActivity.swipeRefresh;
                  if (refresh == null) {
                     kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("swipeRefresh");
                     throw null;
                  }

                  if (!refresh.isRefreshing() && !mainActivity.buildStateKey().equals(mainActivity.currentSource)) {
                     RecyclerView list = mainActivity.recycler;
                     if (list == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                        throw null;
                     }

                     androidx.recyclerview.widget.RecyclerView.LayoutManager lm = list.getLayoutManager();
                     // parcelable is still null here. Without a layout manager savedListState is
                     // cleared; with one, its scroll state is kept for reload to use.
                     mainActivity.savedListState = lm != null ? lm.onSaveInstanceState() : parcelable;
                     mainActivity.reload();
                  }
               }
            }

            // The join row is rebound on every call, whether or not a reload happened.
            ProfileSection conector = mainActivity.connectionMonitor;
            if (conector != null) {
               conector.bindJoinRow();
            }

            return kotlin.Unit.INSTANCE;
         }
         case 3: {
            // Same steps as the default branch: mark the splash ready if one exists, then call
            // preloadDestacado.
            SplashView pantalla = mainActivity.channelBinder;
            if (pantalla != null) {
               pantalla.markReady();
            }

            mainActivity.preloadDestacado();
            return kotlin.Unit.INSTANCE;
         }
         case 4: {
            Toolbar toolbar = mainActivity.toolbar;
            if (toolbar == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("toolbar");
               throw null;
            }

            // Returns the toolbar's logo drawable, which may be null.
            return toolbar.getLogo();
         }
         case 5:
            mainActivity.showDestacado();
            return kotlin.Unit.INSTANCE;
         case 6: {
            View box = mainActivity.destacadoBox;
            if (box == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
               throw null;
            }

            BarraVivo vivo = (BarraVivo) box.findViewById(R.id.destacadoVivoBarra);
            // The ball size is 12 dp in pixels; at density 2.0 that is 24 px.
            vivo.setBola(vivo.getResources().getDisplayMetrics().density * 12.0F);
            View atras = box.findViewById(R.id.vivoAtras);
            View adelante = box.findViewById(R.id.vivoAdelante);
            View ve = box.findViewById(R.id.destacadoVelo);
            View fila = box.findViewById(R.id.destacadoAbajo);
            // Registered on every call, so running kind 6 again adds another pre-draw listener to
            // the box.
            box.getViewTreeObserver().addOnPreDrawListener(new AlphaSyncListener(ve, fila, 1));
            View[] vistas = {atras, adelante, ve};
            DeferredAction ocultar = new DeferredAction(8, box);
            TextView etq = (TextView) box.findViewById(R.id.destacadoVivo);
            List list = kotlin.collections.CollectionsKt.listOf(vistas);
            LiveSeekController seek = new LiveSeekController(ocultar, vivo, etq, list, adelante, fila);
            // A kind 5 action as callback lets the controller call showDestacado.
            seek.callback = new MainTaskAction(mainActivity, 5);
            atras.setOnClickListener(new ClickHandler2(seek, mainActivity, 0));
            adelante.setOnClickListener(new ClickHandler2(seek, mainActivity, 1));
            // The controller is returned for the caller to keep; the back and forward buttons
            // reach it through ClickHandler2 kinds 0 and 1.
            return seek;
         }
         case 7: {
            // With no current result nothing changes. Otherwise the events are filtered first by
            // filterVisibleItems and then by getFilteredMatches with the result's modes, and the
            // outcome picks one of three paths.
            MenuDay result = mainActivity.currentResult;
            if (result != null) {
               mainActivity.updateFilterBadge();
               MenuDay nueva = MenuDay.withEvents(result, SportFilters.getFilteredMatches(mainActivity, mainActivity.filterVisibleItems(result.events), result.modes));
               List filtrados = nueva.events;
               RecyclerView rv = mainActivity.recycler;
               if (rv == null) {
                  kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                  throw null;
               }

               androidx.recyclerview.widget.RecyclerView.Adapter adapter = rv.getAdapter();
               MotorTask task;
               if (adapter instanceof MotorTask) {
                  task = (MotorTask) adapter;
               } else {
                  task = null;
               }

               // Nothing left after filtering: callbacks are removed and the empty-filters message
               // is shown with its icon.
               if (filtrados.isEmpty()) {
                  mainActivity.removeCallbacks();
                  mainActivity.showEmptyState(AppSettings.getString("envivo.vacio_filtros",
                        "Hoy no hay partidos con tus filtros.\nToca el bot\u00f3n de filtro, a la izquierda de \u00abAhora\u00bb, para cambiarlos."),
                        true, R.drawable.ic_vacio_filtro);
               } else if (task != null) {
                  // When the list already shows a MotorTask, its fields are replaced in place. It
                  // is then refreshed, notified, reused for the chips and scrolled back to the
                  // top.
                  task.date = nueva.date;
                  task.events = filtrados;
                  task.capturedEpoch = nueva.capturedEpoch;
                  task.refresh();
                  task.notifyDataSetChanged();
                  mainActivity.setupChips(task);
                  RecyclerView list = mainActivity.recycler;
                  if (list == null) {
                     kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                     throw null;
                  }

                  list.scrollToPosition(0);
                  mainActivity.showRecycler(true);
                  mainActivity.restartIdleTimers();
               } else {
                  // Otherwise the live tab's stored scroll state is dropped before the tab is
                  // selected, so selectTab finds no stored position for it.
                  mainActivity.scrollStates.remove(Integer.valueOf(R.id.tab_live));
                  mainActivity.selectTab(R.id.tab_live);
               }
            }

            return kotlin.Unit.INSTANCE;
         }
         case 8:
            // Returns the tab id boxed as an Integer.
            return mainActivity.currentTab;
         case 9:
            mainActivity.showFilterSheet();
            return kotlin.Unit.INSTANCE;
         case 10:
            // The choice dialog appears only while no channelBinder exists and the activity is not
            // finishing.
            if (mainActivity.channelBinder == null && !mainActivity.isFinishing()) {
               mainActivity.showScreenChoiceDialog();
            }

            return kotlin.Unit.INSTANCE;
         case 11: {
            MenuDay result = mainActivity.currentResult;
            // The result is true only when a current result has non-null modes and at least one
            // event; otherwise it is flag, which stays false.
            return result != null && result.modes != null && !result.events.isEmpty() ? true : flag;
         }
         case 12:
            // Runs in the activity's lifecycle scope, so the task is cancelled when the activity
            // is destroyed.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new SuspendTask(mainActivity, null, 2));
            return kotlin.Unit.INSTANCE;
         case 13: {
            // index the items by their key, keeping their order
            Iterable items = mainActivity.keyedItems;
            // Capacity comes from mapCapacity for the item count, never below 16. When two items
            // share a key, the later item replaces the value but the key keeps its first position.
            int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, 10));
            int initial = capacity < 16 ? 16 : capacity;
            Map map = new LinkedHashMap<>(initial);
            for (Object item : items) {
               map.put(((MenuOption) item).key, item);
            }
            return map;
         }
         default: {
            SplashView pantalla = mainActivity.channelBinder;
            if (pantalla != null) {
               pantalla.markReady();
            }

            mainActivity.preloadDestacado();
            return kotlin.Unit.INSTANCE;
         }
      }
   }
}
