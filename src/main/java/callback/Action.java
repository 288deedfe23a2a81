package callback;

/**
 * Something to do after a step finished, for example refreshing a screen once pairing went
 * through.
 */
public interface Action {
    void perform();
}
