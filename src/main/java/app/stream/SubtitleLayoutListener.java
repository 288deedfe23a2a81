/*
 * Adjusts the player screen on every global layout pass. It hides three built-in player controls
 * and shows statusText only while a next URL is waiting and not yet requested. It fades infoView
 * in when that view turns visible, and it lifts subtitles by an amount that depends on whether the
 * controller is fully visible. state carries infoView's visibility from one pass to the next, so
 * the fade runs only when the view changes from hidden to shown. The subtitle padding fraction is
 * remembered in a view tag, so padding is set only when the fraction changes.
 */
package app.stream;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.media3.ui.SubtitleView;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.Iterator;

public final class SubtitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final PlayerActivity activity;
   public final TextView statusText;
   public final androidx.media3.ui.PlayerControlView infoView;
   public final kotlin.jvm.internal.Ref.BooleanRef state;
   public final PlayerView playerView;

   public SubtitleLayoutListener(PlayerActivity activity, TextView statusText, androidx.media3.ui.PlayerControlView infoView, kotlin.jvm.internal.Ref.BooleanRef state, PlayerView playerView) {
      this.activity = activity;
      this.statusText = statusText;
      this.infoView = infoView;
      this.state = state;
      this.playerView = playerView;
   }

   @Override
   public final void onGlobalLayout() {
      // Checked on every pass, so any of these controls that becomes visible again is hidden on
      // the next layout.
      Iterator iterator = kotlin.collections.CollectionsKt.listOf(new Integer[]{R.id.exo_settings, R.id.exo_subtitle, R.id.exo_minimal_controls})
            .iterator();
      PlayerView playerView;
      int visibility;
      // hide the player's built-in controls that this screen replaces
      while (true) {
         boolean hasNext = iterator.hasNext();
         playerView = this.playerView;
         // Reset to GONE on each loop turn; after the loop it is statusText's default visibility.
         visibility = 8;
         if (!hasNext) {
            break;
         }
         View view = playerView.findViewById(((Number) iterator.next()).intValue());
         if (view != null) {
            // Views already GONE are left as they are; only visible or invisible ones are changed.
            if (view.getVisibility() == 8) {
               view = null;
            }
            if (view != null) {
               view.setVisibility(View.GONE);
            }
         }
      }

      PlayerActivity activity = this.activity;
      // A non-empty nextUrl with nextRequested false shows statusText. Once the next item is
      // requested or nextUrl is empty, it is hidden.
      if (activity.nextUrl.length() > 0 && !activity.nextRequested) {
         visibility = 0;
      }

      View statusText = this.statusText;
      if (statusText.getVisibility() != visibility) {
         statusText.setVisibility(visibility);
      }

      View infoView = this.infoView;
      boolean infoVisible;
      // A null infoView counts as not visible, which sets state to false below.
      if (infoView != null && infoView.getVisibility() == 0) {
         infoVisible = true;
      } else {
         infoVisible = false;
      }

      kotlin.jvm.internal.Ref.BooleanRef state = this.state;
      // Only on the pass where infoView turns visible is its alpha set to 0 and animated to 1 over
      // 180 ms; later passes while it stays visible leave it alone.
      if (infoVisible && !state.element) {
         if (infoView != null) {
            infoView.setAlpha(0.0F);
         }

         if (infoView != null) {
            ViewPropertyAnimator animator = infoView.animate();
            if (animator != null) {
               ViewPropertyAnimator faded = animator.alpha(1.0F);
               if (faded != null) {
                  ViewPropertyAnimator timed = faded.setDuration(180L);
                  if (timed != null) {
                     timed.start();
                  }
               }
            }
         }
      }

      // Kept for the next pass; hiding infoView resets it, so the next showing fades in again.
      state.element = infoVisible;
      float fraction;
      // Subtitles are lifted 27.5% of the view height while the controller is fully visible, otherwise 8%.
      if (playerView.isControllerFullyVisible()) {
         fraction = 0.275F;
      } else {
         fraction = 0.08F;
      }

      SubtitleView subtitleView = playerView.getSubtitleView();
      // The tag holds the last fraction applied, and when it already equals the new one the
      // padding is not set again. If getSubtitleView returns null the test passes, but both calls
      // below are skipped.
      if (subtitleView == null || !kotlin.jvm.internal.Intrinsics.areEqual(subtitleView.getTag(R.id.repSubtitulosAlto), Float.valueOf(fraction))) {
         SubtitleView paddedView = playerView.getSubtitleView();
         if (paddedView != null) {
            paddedView.setBottomPaddingFraction(fraction);
         }

         View taggedView = playerView.getSubtitleView();
         if (taggedView != null) {
            taggedView.setTag(R.id.repSubtitulosAlto, Float.valueOf(fraction));
         }
      }
   }
}
