/*
 * Serves as the continuation for SignInSync.fetchNewItems. When resumed, it stores the result,
 * sets the top bit of flags and calls fetchNewItems again with itself as the continuation.
 */
package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import app.account.SignInSync;

public final class SuspendWrapper extends ContinuationImpl {
   @SuppressWarnings("unused")
   public int retry;
   @SuppressWarnings("unused")
   public Object result;
   @SuppressWarnings("unused")
   public int pending;
   public int flags;
   @SuppressWarnings("unused")
   public int stateIndex;
   @SuppressWarnings("unused")
   public int resultCount;
   public final SignInSync block;

   public SuspendWrapper(SignInSync block, ContinuationImpl continuation) {
      super(continuation);
      this.block = block;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      this.result = result;
      // Integer.MIN_VALUE sets only the sign bit, so the other bits in flags stay unchanged.
      this.flags |= Integer.MIN_VALUE;
      return this.block.fetchNewItems(this);
   }
}
