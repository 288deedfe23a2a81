package dialogs;

/** A shown popup that can be closed by whoever opened it. */
public interface PopupHandle {
    void close();
}
