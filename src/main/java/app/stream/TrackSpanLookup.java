package app.stream;

import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;

/**
 * Per-position span for the recycler. defaultResult is given to highlighted row types and 1 to
 * everything else.
 */
public final class TrackSpanLookup extends c1.g_2 {
    public final int mode;
    public final MainActivity activity;
    public final int defaultResult;

    public TrackSpanLookup(MainActivity activity, int defaultResult, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.defaultResult = defaultResult;
    }

    @Override
    public final int j(int position) {
        switch (this.mode) {
            case 0: {
                RecyclerView recycler = this.activity.recycler;
                if (recycler == null) {
                    n7.g_2.d("recycler");
                    throw null;
                }
                w3.d0_2 adapter = recycler.getAdapter();
                w3.b_2 groupAdapter = adapter instanceof w3.b_2 ? ((w3.b_2) adapter) : null;
                if (groupAdapter != null) {
                    // resolve which inner adapter and local position the global position belongs to
                    e8.n_2 controller = groupAdapter.d;
                    l.a_2 wrapperInfo = controller.f(position);
                    // The inner adapter and local position are copied out here because the lookup
                    // record is reset just below.
                    Pair pair = new Pair(((w3.w_2) wrapperInfo.c).c, wrapperInfo.a);
                    // Clears the record and hands it back to the controller. From here on only the
                    // values held in pair are valid.
                    wrapperInfo.b = false;
                    wrapperInfo.c = null;
                    wrapperInfo.a = -1;
                    controller.h = wrapperInfo;
                    w3.d0_2 innerAdapter = (w3.d0_2) pair.first;
                    if (innerAdapter instanceof ChannelListAdapter) {
                        Object second = pair.second;
                        // Throws if the local position is null.
                        second.getClass();
                        int localPosition = ((Number) second).intValue();
                        ArrayList rows = ((ChannelListAdapter) innerAdapter).rows;
                        // Only starred rows get defaultResult. Out-of-range positions and all
                        // other rows take 1.
                        return localPosition < 0 || localPosition >= rows.size() || !(rows.get(localPosition) instanceof StarredItem) ? 1 : this.defaultResult;
                    }
                }
                // If the adapter is not grouped, or the row belongs to another inner adapter, the
                // position gets defaultResult.
                return this.defaultResult;
            }
            default: {
                RecyclerView recycler = this.activity.recycler;
                ChannelListAdapter recyclerAdapter = null;
                if (recycler == null) {
                    n7.g_2.d("recycler");
                    throw null;
                }
                w3.d0_2 adapter = recycler.getAdapter();
                // Any adapter that is not a ChannelListAdapter gives 1 for every position.
                ChannelListAdapter channelListAdapter = adapter instanceof ChannelListAdapter ? ((ChannelListAdapter) adapter) : recyclerAdapter;
                if (channelListAdapter == null) {
                    return 1;
                }
                ArrayList rows = channelListAdapter.rows;
                if (position >= 0 && position < rows.size()) {
                    Object row = rows.get(position);
                    // Starred, session and cover rows get defaultResult. Everything else,
                    // including out-of-range positions, falls through to 1.
                    if (row instanceof StarredItem || row instanceof SessionBinding || row instanceof CoverItem) {
                        return this.defaultResult;
                    }
                }
            }
        }
        return 1;
    }
}
