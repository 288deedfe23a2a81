/*
 * Holds a continuation's saved url, name, count, input and flags for StreamResolver2.fetchStream.
 * h stores the input, sets the sign bit of flags and calls fetchStream again with null arguments
 * and this object.
 */
package app.stream;

public final class CoroutineState extends g7.c_2 {
    public String url;

    public String name;

    public int count;

    public Object input;

    public int flags;
    public final StreamResolver2 owner;

    public CoroutineState(StreamResolver2 owner, g7.c_2 continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object h(Object input) {
        this.input = input;
        flags |= Integer.MIN_VALUE;
        return owner.fetchStream(null, null, this);
    }
}
