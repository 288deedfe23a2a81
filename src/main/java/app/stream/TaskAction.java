package app.stream;

/**
 * An action the player runs later, such as reopening the stream without sound.
 */
public interface TaskAction {
    void execute();
}
