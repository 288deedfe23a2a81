/*
 * A deferred retry step: when run, it calls processEvent on the owner with the same task and event
 * and with the attempt count raised by one.
 */
package app.stream;

public final class RetryStepTask implements m7.a_2 {
    public final ItemHandler owner;
    public final Fetcher task;
    public final MenuEvent item;
    public final int attempt;

    public RetryStepTask(ItemHandler owner, Fetcher task, MenuEvent item, int attempt) {
        this.owner = owner;
        this.task = task;
        this.item = item;
        this.attempt = attempt;
    }

    @Override
    public final Object b() {
        owner.processEvent(task, item, attempt + 1);
        return a7.i_2.c;
    }
}
