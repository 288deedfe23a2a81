/*
 * Click listener that first runs the Function0 held in owner.element and then, unless closeOnTap
 * is true, passes payload to target; the two branches differ only in the payload cast.
 */
package app.stream;

import android.view.View;

public final class ClickAction2 implements View.OnClickListener {
   public final int kind;
   /**
    * Its element is read at click time, so it may be set after this listener is built, but it must
    * hold a Function0 by the first click.
    */
   public final kotlin.jvm.internal.Ref.ObjectRef owner;
   public final boolean closeOnTap;
   public final kotlin.jvm.functions.Function1 target;
   public final Object payload;

   /**
    * Kind 0 expects a MenuOption payload and calls target.a. Any other kind expects the target to
    * take the payload, a String id.
    */
   public ClickAction2(kotlin.jvm.internal.Ref.ObjectRef holder, boolean closeOnTap, kotlin.jvm.functions.Function1 actionFunction, Object payload, int kind) {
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
            // The cast comes first, so a payload of the wrong type throws ClassCastException
            // before the owner action or target runs.
            MenuOption opc = (MenuOption) this.payload;
            ((kotlin.jvm.functions.Function0) this.owner.element).invoke();
            // With closeOnTap true a tap only runs the owner action.
            if (!closeOnTap) {
               this.target.invoke(opc);
            }
            return;
         }
         default: {
            kotlin.jvm.functions.Function1 accion = this.target;
            String id = (String) this.payload;
            ((kotlin.jvm.functions.Function0) this.owner.element).invoke();
            if (!closeOnTap) {
               accion.invoke(id);
            }
            return;
         }
      }
   }
}
