/*
 * Bundles many unrelated one-argument callbacks into one Function1 class, so each instance acts as
 * a single lambda. invoke casts value and target to whatever its branch expects, so pairing a kind
 * with the wrong types fails with ClassCastException. Branches format list elements, test JSON
 * fields, handle shelf clicks, prune views, reschedule an ad resume task, seek a live stream by
 * fraction and label tracks. Any kind outside 0 to 9 takes the SecureRandom default.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.webkit.JavaScriptReplyProxy;

import app.stream.AdBreaks;
import app.stream.CatalogRepository;
import app.stream.CineItem;
import app.stream.HalftimeConfig;
import app.stream.LiveSeekController;
import app.stream.PlaybackState;
import app.stream.ShelfAdapter;

import com.dorvaro.mirror.BarraVivo;
import com.dorvaro.mirror.TokenGenerator;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.AbstractList;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.Tracks;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackDispatcher implements Function1 {
   public final int kind;
   public final Object target;

   public CallbackDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   // Each kind selects one callback; target holds the value it captured.
   @Override
   public final Object invoke(Object value) {
      switch(this.kind) {
      case 0:
         // Comparing by identity with the captured list prints a placeholder instead of recursing
         // when a collection holds itself; other elements go through String.valueOf, so null
         // becomes "null".
         return value == (AbstractList)this.target ? "(this Collection)" : String.valueOf(value);
      case 1: {
         JavaScriptReplyProxy channel = (JavaScriptReplyProxy)this.target;
         // A null channel is skipped, and Unit is returned either way.
         if(channel != null) {
            channel.postMessage("contesta");
         }

         return Unit.INSTANCE;
      }
      case 2:
         // opt gives null for a missing key, so an absent field yields false rather than throwing.
         return ((JSONObject)this.target).opt((String)value) instanceof Number;
      case 3: {
         ShelfAdapter adapter = (ShelfAdapter)this.target;
         CineItem item = (CineItem)value;
         // The position is one-based, and an item not in the list records 0 because indexOf gives
         // -1. The origin is set before the adapter callback runs.
         CatalogRepository.setOrigin("buscar", true, adapter.items.indexOf(item) + 1);
         adapter.callback.invoke(item);
         return Unit.INSTANCE;
      }
      case 4: {
         // Drops views that are gone or still attached to the container
         ViewGroup container = (FrameLayout)this.target;
         Reference reference = (WeakReference)value;
         View view = (View)reference.get();
         boolean discard = false;
         if(view != null) {
            if(view.getParent() == container) {
               container.removeView(view);
               discard = true;
            }
         } else {
            discard = true;
         }

         // True when the reference was cleared or the view was removed here; a view with no parent
         // or another parent is left alone and gives false.
         return discard;
      }
      case 5: {
         HalftimeConfig config = (HalftimeConfig)this.target;
         int delaySeconds = 0;
         if(config != null) {
            delaySeconds = config.signalSeconds;
         }

         // Only mode "senal" with a positive delay may reschedule; a null config gives delay 0 and
         // resets the timers.
         if(Intrinsics.areEqual(config != null ? config.mode : null, "senal") && delaySeconds > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            long delayMs = delaySeconds * 1000L;
            // Example: 5 seconds gives 5000 ms; if now plus 5000 still falls before nextBreakTime,
            // the resume task is reposted for 5000 ms, otherwise the timers reset.
            if(currentTimeMillis + delayMs < AdBreaks.nextBreakTime) {
               // Removing first leaves one pending resumeTask instead of stacking posts.
               AdBreaks.mainHandler.removeCallbacks(AdBreaks.resumeTask);
               AdBreaks.mainHandler.postDelayed(AdBreaks.resumeTask, delayMs);
            } else {
               AdBreaks.resetTimers();
            }
         } else {
            AdBreaks.resetTimers();
         }

         return Unit.INSTANCE;
      }
      case 6: {
         LiveSeekController controller = (LiveSeekController)this.target;
         float fraction = (Float)value;
         Pair state = controller.getLiveState();
         if(state != null) {
            Player player = (Player)state.getFirst();
            PlaybackState range = (PlaybackState)state.getSecond();
            long end = range.alive;
            long start = range.position;
            // Needs at least 10 s of span above the 10 s floor; a shorter window skips the seek
            // but still fires the callback below.
            if(Math.max(end, controller.seekOffset + start) - 10000L >= 10000L) {
               long offset = controller.seekOffset;
               long liveEdge = start + offset;
               // behind is the distance back from the live edge. Example: alive 70000 and start
               // plus seekOffset 60000 give a span of 60000. Fraction 0.5 makes behind 30000,
               // position 30000 and seekOffset 30000, while fraction 0.96 gives 2400 and snaps to
               // live.
               long behind = (long)((1.0F - fraction) * (Math.max(range.alive, start + offset) - 10000L));
               // Close enough to the live edge: snap to live
               if(behind < 3000L) {
                  controller.jumpToLive();
                  BarraVivo bar = controller.bar;
                  if(bar != null) {
                     bar.setFraccion(1.0F);
                  }
               } else {
                  // The clamp keeps the target at 10000 ms or more; seekOffset then stores how far
                  // behind liveEdge playback sits.
                  long position = Math.max(10000L, liveEdge - behind);
                  controller.seekOffset = liveEdge - position;
                  controller.seekTo(player, position);
                  controller.refresh();
               }
            }
         }

         // Runs whether or not a seek happened.
         Function0 onSeek = controller.callback;
         if(onSeek != null) {
            onSeek.invoke();
         }

         return Unit.INSTANCE;
      }
      case 7: {
         Function1 callback = (Function1)this.target;
         callback.invoke("escudos1");
         return Unit.INSTANCE;
      }
      case 8: {
         Tracks.Group entry = (Tracks.Group)this.target;
         int index = (Integer)value;
         Format format = entry.getTrackFormat(index);
         String label = format.label;
         // Label "HD" with no codecs at 1280x720 gives "HD  1280x720".
         String name = label == null ? format.id : label;
         String description = format.codecs;
         return name + " " + (description == null ? "" : description) + " " + format.width + "x" + format.height;
      }
      case 9:
         // Maps the byte at the given index to a lowercase letter
         return String.valueOf("abcdefghijklmnopqrstuvwxyz"
               .charAt((((byte[])this.target)[((Integer)value).intValue()] & 0xff) % 26));
      default: {
         SecureRandom random = (SecureRandom)this.target;
         // value is ignored; the captured SecureRandom and a count of 1 are passed on.
         return TokenGenerator.generate(random, 1);
      }
      }
   }
}
