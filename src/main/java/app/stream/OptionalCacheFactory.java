/*
 * Overrides c to return the base class's factory b as is, or wrapped in c2.x0_2 when wrapFactory
 * was set at construction.
 */
package app.stream;

import android.content.Context;

public final class OptionalCacheFactory extends q1.l_2 {

    public final boolean wrapFactory;

    public OptionalCacheFactory(Context context, boolean z10) {
        super(context);
        this.wrapFactory = z10;
    }

    @Override // q1.l_2
    public final z1.k_2 c() {
        f5.b_2 factory = b;
        // 21 is passed unchanged as the first constructor argument of the wrapper.
        return this.wrapFactory ? new c2.x0_2(21, factory) : factory;
    }
}
