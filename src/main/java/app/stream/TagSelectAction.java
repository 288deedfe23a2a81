/*
 * Function0 that calls its DrawLogger with a fixed tag and returns Unit: kind 0 passes liga, kind
 * 1 passes canal, and any other kind passes bandera.
 */
package app.stream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TagSelectAction implements Function0 {
   public final int kind;
   public final DrawLogger target;

   public TagSelectAction(DrawLogger target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object invoke() {
      switch(this.kind){
         case 0:
            this.target.invoke("liga");
            return Unit.INSTANCE;
         case 1:
            this.target.invoke("canal");
            return Unit.INSTANCE;
         default:
            this.target.invoke("bandera");
            return Unit.INSTANCE;
      }
   }
}
