package app.stream;

import a7.Unit;
import m7.Task;

public final class TagSelectAction implements Task {
   public final int kind;
   public final DrawLogger target;

   public TagSelectAction(DrawLogger target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final Object run() {
      // Kind 0 sends "liga", kind 1 sends "canal", and every other value sends "bandera". The
      // result is always Unit.
      switch(this.kind){
         case 0:
            this.target.accept("liga");
            return Unit.INSTANCE;
         case 1:
            this.target.accept("canal");
            return Unit.INSTANCE;
         default:
            this.target.accept("bandera");
            return Unit.INSTANCE;
      }
   }
}
