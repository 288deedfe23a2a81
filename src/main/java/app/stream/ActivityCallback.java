/*
 * Wraps a MainActivity member as a Kotlin three-argument function, so code that only holds a
 * Function3 can pass on a menu event, its match status and a type string. The first six
 * constructor arguments go to FunctionReferenceImpl as given, and kind picks the branch that
 * invoke takes.
 */
package app.stream;

import com.dorvaro.mirror.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Adapts a three-argument callback to a MainActivity call. Kind 0 selects the event. Every other
 * kind goes through openOrSelectLive. The receiver is the object stored by the superclass.
 */
public final class ActivityCallback extends FunctionReferenceImpl implements Function3 {
    /**
     * Fixed at construction, so one instance always takes the same branch.
     */
    public final int kind;

    public ActivityCallback(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2);
        this.kind = i4;
    }

    /**
     * Arguments are cast to MenuEvent, MatchStatus and String in that order, so passing them in
     * another order throws ClassCastException. The result is always Unit.
     */
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0: {
                MenuEvent event = (MenuEvent) obj;
                MatchStatus status = (MatchStatus) obj2;
                String type = (String) obj3;
                MainActivity activity = (MainActivity) receiver;
                int i = MainActivity.defaultFlag;
                activity.selectEvent(event, status, type);
                return Unit.INSTANCE;
            }
            case 1: {
                MenuEvent event2 = (MenuEvent) obj;
                MatchStatus status2 = (MatchStatus) obj2;
                String type2 = (String) obj3;
                MainActivity.openOrSelectLive((MainActivity) receiver, event2, status2, type2);
                return Unit.INSTANCE;
            }
            default: {
                MenuEvent event3 = (MenuEvent) obj;
                MatchStatus status3 = (MatchStatus) obj2;
                String type3 = (String) obj3;
                MainActivity.openOrSelectLive((MainActivity) receiver, event3, status3, type3);
                return Unit.INSTANCE;
            }
        }
    }
}
