package app.stream;

import java.util.HashMap;

public final class AppState {
    public static final AppState INSTANCE = new AppState();
    /**
     * One HashMap shared by the whole process. HashMap itself is not synchronized.
     */
    public static final HashMap cache = new HashMap<>();
    public static final a8.d_2 scope = w7.b0_2.a(f5.a_2.J(new w7.m1_2(), w7.i0.b));
}
