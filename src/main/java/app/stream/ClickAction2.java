package app.stream;

import android.view.View;

public final class ClickAction2 implements View.OnClickListener {
   public final int kind;
   public final n7.m_2 owner;
   public final boolean closeOnTap;
   public final m7.l_2 target;
   public final Object payload;

   /**
    * Kind 0 expects a MenuOption payload and calls target.a. Any other kind expects the target to
    * be a DeviceCallback and the payload a String id.
    */
   public ClickAction2(n7.m_2 holder, boolean closeOnTap, m7.l_2 actionFunction, Object payload, int kind) {
      this.kind = kind;
      this.owner = holder;
      this.closeOnTap = closeOnTap;
      this.target = actionFunction;
      this.payload = payload;
   }

   @Override
   public final void onClick(View v) {
      switch (kind) {
         case 0: {
            MenuOption opc = (MenuOption) this.payload;
            ((m7.a_2) this.owner.n).b();
            // When closeOnTap is true, the action is not run at all.
            if (!closeOnTap) {
               this.target.a(opc);
            }
            return;
         }
         default: {
            DeviceCallback accion = (DeviceCallback) this.target;
            String id = (String) this.payload;
            ((m7.a_2) this.owner.n).b();
            if (!closeOnTap) {
               accion.accept(id);
            }
            return;
         }
      }
   }
}
