/*
 * Continuation state for a suspending LogoCatalog.fetchLogos call. context and text keep values
 * across a suspension, and invokeSuspend stores the result, sets the sign bit of label and
 * re-enters fetchLogos with this state.
 */
package app.stream;

import android.content.Context;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeState extends ContinuationImpl {
   public Context context;
   public String text;
   public Object result;
   public int label;
   public final LogoCatalog owner;

   public ResumeState(LogoCatalog owner, ContinuationImpl completion) {
      super(completion);
      this.owner = owner;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      this.label |= Integer.MIN_VALUE;
      return this.owner.fetchLogos(null, this);
   }
}
