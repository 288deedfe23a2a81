/*
 * Collects the results of two parallel lookups into shared arrays. Two instances are built over
 * the same doneFlags and results arrays: one with branch 0 and one with any other value. Each
 * instance marks its own flag slot, stores its HostEntry, and hands everything to
 * MotorTask.joinBranches.
 */
package app.stream;

public final class BranchCallback implements kotlin.jvm.functions.Function1 {
    /**
     * Branch 0 writes index 0 of doneFlags and results, and any other value writes index 1, so
     * both arrays need at least two slots.
     */
    public final int branch;
    public final int[] doneFlags;
    public final HostEntry[] results;
    public final kotlin.jvm.functions.Function1 onResult;
    public final MatchRowHolder rowHolder;
    public final MenuEvent menuEvent;
    public final kotlin.Pair extra;
    public final MotorTask motorTask;
    public final kotlin.jvm.functions.Function0 onFinish;

    public BranchCallback(int[] doneFlags, HostEntry[] results, kotlin.jvm.functions.Function1 onResult, MatchRowHolder rowHolder, MenuEvent menuEvent, kotlin.Pair extra, MotorTask motorTask, kotlin.jvm.functions.Function0 onFinish, int branch) {
        this.branch = branch;
        this.doneFlags = doneFlags;
        this.results = results;
        this.onResult = onResult;
        this.rowHolder = rowHolder;
        this.menuEvent = menuEvent;
        this.extra = extra;
        this.motorTask = motorTask;
        this.onFinish = onFinish;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.branch) {
            case 0:
                HostEntry result = (HostEntry) obj;
                int[] iArr = this.doneFlags;
                // The flag is set before joinBranches runs, so whichever branch arrives second
                // finds both flags at 1 and both results stored, provided the two instances share
                // the arrays.
                iArr[0] = 1;
                this.results[0] = result;
                // joinBranches is called after every arrival, not only the last one, so it
                // receives the partial state after the first branch as well.
                MotorTask.joinBranches(iArr, this.onResult, this.rowHolder, this.menuEvent, this.extra, this.results, this.motorTask, this.onFinish);
                return kotlin.Unit.INSTANCE;
            default:
                HostEntry result2 = (HostEntry) obj;
                int[] iArr2 = this.doneFlags;
                iArr2[1] = 1;
                this.results[1] = result2;
                MotorTask.joinBranches(iArr2, this.onResult, this.rowHolder, this.menuEvent, this.extra, this.results, this.motorTask, this.onFinish);
                return kotlin.Unit.INSTANCE;
        }
    }
}
