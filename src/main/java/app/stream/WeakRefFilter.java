/*
 * Predicate over weak references that returns true when the referent has been collected or is
 * exactly the stored AdHost. kind selects a branch, and both branches apply the same test.
 */
package app.stream;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

public final class WeakRefFilter implements Function1 {
    public final int kind;
    public final AdHost target;

    public WeakRefFilter(AdHost adHost, int kind) {
        this.kind = kind;
        this.target = adHost;
    }

    @Override
    public final Object invoke(Object value) {
        Reference reference = (WeakReference) value;
        switch (this.kind) {
            case 0:
                reference.getClass();
                // The comparison is identity (==); a different AdHost instance that equals the
                // target still yields false.
                return reference.get() == null || reference.get() == this.target;
            default:
                reference.getClass();
                return reference.get() == null || reference.get() == this.target;
        }
    }
}
