package app.stream;

import android.content.DialogInterface;
import android.widget.EditText;

import app.cine.suspend.SuspendTask;
import app.profile.CronetEngineAdapter;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared click listener for several dialogs. The kind fixes the types that target and payload must
 * have: 0 takes a CanalActivity and a List, 1 a CronetEngineAdapter and an ArrayList of Device, 2
 * a CronetEngineAdapter and a Device, and any other kind an EditText and a ProfileSection.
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
            // The tapped row index picks the entry, so the list must be in the same order as the
            // dialog's items.
            String country = activity.country = (String) ((a7.d_2) countries.get(which)).n;
            DomainRouter.setChannelCountry(activity, country);
            activity.refreshUi(true);
            return;
         }
         case 1: {
            CronetEngineAdapter adapter = (CronetEngineAdapter) target;
            a7.d_2[] values = new a7.d_2[1];
            Device device = (Device) ((ArrayList) payload).get(which);
            g.f_2 builder = new g.f_2((MainActivity) adapter.activity);
            String name = device.name;
            values[0] = new a7.d_2("nombre", name);
            g.f_2 dialogBuilder = builder.setTitle(AppSettings.getFormatted("perfil.union_quitar_titulo", "\u00bfQuitar {nombre}?", values));
            String message = AppSettings.getString("perfil.union_separar_texto",
                  "Tu lista se queda en cada aparato, pero lo que hagas en uno ya no saldr\u00e1 en el otro.");
            dialogBuilder.a.f = message;
            // Confirming builds this class again with kind 2, so the device is removed only after
            // this second dialog is accepted.
            dialogBuilder.b(AppSettings.getString("perfil.union_quitar", "Quitar"), new DialogClickListener(adapter, 2, device));
            dialogBuilder.a(AppSettings.getString("comun.cancelar", "Cancelar"), null);
            dialogBuilder.c();
            return;
         }
         case 2: {
            CronetEngineAdapter adapter = (CronetEngineAdapter) target;
            String id = ((Device) payload).id;
            w7.b0_2.p(androidx.lifecycle.j0_2.d((MainActivity) adapter.activity), null, new SuspendTask(adapter, id, null, 10), 3);
            return;
         }
         default: {
            EditText editText = (EditText) target;
            ProfileSection section = (ProfileSection) payload;
            String trimmed = v7.k_2.O0(editText.getText().toString()).toString();
            // An empty result leaves the stored profile name unchanged.
            if (trimmed.length() > 0) {
               DomainRouter.setProfileName(section.activity, trimmed);
               section.bindProfile();
            }
            return;
         }
      }
   }
}
