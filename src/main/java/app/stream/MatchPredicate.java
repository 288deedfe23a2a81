/*
 * Function0 that returns true only when the StreamRacer's epoch equals expectedFirst, its
 * attemptNumber equals expectedSecond and finished is set. Both mode values run the same check.
 */
package app.stream;

import kotlin.jvm.functions.Function0;

public final class MatchPredicate implements Function0 {
   public final int mode;
   public final int expectedFirst;
   public final StreamRacer target;
   public final int expectedSecond;

   public MatchPredicate(int expectedFirst, StreamRacer target, int expectedSecond, int mode) {
      this.mode = mode;
      this.expectedFirst = expectedFirst;
      this.target = target;
      this.expectedSecond = expectedSecond;
   }

   @Override
   public final Object invoke() {
      switch(this.mode){
         case 0: {
            boolean matches = false;
            // The fields are read at invoke time, not at construction, so the result reflects the
            // racer's state when the predicate is called.
            int epoch = this.target.epoch;
            if (this.expectedFirst == epoch) {
               int attempt = this.target.attemptNumber;
               if (this.expectedSecond == attempt && this.target.finished) {
                  matches = true;
               }
            }

            return matches;
         }
         default: {
            boolean matches = false;
            int epoch = this.target.epoch;
            if (this.expectedFirst == epoch) {
               int attempt = this.target.attemptNumber;
               if (this.expectedSecond == attempt && this.target.finished) {
                  matches = true;
               }
            }

            return matches;
         }
      }
   }
}
