/*
 * Exposes MatchResult.next as a one-argument function reference; findAll$default passes NEXT to
 * generateSequence so each match yields the following one until none is left.
 */
package app.mirror.tasks;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.text.MatchResult;

public final class NextMatchFunction extends FunctionReferenceImpl implements Function1 {

    public static final NextMatchFunction NEXT = new NextMatchFunction(1, MatchResult.class, "next", "next()Lkotlin/text/MatchResult;", 0);

    public NextMatchFunction(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        MatchResult p = (MatchResult) obj;
        return p.next();
    }
}
