package app.stream;

import android.view.View;

import app.functions.ActionFunction;
import app.recycler.RecyclerAdapter;
import app.runtime.CallableRef;

/**
 * Long-click handler. Kind 0 expects a ChannelListAdapter and a Channel payload; any other kind
 * expects a MenuEventAdapter and a MenuEvent.
 */
public final class ActionLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final RecyclerAdapter target;
    public final Object payload;

    public ActionLongClickListener(RecyclerAdapter target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0: {
                ChannelListAdapter adapter = (ChannelListAdapter) target;
                Channel channel = (Channel) payload;
                CallableRef itemclickhandler = adapter.itemClickHandler;
                boolean matchCondition;
                // Without a handler, the long click is not consumed. Otherwise the handler's
                // Boolean result decides, so the handler must be an ActionFunction that returns a
                // Boolean.
                if (itemclickhandler != null) {
                    matchCondition = ((Boolean) ((ActionFunction) itemclickhandler).invoke(channel)).booleanValue();
                } else {
                    matchCondition = false;
                }
                return matchCondition;
            }
            default: {
                MenuEventAdapter adapter = (MenuEventAdapter) target;
                MenuEvent menuevent = (MenuEvent) payload;
                ActionFunction itemlongclickhandler = adapter.onLongPress;
                if (itemlongclickhandler != null) {
                    itemlongclickhandler.invoke(menuevent);
                }
                // Consumed whenever a handler exists, whatever the handler does.
                return itemlongclickhandler != null;
            }
        }
    }
}
