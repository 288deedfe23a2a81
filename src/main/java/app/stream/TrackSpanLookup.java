/*
 * Grid span sizes for MainActivity's recycler, chosen by mode. Mode 0 expects a ConcatAdapter:
 * positions inside a ChannelListAdapter get defaultResult only for StarredItem rows and 1
 * otherwise, while positions in any other inner adapter get defaultResult. Any other mode expects
 * a ChannelListAdapter directly: StarredItem, SessionBinding and CoverItem rows get defaultResult
 * and the rest 1.
 */
package app.stream;

import android.util.Pair;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;

public final class TrackSpanLookup extends androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup {
    /**
     * 0 selects the ConcatAdapter lookup; any other value selects the direct ChannelListAdapter
     * lookup.
     */
    public final int mode;
    public final MainActivity activity;
    public final int defaultResult;

    public TrackSpanLookup(MainActivity activity, int defaultResult, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.defaultResult = defaultResult;
    }

    @Override
    public final int getSpanSize(int position) {
        switch (this.mode) {
            case 0: {
                RecyclerView recycler = this.activity.recycler;
                // Reading recycler before it is set throws UninitializedPropertyAccessException,
                // as Kotlin lateinit does.
                if (recycler == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                    throw null;
                }
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = recycler.getAdapter();
                androidx.recyclerview.widget.ConcatAdapter groupAdapter = adapter instanceof androidx.recyclerview.widget.ConcatAdapter ? ((androidx.recyclerview.widget.ConcatAdapter) adapter) : null;
                if (groupAdapter != null) {
                    // resolve which inner adapter and local position the global position belongs to
                    Pair wrapped = groupAdapter.getWrappedAdapterAndPosition(position);
                    Pair pair = new Pair(wrapped.first, wrapped.second);
                    androidx.recyclerview.widget.RecyclerView.Adapter innerAdapter = (androidx.recyclerview.widget.RecyclerView.Adapter) pair.first;
                    if (innerAdapter instanceof ChannelListAdapter) {
                        Object second = pair.second;
                        second.getClass();
                        int localPosition = ((Number) second).intValue();
                        ArrayList rows = ((ChannelListAdapter) innerAdapter).rows;
                        // An out-of-range local position yields 1 rather than throwing.
                        return localPosition < 0 || localPosition >= rows.size() || !(rows.get(localPosition) instanceof StarredItem) ? 1 : this.defaultResult;
                    }
                }
                // With no ConcatAdapter, or an inner adapter of another type, the row gets
                // defaultResult.
                return this.defaultResult;
            }
            default: {
                RecyclerView recycler = this.activity.recycler;
                ChannelListAdapter recyclerAdapter = null;
                if (recycler == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                    throw null;
                }
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = recycler.getAdapter();
                ChannelListAdapter channelListAdapter = adapter instanceof ChannelListAdapter ? ((ChannelListAdapter) adapter) : recyclerAdapter;
                if (channelListAdapter == null) {
                    // Without a ChannelListAdapter attached, including with no adapter at all,
                    // every position spans 1.
                    return 1;
                }
                ArrayList rows = channelListAdapter.rows;
                // Out-of-range positions skip the type check and fall through to a span of 1.
                if (position >= 0 && position < rows.size()) {
                    Object row = rows.get(position);
                    if (row instanceof StarredItem || row instanceof SessionBinding || row instanceof CoverItem) {
                        return this.defaultResult;
                    }
                }
            }
        }
        return 1;
    }
}
