package app.stream;

import com.dorvaro.mirror.MainActivity;

/**
 * Adapts a three-argument callback to a MainActivity call. Kind 0 selects the event. Every other
 * kind goes through openOrSelectLive. The receiver is the object stored as o by the superclass.
 */
public final class ActivityCallback extends n7.f_2 implements a7.a_2 {
    public final int kind;

    public ActivityCallback(int i, Object obj, Class cls, String str, String str2, int i2, int i3, int i4) {
        super(i, obj, cls, str, str2, i2, i3);
        this.kind = i4;
    }

    /**
     * Arguments are cast to MenuEvent, MatchStatus and String in that order. Other types throw
     * ClassCastException.
     */
    public final Object g(Object obj, Object obj2, Object obj3) {
        Object receiver = this.o;
        switch (this.kind) {
            case 0: {
                MenuEvent event = (MenuEvent) obj;
                MatchStatus status = (MatchStatus) obj2;
                String type = (String) obj3;
                MainActivity activity = (MainActivity) receiver;
                int i = MainActivity.defaultFlag;
                activity.selectEvent(event, status, type);
                return a7.i_2.c;
            }
            case 1: {
                MenuEvent event2 = (MenuEvent) obj;
                MatchStatus status2 = (MatchStatus) obj2;
                String type2 = (String) obj3;
                MainActivity.openOrSelectLive((MainActivity) receiver, event2, status2, type2);
                return a7.i_2.c;
            }
            default: {
                MenuEvent event3 = (MenuEvent) obj;
                MatchStatus status3 = (MatchStatus) obj2;
                String type3 = (String) obj3;
                MainActivity.openOrSelectLive((MainActivity) receiver, event3, status3, type3);
                return a7.i_2.c;
            }
        }
    }
}
