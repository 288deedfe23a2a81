/*
 * RecyclerView holder for a match row. The constructor looks up each child view once and keeps
 * typed references, so binding code can fill in the background, stripe, league logo and text, two
 * shield images, parts, date, title and league without searching the view tree again.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

public final class MatchViewHolder extends RecyclerView.ViewHolder {
    public final ImageView backgroundImage;
    public final View stripe;
    public final ImageView leagueLogo;
    public final TextView leagueText;
    public final ImageView shield1;
    public final ImageView shield2;
    public final TextView parts;
    public final TextView date;
    public final TextView title;
    public final TextView league;

    public MatchViewHolder(View itemView) {
        super(itemView);
        View v = itemView.findViewById(R.id.fondo);
        // getClass on a null lookup throws NullPointerException, so a layout missing any of these
        // ids fails at construction rather than later during binding.
        v.getClass();
        backgroundImage = (ImageView) v;
        v = itemView.findViewById(R.id.franja);
        v.getClass();
        // stripe is kept as a plain View; every other child is cast to ImageView or TextView.
        stripe = v;
        v = itemView.findViewById(R.id.ligaLogo);
        v.getClass();
        leagueLogo = (ImageView) v;
        v = itemView.findViewById(R.id.ligaTexto);
        v.getClass();
        leagueText = (TextView) v;
        v = itemView.findViewById(R.id.escudo1);
        v.getClass();
        shield1 = (ImageView) v;
        v = itemView.findViewById(R.id.escudo2);
        v.getClass();
        shield2 = (ImageView) v;
        v = itemView.findViewById(R.id.partes);
        v.getClass();
        parts = (TextView) v;
        v = itemView.findViewById(R.id.fecha);
        v.getClass();
        date = (TextView) v;
        v = itemView.findViewById(R.id.titulo);
        v.getClass();
        title = (TextView) v;
        v = itemView.findViewById(R.id.liga);
        v.getClass();
        league = (TextView) v;
    }
}
