/*
 * Acts as a one-argument callback that opens the given CineItem in the stored activity through
 * HolderFactory.open, and every kind value leads to that same call.
 */
package app.stream;

import holders.HolderFactory;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.dorvaro.mirror.CineActivity;

public final class CineCallback implements Function1 {

   public final int kind;
   public final CineActivity activity;

   public CineCallback(CineActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final Object invoke(Object value) {
      int kind = this.kind;
      CineActivity activity = this.activity;
      // The argument must be a CineItem, otherwise the cast throws ClassCastException.
      CineItem elementoCine = (CineItem)value;
      switch(kind) {
      case 0:
         HolderFactory.open(activity, elementoCine);
         break;
      default:
         HolderFactory.open(activity, elementoCine);
      }

      // Returns Unit so that Kotlin callers see a Unit-returning function.
      return Unit.INSTANCE;
   }
}
