/*
 * Binds a list of Channel objects to rows of a RecyclerView for CanalActivity. onCreateViewHolder
 * inflates one row layout into a ChannelRowHolder. onBindViewHolder fills that row from the
 * channel at the position, using the activity's current channel, its favorites and the channel's
 * availability to pick the background, star icon, opacity, label and click handling. items starts
 * as an empty list, so the count is zero until a list is assigned.
 */
package app.stream;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.util.CatalogUtils;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.R;

import java.util.List;
import java.util.Objects;

public final class CanalAdapter extends RecyclerView.Adapter {
    public final CanalActivity activity;
    public List items = kotlin.collections.EmptyList.INSTANCE;

    public CanalAdapter(CanalActivity canalActivity) {
        this.activity = canalActivity;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder g, int i) {
        final Channel channel = (Channel) this.items.get(i);
        ChannelRowHolder aVar = (ChannelRowHolder) g;
        ImageView imageView = aVar.logo;
        final View viewA = aVar.itemView;
        ImageView imageView2 = aVar.star;
        View view = aVar.dataRow;
        TextView textView = aVar.name;
        final CanalActivity canalActivity = this.activity;
        String str = channel.name;
        String motivo = channel.motivo;
        textView.setText(str);
        String id = channel.id;
        boolean z;
        // A blank id never counts as the playing channel. With no current channel, the id is
        // compared with null, which is false.
        if (!kotlin.text.StringsKt.isBlank(id)) {
            Channel channel2 = canalActivity.currentChannel;
            z = id.equals(channel2 != null ? channel2.id : null);
        } else {
            z = false;
        }

        view.setBackgroundResource(z ? R.drawable.baldosa_sonando : R.drawable.baldosa);

        float f = 8.0f;
        canalActivity.loadChannelLogo(imageView, channel, f, CanalActivity.loadLogo(imageView, channel));
        boolean isFavorite = DomainRouter.isFavorite(canalActivity, id);

        imageView2.setImageResource(isFavorite ? R.drawable.ic_star : R.drawable.ic_star_outline);
        imageView2.setOnClickListener(new ClickDispatcher(canalActivity, 3, channel));

        // An unavailable channel stays in the list but is dimmed to the opacity CatalogUtils
        // returns, and its star is hidden, so it cannot be favorited from here.
        boolean available = CatalogUtils.isAvailable(channel);
        float opacityForStatus = CatalogUtils.getOpacityForStatus(channel);

        viewA.setAlpha(opacityForStatus);
        imageView2.setVisibility(available ? View.VISIBLE : View.GONE);

        // For an unavailable channel with a non-blank motivo, the label becomes two lines: the
        // name, then motivo at 80% size in the muted color. length marks the end of the name, so
        // both spans cover only the newline and motivo. For example, name "A" and motivo "B" give
        // "A\nB" with spans from 1 to 3.
        if (!available && !kotlin.text.StringsKt.isBlank(motivo)) {
            SpannableStringBuilder spannableStringBuilderAppend = new SpannableStringBuilder(channel.name);
            int length = spannableStringBuilderAppend.length();
            spannableStringBuilderAppend.append("\n").append(motivo);
            spannableStringBuilderAppend.setSpan(new RelativeSizeSpan(0.8f), length, spannableStringBuilderAppend.length(), 0);
            spannableStringBuilderAppend.setSpan(new ForegroundColorSpan(canalActivity.getColor(R.color.muted)), length, spannableStringBuilderAppend.length(), 0);
            textView.setText(spannableStringBuilderAppend);
        }

        // Rows are recycled, so the listener and clickable flag are set on every bind. Passing
        // null removes a listener left over from an earlier channel that was available.
        ActionClickListener2 clickListener = null;
        if (available) {
            clickListener = new ActionClickListener2(z, canalActivity, channel, 0);
        }
        view.setOnClickListener(clickListener);
        view.setClickable(available);
        viewA.setOnClickListener(clickListener);
        viewA.setClickable(available);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = Objects.requireNonNull(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_canal_fila, viewGroup, false));
        return new ChannelRowHolder(view);
    }
}
