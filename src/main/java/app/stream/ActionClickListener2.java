/*
 * Handles taps for two screens, picking the branch by kind: kind 0 treats the host as a
 * CanalActivity and the payload as a Channel, and any other kind treats them as a MainActivity and
 * a ChannelItem. The flag decides what the tap does inside each branch. In the channel branch a
 * set flag makes the tap do nothing. In the main branch a set flag opens the player and a cleared
 * flag triggers a retry. Any Throwable from the handler, including checked JSON errors, is
 * rethrown unchanged through rethrow.
 */
package app.stream;

import app.mirror.tasks.DispatchTask;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PlayerActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All four fields are fixed at construction, so one instance always performs the same action on
 * the same host and payload.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    public final int kind;
    public final boolean flag;
    public final AppCompatActivity target;
    public final Object payload;

    public ActionClickListener2(boolean showHint, AppCompatActivity target, Object payload, int kind) {
        this.kind = kind;
        this.flag = showHint;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        try {
            int i = this.kind;
            Object target = this.payload;
            AppCompatActivity host = this.target;
            boolean hint = this.flag;

            switch (i) {
                case 0: {
                    CanalActivity cActivity = (CanalActivity) host;
                    Channel channel = (Channel) target;
                    // With the flag set, this branch ignores the tap entirely.
                    if (hint) return;

                    // After more than 210 s (3.5 min) since the last resume, and when the
                    // url is not blank, the channels are reloaded with this channel passed along.
                    // Otherwise the channel is selected directly.
                    if (SystemClock.elapsedRealtime() - cActivity.lastResumeTime > 210000L &&
                        !kotlin.text.StringsKt.isBlank(channel.url)) {
                        CanalActivity.loadChannels(cActivity, new DispatchTask(cActivity, 3, channel), 1);
                    } else {
                        cActivity.setChannel(channel);
                    }
                    break;
                }
                default: {
                    MainActivity mActivity = (MainActivity) host;
                    ChannelItem channelItem = (ChannelItem) target;
                    // A set flag opens the match player and may also launch a channel; a cleared
                    // flag resets the host's stream state and reloads it.
                    if (hint) {
                        StreamRacer player = mActivity.highlightState;
                        if (player != null) player.log("abrió el reproductor grande");

                        MenuEvent event = channelItem.info;
                        // A null info skips the player screen and the "no channels" toast, but the
                        // channel launch below can still happen.
                        if (event != null) {
                            List recipes = event.cocinas;
                            // The toast only appears when the event has neither recipes nor
                            // channels; a non-empty channel list with no recipes still starts
                            // PlayerActivity, just without a "plan" extra.
                            if (recipes.isEmpty() && event.channels.isEmpty()) {
                                Toast.makeText(mActivity, AppSettings.getString("envivo.sin_canales", "Este partido todavía no tiene canales disponibles."), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(mActivity, PlayerActivity.class);
                                intent.putExtra("name", event.description);
                                intent.putExtra("titulo", event.displayTitle());
                                intent.putExtra("mode", "match");
                                // The plan flattens recipes by channel, with one JSON object per
                                // channel per recipe. For example, two recipes with 2 and 1
                                // channels give 3 objects, each repeating its recipe's format,
                                // mode, fallback and referer next to the channel url.
                                if (!recipes.isEmpty()) {
                                    JSONArray rules = new JSONArray();
                                    for (Object recipeObj : recipes) {
                                        RecipeConfig recipe = (RecipeConfig) recipeObj;
                                        for (Object channelObj : recipe.channels) {
                                            MenuChannel ch = (MenuChannel) channelObj;
                                            JSONObject obj = new JSONObject()
                                                    .put("f", recipe.format)
                                                    .put("m", recipe.mode)
                                                    .put("u", ch.url)
                                                    .put("fa", recipe.fallback)
                                                    .put("r", recipe.referer);
                                            // The "p" and "x" keys are written only when true, so
                                            // a reader must treat a missing key as false.
                                            if (ch.proxied) obj.put("p", true);
                                            if (ch.external) obj.put("x", true);
                                            rules.put(obj);
                                        }
                                    }
                                    intent.putExtra("plan", rules.toString());
                                }
                                mActivity.startActivity(intent);
                            }
                        }

                        // This runs after any PlayerActivity start, so an item carrying both info
                        // and a channel starts the player and also calls launchChannel.
                        Channel testChannel = channelItem.channel;
                        if (testChannel != null) {
                            StreamHelper.launchChannel(mActivity, testChannel, "", 4);
                        }
                    } else {
                        // Clearing the index and label before refreshContent makes the reload
                        // start from the first stream. lastDate gets a fixed marker text instead
                        // of a date.
                        mActivity.currentStreamIndex = 0;
                        mActivity.eventLabel = "";
                        mActivity.lastDate = "tocó reintentar";
                        mActivity.refreshContent();
                    }
                    break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns, because it throws the same object. The leading throw only
            // marks this path as ending.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
