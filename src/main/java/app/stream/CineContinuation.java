/*
 * Resume frame for the suspending CineActivity.search: h stores the resumed value, sets label's
 * high bit and calls search again with this frame, so search continues from the state saved here.
 */
package app.stream;

import com.dorvaro.mirror.CineActivity;

public final class CineContinuation extends g7.c_2 {
    public String title;

    public Object result;
    public final CineActivity activity;
    public int label;

    public CineContinuation(CineActivity cineActivity, g7.c_2 continuation) {
        super(continuation);
        this.activity = cineActivity;
    }

    @Override
    public final Object h(Object value) {
        this.result = value;
        // flag the state machine as resumed
        this.label |= 0x80000000;
        return CineActivity.search(this.activity, null, this);
    }
}
