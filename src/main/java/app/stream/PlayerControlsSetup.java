/*
 * Acts as a two-argument function reference whose work depends on caseId. Case 0 takes a
 * PlayerActivity and its media3 PlayerView and rebuilds the bottom controls. It hides several
 * buttons, adds a countdown label that is updated by both a progress listener and a scrub
 * listener, restyles the seek buttons, and centres a row of action buttons in the bottom bar. The
 * two listeners share a BooleanRef, a StringBuilder and a Formatter. Case 1 and the default branch
 * both start a channel through StreamHelper.launchChannel, using the bound receiver as the
 * MainActivity.
 */
package app.stream;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.media3.ui.PlayerControlView;
import androidx.media3.ui.PlayerView;
import androidx.media3.ui.TimeBar;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Ref;

public final class PlayerControlsSetup extends FunctionReferenceImpl implements kotlin.jvm.functions.Function2 {
    /**
     * Chooses the branch in invoke. Values other than 0 and 1 take the default branch.
     */
    public final int caseId;

    public PlayerControlsSetup(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags, int caseId) {
        // The first six arguments go to FunctionReferenceImpl. receiver is read back in case 1 and
        // in the default branch.
        super(arity, receiver, owner, name, signature, flags);
        this.caseId = caseId;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.caseId) {
            case 0:
                PlayerActivity activity = (PlayerActivity) first;
                PlayerView playerView = (PlayerView) second;

                // All of case 0 is skipped when this boolean resource is true or when the view has
                // no exo_bottom_bar. Resource qualifiers can give different values for different
                // configurations.
                if (!activity.getResources().getBoolean(R.bool.peli_arriba_en_controles)) {
                    FrameLayout bottomBar = (FrameLayout) playerView.findViewById(R.id.exo_bottom_bar);
                    if (bottomBar != null) {
                        String serieTitle = activity.getIntent().getStringExtra("serie");
                        // A missing "serie" extra becomes "", so each series-only check below
                        // treats the content as not a series.
                        if (serieTitle == null) serieTitle = "";

                        // Converts dp to pixels, with each product truncated by an int cast. With
                        // density 2.75, 33 dp becomes 90.75 and is truncated to 90 px.
                        float density = activity.getResources().getDisplayMetrics().density;
                        playerView.setShowSubtitleButton(false);
                        playerView.setShowPreviousButton(false);
                        playerView.setShowNextButton(false);
                        bottomBar.setBackground(null);

                        PlayerControlView controls = (PlayerControlView) playerView.findViewById(R.id.exo_controller);
                        View progress = playerView.findViewById(R.id.exo_progress);

                        if (controls != null) {
                            controls.setClipToPadding(false);
                            // requestApplyInsets asks for a new insets dispatch so the listener
                            // takes effect now rather than on a later change.
                            ViewCompat.setOnApplyWindowInsetsListener(controls, new q1.t_2(1, density));
                            ViewCompat.requestApplyInsets(controls);
                        }

                        // The countdown needs both the controller, to host the label, and the
                        // progress bar.
                        if (controls != null && progress != null) {
                            playerView.setControllerAnimationEnabled(false);

                            // Se oculta el tiempo y se deja sitio a la derecha de la barra para el contador.
                            View timeView = playerView.findViewById(R.id.exo_time);
                            if (timeView != null) {
                                timeView.setVisibility(View.GONE);
                            }

                            ViewGroup.LayoutParams playLp = progress.getLayoutParams();
                            // The cast assumes the progress view's layout params are
                            // MarginLayoutParams. Any other type throws ClassCastException.
                            ViewGroup.MarginLayoutParams newMlp = (ViewGroup.MarginLayoutParams) playLp;
                            // The 64 dp end margin leaves the strip that the countdown label
                            // occupies, since the label sits 7 dp from the end.
                            newMlp.setMarginEnd((int) (64 * density));
                            progress.setLayoutParams(newMlp);

                            // Contador abajo a la derecha, actualizado con el progreso y al arrastrar.
                            final TextView countdown = new TextView(activity);
                            countdown.setTextSize(14.0F);
                            countdown.setTypeface(countdown.getTypeface(), Typeface.BOLD);
                            countdown.setTextColor(Color.WHITE);
                            countdown.setGravity(Gravity.CENTER_VERTICAL);
                            countdown.setMaxLines(1);
                            // The label is 48 dp tall, anchored bottom-end, and lifted 36 dp from
                            // the bottom.
                            FrameLayout.LayoutParams countdownLp = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    (int) (48 * density),
                                    Gravity.END | Gravity.BOTTOM
                            );
                            countdownLp.bottomMargin = (int) (36 * density);
                            countdownLp.setMarginEnd((int) (7 * density));
                            // PlayerControlView is a FrameLayout, so FrameLayout params apply to
                            // the added label.
                            controls.addView(countdown, countdownLp);

                            // One buffer and formatter are handed to both listeners, so they reuse
                            // the same storage instead of allocating their own.
                            StringBuilder builder = new StringBuilder();
                            Formatter formatter = new Formatter(builder, Locale.getDefault());

                            // A single mutable flag is shared by the progress listener and the
                            // scrub listener, so each can see what the other set.
                            final Ref.BooleanRef ref = new Ref.BooleanRef();

                            controls.setProgressUpdateListener(new ProgressCountdownListener(ref, playerView, countdown, builder, formatter));

                            TimeBar timeBar;
                            // The scrub listener is attached only when the progress view is a
                            // TimeBar. Otherwise only progress updates drive the label.
                            if (progress instanceof TimeBar) {
                                timeBar = (TimeBar) progress;
                            } else {
                                timeBar = null;
                            }
                            if (timeBar != null) {
                                ScrubListener scrubListener = new ScrubListener(ref, playerView, countdown, builder, formatter);
                                timeBar.addListener(scrubListener);
                            }
                        }

                        View waitingView = activity.findViewById(R.id.peliCargando);
                        if (waitingView != null) {
                            // The int cast happens before negation. With density 2.75, 6 dp gives
                            // 16 px, so the view moves up by 16.0.
                            waitingView.setTranslationY(-(float) (int) (6 * density));
                        }

                        View playPause = playerView.findViewById(R.id.exo_play_pause);
                        if (playPause != null) {
                            ViewGroup.LayoutParams playLp = playPause.getLayoutParams();
                            ViewGroup.MarginLayoutParams newMlp = (ViewGroup.MarginLayoutParams) playLp;
                            // With density 3, each side gets 99 px.
                            int betweenMargins = (int) (33 * density);
                            newMlp.setMarginStart(betweenMargins);
                            newMlp.setMarginEnd(betweenMargins);
                            playPause.setLayoutParams(newMlp);
                        }

                        // Botones de retroceso y avance: tamaño y fondo propios.
                        Pair[] seekButtons = new Pair[2];
                        seekButtons[0] = new Pair(R.id.exo_rew_with_amount, R.drawable.ic_rep_retroceder);
                        seekButtons[1] = new Pair(R.id.exo_ffwd_with_amount, R.drawable.ic_rep_avanzar);
                        // Each pair holds a view id and a drawable. Ids not found in the layout
                        // are skipped.
                        for (Pair seekButton : (List<Pair>) kotlin.collections.CollectionsKt.listOf(seekButtons)) {
                            int id = ((Number) seekButton.getFirst()).intValue();
                            int resId = ((Number) seekButton.getSecond()).intValue();
                            TextView tv = (TextView) playerView.findViewById(id);
                            if (tv != null) {
                                // Makes the button a 74 dp square, which is 222 px at density 3.
                                int size = (int) (74 * density);
                                ViewGroup.LayoutParams buttonLp = tv.getLayoutParams();
                                buttonLp.height = size;
                                buttonLp.width = size;
                                tv.setLayoutParams(buttonLp);

                                tv.setBackgroundResource(resId);
                                tv.setForeground(null);
                                tv.setGravity(Gravity.CENTER);
                                tv.setPadding(0, (int) (4 * density), 0, 0);
                                tv.setTextSize(12.0F);
                                tv.setTypeface(Typeface.DEFAULT);
                            }
                        }

                        // Fila de botones centrada en la barra inferior.
                        final PlayerOverlay overlay = new PlayerOverlay(activity, playerView);
                        final LinearLayout row = new LinearLayout(activity);
                        row.setOrientation(LinearLayout.HORIZONTAL);
                        row.setGravity(Gravity.CENTER);

                        // Only series start the background task. It receives the overlay and the
                        // series title.
                        if (serieTitle.length() > 0) {
                            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new BackgroundTask3(overlay, serieTitle, null));
                        }

                        // The episodes button is added with no start margin.
                        if (serieTitle.length() > 0) {
                            row.addView(PlayerUi.createButton(
                                    activity,
                                    density,
                                    AppSettings.getString("cine.episodios", "Episodios"),
                                    R.drawable.ic_rep_episodios,
                                    new ViewBuilder(overlay, 0)
                            ), new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT
                            ));
                        }
                        // The audio and subtitles button is always added, with a 10 dp start
                        // margin.
                        TextView audioSubsBtn = PlayerUi.createButton(
                                activity,
                                density,
                                AppSettings.getString("cine.audio_subtitulos", "Audio y subt\u00edtulos"),
                                R.drawable.ic_rep_idiomas,
                                new ViewBuilder(overlay, 1)
                        );
                        LinearLayout.LayoutParams audioLp = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
                        );
                        audioLp.setMarginStart((int) (10 * density));
                        row.addView(audioSubsBtn, audioLp);

                        // The next-episode button starts hidden and is added to the row only for
                        // series. It is still passed to the layout listener below either way.
                        TextView nextEpisodeBtn = PlayerUi.createButton(
                                activity,
                                density,
                                AppSettings.getString("cine.proximo_episodio", "Pr\u00f3ximo episodio"),
                                R.drawable.ic_rep_proximo,
                                new PlayerSupplier(activity, 0)
                        );
                        nextEpisodeBtn.setVisibility(View.GONE);
                        if (serieTitle.length() > 0) {
                            LinearLayout.LayoutParams nextLp = new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT
                            );
                            nextLp.setMarginStart((int) (10 * density));
                            row.addView(nextEpisodeBtn, nextLp);
                        }

                        // El primer botón no lleva margen inicial.
                        View firstChild = row.getChildAt(0);
                        ViewGroup.LayoutParams firstLp;
                        if (firstChild != null) {
                            firstLp = firstChild.getLayoutParams();
                        } else {
                            firstLp = null;
                        }
                        LinearLayout.LayoutParams leftmostLp = firstLp instanceof LinearLayout.LayoutParams
                                ? (LinearLayout.LayoutParams) firstLp
                                : null;
                        if (leftmostLp != null) leftmostLp.setMarginStart(0);

                        // The row is centred inside the bottom bar and spans its full height.
                        bottomBar.addView(row, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                Gravity.CENTER
                        ));

                        // This flag is separate from the one shared by the countdown listeners.
                        final Ref.BooleanRef listenerRef = new Ref.BooleanRef();
                        // A global layout listener fires on every layout pass of the view tree. It
                        // receives controls, which may be null here.
                        playerView.getViewTreeObserver().addOnGlobalLayoutListener(new SubtitleLayoutListener(
                                activity,
                                nextEpisodeBtn,
                                controls,
                                listenerRef,
                                playerView
                        ));
                    }
                }
                // Case 0 returns Unit whether or not any customisation ran.
                return kotlin.Unit.INSTANCE;
            case 1:
                Channel channel = (Channel) first;
                String channelTitle = (String) second;
                MainActivity zappingViewModel = (MainActivity) this.receiver;
                // Case 1 and the default branch are identical, and both pass 4 as the last
                // argument.
                StreamHelper.launchChannel(zappingViewModel, channel, channelTitle, 4);
                return kotlin.Unit.INSTANCE;
            default:
                Channel channel2 = (Channel) first;
                String channelTitle2 = (String) second;
                MainActivity zappingViewModel2 = (MainActivity) this.receiver;
                StreamHelper.launchChannel(zappingViewModel2, channel2, channelTitle2, 4);
                return kotlin.Unit.INSTANCE;
        }
    }
}
