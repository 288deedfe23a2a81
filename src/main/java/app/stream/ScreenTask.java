package app.stream;

/** A piece of screen work handed to DeferredAction to run later. */
public interface ScreenTask {
    void perform();
}
