package app.stream;

public final class RetryStepTask implements kotlin.jvm.functions.Function0 {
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
    public final Object invoke() {
        // Each run passes attempt + 1, so the next step sees one more try than this one.
        owner.processEvent(task, item, attempt + 1);
        return kotlin.Unit.INSTANCE;
    }
}
