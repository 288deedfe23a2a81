/*
 * Handles dialog clicks by kind: picking a channel country, asking to confirm removal of a paired
 * device, launching that removal, or saving a typed profile name. Kind 1 builds the confirmation
 * dialog, and its positive button is a new kind 2 listener holding the same form and device. Kind
 * 2 therefore only runs after kind 1 has shown that dialog.
 */
package app.stream;

import android.content.DialogInterface;
import android.widget.EditText;

import app.cine.suspend.SuspendTask;
import pairing.PairingForm;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared click listener for several dialogs. The kind fixes the types that target and payload must
 * have: 0 takes a CanalActivity and a List, 1 a PairingForm and an ArrayList of Device, 2
 * a PairingForm and a Device, and any other kind an EditText and a ProfileSection.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;
   public final Object payload;

   public DialogClickListener(Object target, int kind, Object payload) {
      this.kind = kind;
      this.target = target;
      this.payload = payload;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      int kind = this.kind;
      Object payload = this.payload;
      Object target = this.target;
      switch (kind) {
         case 0: {
            CanalActivity activity = (CanalActivity) target;
            List countries = (List) payload;
            // which is the tapped item's index into the list of pairs. The pair's first element
            // becomes the activity's country and is stored through DomainRouter. Only then is the
            // UI refreshed, so it reads the new value.
            String country = activity.country = (String) ((kotlin.Pair) countries.get(which)).getFirst();
            DomainRouter.setChannelCountry(activity, country);
            activity.refreshUi(true);
            return;
         }
         case 1: {
            PairingForm adapter = (PairingForm) target;
            kotlin.Pair[] values = new kotlin.Pair[1];
            // which indexes the device list in the order its items were shown.
            Device device = (Device) ((ArrayList) payload).get(which);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder((MainActivity) adapter.host);
            String name = device.name;
            values[0] = new kotlin.Pair("nombre", name);
            // A configured title can place {nombre} anywhere; with the default, a device named
            // "Sala" gives "¿Quitar Sala?".
            androidx.appcompat.app.AlertDialog.Builder dialogBuilder = builder.setTitle(AppSettings.getFormatted("perfil.union_quitar_titulo", "\u00bfQuitar {nombre}?", values));
            String message = AppSettings.getString("perfil.union_separar_texto",
                  "Tu lista se queda en cada aparato, pero lo que hagas en uno ya no saldr\u00e1 en el otro.");
            dialogBuilder.setMessage(message);
            dialogBuilder.setPositiveButton(AppSettings.getString("perfil.union_quitar", "Quitar"), new DialogClickListener(adapter, 2, device));
            // A null listener means Cancel only dismisses the dialog.
            dialogBuilder.setNegativeButton(AppSettings.getString("comun.cancelar", "Cancelar"), null);
            dialogBuilder.show();
            return;
         }
         case 2: {
            PairingForm adapter = (PairingForm) target;
            String id = ((Device) payload).id;
            // Removal runs in the host activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed first.
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope((MainActivity) adapter.host), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new SuspendTask(adapter, id, null, 10));
            return;
         }
         default: {
            EditText editText = (EditText) target;
            ProfileSection section = (ProfileSection) payload;
            String trimmed = kotlin.text.StringsKt.trim((CharSequence) editText.getText().toString()).toString();
            // Empty or whitespace-only input leaves the stored name unchanged. "  Sala " is saved
            // as "Sala", and bindProfile then shows it.
            if (trimmed.length() > 0) {
               DomainRouter.setProfileName(section.activity, trimmed);
               section.bindProfile();
            }
            return;
         }
      }
   }
}
