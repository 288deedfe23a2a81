package app.stream;

import android.content.Intent;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.media3.ui.PlayerView;

import com.dorvaro.mirror.CatadorActivity;
import com.dorvaro.mirror.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Arranca el catador: en modo carrera corre el plan en esta misma pantalla;
 * si no, abre {@link PlayerActivity} con el plan.
 */
public final class CatadorLaunchCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
        public final boolean inBox;
        public final CatadorActivity activity;
        public final String streamName;
        public final String tought;
        public final JSONArray streamConfig;
        public final JSONObject channelConfigs;
        public CatadorLaunchCoroutine(final CatadorActivity activity, final kotlin.coroutines.Continuation completion, final String streamName, final String tought,
                final JSONArray streamConfig, final JSONObject channelConfigs, final boolean inBox) {
            super(2, completion);
            this.inBox = inBox;
            this.activity = activity;
            this.streamName = streamName;
            this.tought = tought;
            this.streamConfig = streamConfig;
            this.channelConfigs = channelConfigs;
        }

        @Override
        public final Object invoke(final Object scope, final Object completion) {
            final CatadorLaunchCoroutine coroutine = (CatadorLaunchCoroutine) this.create(scope, (kotlin.coroutines.Continuation) completion);
            final kotlin.Unit unit = kotlin.Unit.INSTANCE;
            coroutine.invokeSuspend(unit);
            return unit;
        }

        @Override
        public final kotlin.coroutines.Continuation create(final Object scope, final kotlin.coroutines.Continuation completion) {
            return new CatadorLaunchCoroutine(activity, completion, this.streamName, this.tought, this.streamConfig, this.channelConfigs, this.inBox);
        }

        @Override
        public final Object invokeSuspend(final Object $result) {
            kotlin.ResultKt.throwOnFailure($result);
            final CatadorActivity catador = activity;
            final Object plan;
            final String seg = streamName;
            final String codigoInicial = this.tought;
            final boolean race = inBox;
            if (race) {
                final int sec = channelConfigs.optInt("seg", 55);
                final PlayerView playerView = new PlayerView(catador, null);
                playerView.setUseController(false);
                playerView.setBackgroundColor(-16777216);
                final FrameLayout fl = new FrameLayout(catador);
                fl.setBackgroundColor(-16777216);
                fl.addView(playerView, new FrameLayout.LayoutParams(-1, -1));
                catador.setContentView(fl);
                catador.getWindow().addFlags(128);
                final kotlin.ranges.IntRange range = kotlin.ranges.RangesKt.until(0, streamConfig.length());
                plan = new ArrayList();
                Iterator iterator = range.iterator();
                while (iterator.hasNext()) {
                    ItemModel ItemModel;
                    final JSONObject o_ = streamConfig.optJSONObject(((kotlin.collections.IntIterator) iterator).nextInt());
                    if (o_!=null) {
                        final ItemModel pVar_ = new ItemModel(o_.optString("f"), o_.optString("m", o_.optString("f")), o_.optString("u"),o_.optString("r", o_.optString("u")),null, null, Objects.requireNonNull(o_.optString("fa")), o_.optBoolean("p"), o_.optBoolean("x"), 48);
                        ItemModel = pVar_;
                    } else {
                        ItemModel = null;
                    }
                    if (ItemModel != null) {
                        ((ArrayList) plan).add(ItemModel);
                    }
                }
                DomainRouter.instance.getClass();
                final String base = DomainRouter.resolveBaseUrl(catador);
                final kotlin.jvm.internal.Ref.BooleanRef s_ = new kotlin.jvm.internal.Ref.BooleanRef();
                final CatadorStateListener pr = new CatadorStateListener(catador, s_, base, seg, codigoInicial);
                final StreamRacer playerManager = new StreamRacer(catador, playerView, base, catador.alcance, pr);
                catador.reproductor = playerManager;
                playerManager.taster = seg;
                playerManager.setHidden(true);
                Log.d("MisStreams", "CATADOR tarea=" + seg + " por la CAJA: " + ((ArrayList) plan).size() + " pasos, " + sec + "s");
                playerManager.startRace(codigoInicial, "catador-caja", "", (ArrayList) plan);
                catador.manejador.postDelayed(new c2.i0(catador, 17, seg), (long) kotlin.ranges.RangesKt.coerceIn(sec, 15, 900) * 1000L);
                return kotlin.Unit.INSTANCE;
            } else {
                final int sec2 = channelConfigs.optInt("seg", 55);
                final Intent intent2 = new Intent(catador, PlayerActivity.class);
                intent2.putExtra("name", codigoInicial);
                JSONObject playerView2 = streamConfig.optJSONObject(0);
                if (playerView2 == null || streamConfig.length() != 1 || !kotlin.jvm.internal.Intrinsics.areEqual(playerView2.optString("m"), "page")) {
                    playerView2 = null;
                }
                if (playerView2 != null) {
                    intent2.putExtra("mode", "page");
                    intent2.putExtra("url", playerView2.optString("u"));
                } else {
                    intent2.putExtra("mode", "match");
                    intent2.putExtra("plan", streamConfig.toString());
                }
                intent2.putExtra("catador", seg);
                intent2.putExtra("catadorSeg", sec2);
                intent2.putExtra("catadorCarrera", race);
                intent2.addFlags(603979776);
                catador.startActivity(intent2);
                catador.finish();
                return kotlin.Unit.INSTANCE;
            }
        }
    }
