package app.stream;

/** One probed target of the route check, named by its group and its own name for the log. */
public final class ProbeTarget {
    public final String group;
    public final String name;

    public ProbeTarget(String group, String name) {
        this.group = group;
        this.name = name;
    }
}
