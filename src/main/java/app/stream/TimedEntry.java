package app.stream;

/** Entrada con marca de tiempo, nombre, indicador y un contador que empieza en 1. */
public final class TimedEntry {
    public final long timestamp;
    public final String name;
    public final boolean flag;
    /**
     * The only mutable field. It starts at 1 to count the entry being created.
     */
    public int count;

    public TimedEntry(long timestamp, String name, boolean flag) {
        this.timestamp = timestamp;
        this.name = name;
        this.flag = flag;
        this.count = 1;
    }
}
