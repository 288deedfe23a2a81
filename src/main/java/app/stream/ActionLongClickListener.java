package app.stream;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

/**
 * Long-click handler. Kind 0, the only kind its callers use, expects a ChannelListAdapter and a
 * Channel payload.
 */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final RecyclerView.Adapter target;
    public final Object payload;

    public ActionLongClickListener(RecyclerView.Adapter target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            default: {
                ChannelListAdapter adapter = (ChannelListAdapter) target;
                Channel channel = (Channel) payload;
                Function1 itemclickhandler = adapter.itemClickHandler;
                boolean matchCondition;
                // Without a handler, the long click is not consumed. Otherwise the handler's
                // Boolean result decides, so the handler must be a Function1 that returns a
                // Boolean.
                if (itemclickhandler != null) {
                    matchCondition = ((Boolean) ((Function1) itemclickhandler).invoke(channel)).booleanValue();
                } else {
                    matchCondition = false;
                }
                return matchCondition;
            }
        }
    }
}
