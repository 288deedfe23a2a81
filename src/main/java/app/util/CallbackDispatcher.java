package app.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.stream.CineItem;
import app.EventTracker;
import app.stream.LiveSeekController;
import app.ReplyChannel;
import app.stream.ShelfAdapter;
import app.SignalConfig;
import app.SignalTimer;
import app.TimeRange;

import com.dorvaro.mirror.BarraVivo;
import com.dorvaro.mirror.TokenGenerator;

import core.Pair2;
import core.Unit;

import functions.ActionFunction;
import functions.Task;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;

import media.Format;
import media.PlayerHandle;
import media.TrackEntry;

import org.json.JSONObject;

import util.Checks;

/**
 * Each kind casts target and value to its own types, so pairing a kind with the wrong target fails
 * with ClassCastException.
 */
public final class CallbackDispatcher implements ActionFunction {
   public final int kind;
   public final Object target;

   public CallbackDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   // Each kind selects one callback; target holds the value it captured.
   @Override
   public final Object apply(Object value) {
      switch(this.kind) {
      case 0:
         // An element that is the collection itself prints as a placeholder instead of recursing
         // forever.
         return value == (IndexedList)this.target ? "(this Collection)" : String.valueOf(value);
      case 1: {
         ReplyChannel channel = (ReplyChannel)this.target;
         // A null channel is skipped, and Unit is returned either way.
         if(channel != null) {
            channel.send("contesta");
         }

         return Unit.INSTANCE;
      }
      case 2:
         // A missing key or a non-numeric value gives false.
         return ((JSONObject)this.target).opt((String)value) instanceof Number;
      case 3: {
         ShelfAdapter adapter = (ShelfAdapter)this.target;
         CineItem item = (CineItem)value;
         // The reported position is one-based, and an item not in the list reports 0.
         EventTracker.track("buscar", true, adapter.items.indexOf(item) + 1);
         adapter.onItemClick.apply(item);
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

         // True when the view was collected or was just removed; a live view under another parent
         // gives false.
         return discard;
      }
      case 5: {
         SignalConfig config = (SignalConfig)this.target;
         int delaySeconds = 0;
         if(config != null) {
            delaySeconds = config.delaySeconds;
         }

         if(Checks.equal(config != null ? config.type : null, "senal") && delaySeconds > 0) {
            long currentTimeMillis = System.currentTimeMillis();
            // The long literal keeps the multiply in long, so 5 s becomes 5000 ms.
            long delayMs = delaySeconds * 1000L;
            // The timeout is posted again only if it would fire before the deadline. Otherwise, or
            // for another type or a delay that is not positive, the timer finishes now.
            if(currentTimeMillis + delayMs < SignalTimer.deadline) {
               SignalTimer.clearPending();
               SignalTimer.handler.postDelayed(SignalTimer.timeoutTask, delayMs);
            } else {
               SignalTimer.finish();
            }
         } else {
            SignalTimer.finish();
         }

         return Unit.INSTANCE;
      }
      case 6: {
         LiveSeekController controller = (LiveSeekController)this.target;
         float fraction = (Float)value;
         Pair2 state = controller.currentState();
         if(state != null) {
            PlayerHandle player = (PlayerHandle)state.first;
            TimeRange range = (TimeRange)state.second;
            long end = range.end;
            long start = range.start;
            // The window must be at least 10 s, or no seek happens.
            if(Math.max(end, controller.offset + start) - 10000L >= 10000L) {
               long offset = controller.offset;
               long liveEdge = start + offset;
               // For example, start 0, offset 60000, end 70000 and fraction 0.9 give a window of
               // 60000 and behind of about 6000.
               long behind = (long)((1.0F - fraction) * (Math.max(range.end, start + offset) - 10000L));
               // Close enough to the live edge: snap to live
               if(behind < 3000L) {
                  controller.jumpToLive();
                  BarraVivo bar = controller.liveBar;
                  if(bar != null) {
                     bar.setFraccion(1.0F);
                  }
               } else {
                  // Continuing the example, position is 54000 and offset becomes 6000. Position
                  // never drops below 10000.
                  long position = Math.max(10000L, liveEdge - behind);
                  controller.offset = liveEdge - position;
                  controller.seekTo(player, position);
                  controller.refresh();
               }
            }
         }

         // Runs even when no seek happened.
         Task onSeek = controller.onSeek;
         if(onSeek != null) {
            onSeek.run();
         }

         return Unit.INSTANCE;
      }
      case 7: {
         ActionFunction callback = (ActionFunction)this.target;
         callback.apply("escudos1");
         return Unit.INSTANCE;
      }
      case 8: {
         TrackEntry entry = (TrackEntry)this.target;
         int index = (Integer)value;
         Format format = entry.group.formats[index];
         String label = format.label;
         // Label "HD" with no description at 1280x720 gives "HD  1280x720".
         String name = label == null ? format.id : label;
         String description = format.description;
         return name + " " + (description == null ? "" : description) + " " + format.width + "x" + format.height;
      }
      // Masking maps the byte to 0..255 first, so byte -1 becomes 255, and 255 % 26 = 21 gives
      // 'v'.
      case 9:
         // Maps the byte at the given index to a lowercase letter
         return String.valueOf("abcdefghijklmnopqrstuvwxyz"
               .charAt((((byte[])this.target)[((Integer)value).intValue()] & 0xff) % 26));
      default: {
         SecureRandom random = (SecureRandom)this.target;
         return TokenGenerator.generate(random, 1);
      }
      }
   }
}
