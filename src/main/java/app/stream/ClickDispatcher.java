/*
 * Routes clicks for many different views through one listener. The kind value picks a branch, and
 * that branch casts target and argument to the types it expects, so a mismatched kind, target or
 * argument fails with ClassCastException at click time. Most branches forward the click to a
 * method or callback on target, while a few change views directly.
 */
package app.stream;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Rational;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.catalog.util.CatalogUtils;
import androidx.appcompat.app.AlertDialog;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.BuildersKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.AdaptedFunctionReference;
import kotlin.jvm.internal.Ref;
import kotlin.collections.CollectionsKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.GrabadoActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PagoActivity;
import com.dorvaro.mirror.R;

import java.io.File;
import java.util.List;
import app.checks.Checks;
import app.util.ListUtils;

public final class ClickDispatcher implements View.OnClickListener {

   public final int kind;
   public final Object target;
   public final Object argument;


   public ClickDispatcher(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void onClick(View view) {
      int kind = this.kind;
      Object argument = this.argument;
      Object target = this.target;
      switch(kind) {
      case 0:
         // Runs the tagged handler first, then whatever function the ObjectRef holds at click
         // time, so the second action can be assigned after the listener is built.
         TaggedHandler taggedHandler = (TaggedHandler)target;
         Ref.ObjectRef holder = (Ref.ObjectRef)argument;
         taggedHandler.handler.invoke();
         ((Function0)holder.element).invoke();
         return;
      case 1:
         WelcomeView welcomeView = (WelcomeView)target;
         String label = ((PromoCardView)argument).key;
         // The dismissed flag makes this branch act only once, so taps during or after the fade do
         // nothing.
         if(!welcomeView.dismissed) {
            welcomeView.dismissed = true;
            welcomeView.host.invoke(label);
            welcomeView.insetsTracker.remove();
            // Fades the view to transparent over 220 ms after a 90 ms delay, then runs the end
            // action.
            welcomeView.animate().alpha(0.0F).setStartDelay(90L).setDuration(220L).setInterpolator(welcomeView.interpolator).withEndAction(new androidx.lifecycle.b0_2(27, welcomeView)).start();
            return;
         }
         return;
      case 2:
         CanalActivity canalActivity = (CanalActivity)target;
         View channelView = (View)argument;
         // Enters picture-in-picture around the cajaVideo view with a 16:9 aspect ratio.
         StreamHelper.enterPip(canalActivity, channelView.findViewById(R.id.cajaVideo),
               new Rational(16, 9));
         return;
      case 3:
         CanalActivity canalActivity2 = (CanalActivity)target;
         Channel streamChannel = (Channel)argument;
         DomainRouter.toggleFavorite(canalActivity2, streamChannel.id);
         // Refreshes the screen right after the toggle so that the changed favourite state shows.
         canalActivity2.refreshUi(false);
         return;
      case 4:
         ChannelListAdapter channelAdapter = (ChannelListAdapter)target;
         Channel channel = (Channel)argument;
         Function1 secondaryHandler = channelAdapter.secondaryHandler;
         // When the adapter has no secondary handler, the click is ignored.
         if(secondaryHandler != null) {
            secondaryHandler.invoke(channel);
            return;
         }

         return;
      case 5:
         // Kinds 5, 7, 8, 9 and 12 all read the same adapter callback field but cast it to
         // different types. The kind chosen when the listener is built must therefore match the
         // callback the adapter holds.
         MediaRowAdapter rowAdapter = (MediaRowAdapter)target;
         CineItem elementoCine = (CineItem)argument;
         ((Function1)rowAdapter.callback).invoke(elementoCine);
         return;
      case 6:
         TextView textView = (TextView)target;
         TextView textView2 = (TextView)argument;
         // Integer.MAX_VALUE removes the line limit so the full text shows, and the second view is
         // hidden.
         textView.setMaxLines(2147483647);
         textView2.setVisibility(View.GONE);
         return;
      case 7:
         MediaRowAdapter rowAdapter2 = (MediaRowAdapter)target;
         CineItem elementoCine2 = (CineItem)argument;
         ((CineCallback)rowAdapter2.callback).invoke(elementoCine2);
         return;
      case 8:
         MediaRowAdapter rowAdapter3 = (MediaRowAdapter)target;
         FollowEntry seguirEntrada = (FollowEntry)argument;
         ((UiCallbackLambda)rowAdapter3.callback).invoke(seguirEntrada);
         return;
      case 9:
         MediaRowAdapter rowAdapter4 = (MediaRowAdapter)target;
         CineItem elementoCine3 = (CineItem)argument;
         ((CarouselSelectionHandler)rowAdapter4.callback).invoke(elementoCine3);
         return;
      case 10:
         DeepLinkRouter.handle((Activity)target, (CatalogUtils)argument);
         return;
      case 11:
         GrabadoActivity grabadoActivity = (GrabadoActivity)target;
         Recording reproduccion = (Recording)argument;
         grabadoActivity.showGrabado(reproduccion, 0);
         return;
      case 12:
         MediaRowAdapter rowAdapter5 = (MediaRowAdapter)target;
         Recording reproduccion2 = (Recording)argument;
         ((Function1)
               rowAdapter5.callback).invoke(
               reproduccion2);
         return;
      case 13:
         MainActivity mainActivity = (MainActivity)target;
         UpdateInfo infoActualizacion = (UpdateInfo)argument;
         // Cancels the running profile job and closes the open dialog, if there is one, before
         // opening the update link.
         Job profileJob = mainActivity.profileFragment;
         if(profileJob != null) {
            profileJob.cancel((java.util.concurrent.CancellationException) null);
         }

         Object activeDialog = mainActivity.activeDialog;
         if(activeDialog != null) {
            ((Dialog)activeDialog).dismiss();
         }


         mainActivity.openUpdateUrl(infoActualizacion);
         return;
      case 14:
         MainActivity mainActivity3 = (MainActivity)target;
         File archivo2 = (File)argument;
         mainActivity3.installUpdate(archivo2);
         return;
      case 15:
         MainActivity mainActivity4 = (MainActivity)target;
         ImageView imageView = (ImageView)argument;
         StreamRacer vistaDestacado = mainActivity4.highlightState;
         if(vistaDestacado != null) {
            // Flips the hidden state, and hasPendingSelection is true only while the view is
            // shown. The icon shows volume off when hidden and volume up otherwise, and nothing
            // happens at all when highlightState is null.
            vistaDestacado.setHidden(!vistaDestacado.hidden);
            boolean hidden = vistaDestacado.hidden;
            mainActivity4.hasPendingSelection = !hidden;
            int imageResource = hidden ? R.drawable.ic_volume_off : R.drawable.ic_volume_up;
            imageView.setImageResource(imageResource);
            return;
         }

         return;
      case 16:
         FrameLayout overlay = (FrameLayout)target;
         ((Runnable)argument).run();
         // Clicks are turned off so that further taps during the 140 ms fade do not run the action
         // again, and the overlay is removed when the fade ends.
         overlay.setClickable(false);
         overlay.animate().alpha(0.0F).setDuration(140L).withEndAction(new ViewRemover(overlay, 0)).start();
         return;
      case 17:
         MaterialButton materialButton = (MaterialButton)target;
         PagoActivity pagoActivity = (PagoActivity)argument;
         // Swaps this button for the codigo field and the usarCodigo view, then focuses the field.
         // Checks.throwUninitialized throws if either view was never assigned.
         materialButton.setVisibility(View.GONE);
         View codeInput = pagoActivity.codigo;
         if(codeInput == null) {
            Checks.throwUninitialized("codigo");
            throw null;
         }

         codeInput.setVisibility(View.VISIBLE);
         View useCodeButton = pagoActivity.usarCodigo;
         if(useCodeButton == null) {
            Checks.throwUninitialized("usarCodigo");
            throw null;
         }

         useCodeButton.setVisibility(View.VISIBLE);
         View codeInput2 = pagoActivity.codigo;
         if(codeInput2 == null) {
            Checks.throwUninitialized("codigo");
            throw null;
         }

         codeInput2.requestFocus();
         return;
      case 18:
         final ListRow filaAjuste = (ListRow)target;
         final ProfileSection perfilFragment = (ProfileSection)argument;
         MainActivity mainActivity2 = perfilFragment.activity;
         String accion = filaAjuste.action;
         final Object enlaces = filaAjuste.destinations;
         // Any action other than "invitar" opens one of the row's links.
         if(!accion.equals("invitar")) {
            // Links are tried in order, and the first one that starts without an exception ends
            // the click, while failed ones are skipped.
            for(String link : (List<String>)enlaces) {
               try {
                  mainActivity2.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
                  return;
               } catch(Exception ignored) {}
            }

            // Reached only when every link failed or the list is empty. The title is the row's
            // error text, or a default when that text is blank, and the message is the first link.
            AlertDialog.Builder builder = (new AlertDialog.Builder(mainActivity2)).setTitle(StringsKt.isBlank(filaAjuste.error)?"No pude abrir el enlace":filaAjuste.error);
            Object message = ListUtils.first((List<String>)enlaces);
            builder.setMessage((CharSequence)message);
            builder.setPositiveButton(AppSettings.getString("comun.cerrar", "Cerrar"), null);
            builder.show();
            return;
         }

         // For "invitar", when shareInvite returns false the fallback task is launched in the
         // activity's lifecycle scope, so it is cancelled along with that lifecycle.
         if(!AccountManager.shareInvite(mainActivity2, AccountManager.getAccount(mainActivity2))) {
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(mainActivity2), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new SuspendTask(8, perfilFragment, null).run((kotlin.coroutines.Continuation) continuation));
            return;
         }
         return;
      default:
         ProfileSection perfilFragment2 = (ProfileSection)target;
         MaterialSwitch materialSwitch = (MaterialSwitch)argument;
         MainActivity mainActivity5 = perfilFragment2.activity;
         // Counts rapid taps: each tap within 1500 ms of the previous one increments flags, and a
         // slower tap restarts the count at 1. Seven quick taps reach 7, which resets the count to
         // 0 and, if developer mode is off, checks the switch and shows a short toast.
         long elapsedRealtime = SystemClock.elapsedRealtime();
         if(elapsedRealtime-perfilFragment2.lastUpdate<1500L) {
            ++perfilFragment2.flags;
         } else {
            perfilFragment2.flags = 1;
         }

         perfilFragment2.lastUpdate = elapsedRealtime;
         if(perfilFragment2.flags>=7) {
            perfilFragment2.flags = 0;
            if(!DomainRouter.isDeveloperMode(mainActivity5)) {
               materialSwitch.setChecked(true);
               Toast.makeText(mainActivity5,
                     "Modo desarrollador activado", 0).show();
            }
         }

         return;
      }
   }
}
