/*
 * Caches the views of one match card so a RecyclerView adapter can bind them without repeated
 * lookups. Most views are required: the constructor throws NullPointerException when one of those
 * ids is absent. A few team and highlight views are looked up without a check, so one holder class
 * serves layouts that omit them. The mutable item field holds the MenuEvent tied to the row.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

import java.util.Objects;

public class MatchRowHolder extends RecyclerView.ViewHolder {

    public final LinearLayout tarjeta;
    public final TextView hora;
    public final TextView bandera;
    public final ImageView banderaImg;
    public final ImageView escudo1;
    public final ImageView escudo2;
    public final ImageView logoCanal;
    public final ImageView ligaLogo;
    /** The same view as ligaLogo, under the name the image listeners read. */
    public final ImageView leagueLogo;
    public final TextView campeonato;
    public final ImageView ligaBandera;
    public final View barraProbable;
    public final TextView partido;
    public final ImageView fuego;
    public final TextView realce;
    public final TextView envivo;
    public final ImageView aviso;
    public final TextView equipo1;
    public final TextView equipo2;
    public final ImageView escudoEq1;
    public final ImageView escudoEq2;
    public final View filaEq2;
    /**
     * The only non-final field; the constructor leaves it null.
     */
    public MenuEvent item;

    public MatchRowHolder(View v) {
        super(v);
        // Each requireNonNull lookup throws while the holder is being built if the inflated layout
        // lacks that id.
        View card = v.findViewById(R.id.card); Objects.requireNonNull(card); tarjeta = (LinearLayout) card;
        View hourView = v.findViewById(R.id.hour); Objects.requireNonNull(hourView); hora = (TextView) hourView;
        // bandera is the TextView with id flag, while banderaImg holds the separate image view.
        View leagueSummary = v.findViewById(R.id.flag); Objects.requireNonNull(leagueSummary); bandera = (TextView) leagueSummary;
        View flagImage = v.findViewById(R.id.banderaImg); Objects.requireNonNull(flagImage); banderaImg = (ImageView) flagImage;
        View shield1View = v.findViewById(R.id.escudo1); Objects.requireNonNull(shield1View); escudo1 = (ImageView) shield1View;
        View shield2View = v.findViewById(R.id.escudo2); Objects.requireNonNull(shield2View); escudo2 = (ImageView) shield2View;
        View channelLogoView = v.findViewById(R.id.logoCanal); Objects.requireNonNull(channelLogoView); logoCanal = (ImageView) channelLogoView;
        View leagueLogoView = v.findViewById(R.id.ligaLogo); Objects.requireNonNull(leagueLogoView); ligaLogo = (ImageView) leagueLogoView;
        leagueLogo = ligaLogo;
        // campeonato reads from id league, partido below from id match and envivo from id
        // liveBadge, so field and id names differ.
        View campeonatoView = v.findViewById(R.id.league); Objects.requireNonNull(campeonatoView); campeonato = (TextView) campeonatoView;
        View leagueFlagView = v.findViewById(R.id.banderaLiga); Objects.requireNonNull(leagueFlagView); ligaBandera = (ImageView) leagueFlagView;
        View probableBar = v.findViewById(R.id.barraProbable); Objects.requireNonNull(probableBar); barraProbable = probableBar;
        View resultView = v.findViewById(R.id.match); Objects.requireNonNull(resultView); partido = (TextView) resultView;
        // fuego and realce are unchecked casts of the lookup, so they are null in layouts without
        // those ids and binding code has to test them before use.
        fuego = (ImageView) v.findViewById(R.id.fuego);
        realce = (TextView) v.findViewById(R.id.realce);
        View liveView = v.findViewById(R.id.liveBadge); Objects.requireNonNull(liveView); envivo = (TextView) liveView;
        View warningView = v.findViewById(R.id.aviso); Objects.requireNonNull(warningView); aviso = (ImageView) warningView;
        // equipo1, equipo2, escudoEq1, escudoEq2 and filaEq2 are likewise optional: a layout
        // without these ids yields null fields, not an exception.
        equipo1 = (TextView) v.findViewById(R.id.equipo1);
        equipo2 = (TextView) v.findViewById(R.id.equipo2);
        escudoEq1 = (ImageView) v.findViewById(R.id.escudoEq1);
        escudoEq2 = (ImageView) v.findViewById(R.id.escudoEq2);
        filaEq2 = v.findViewById(R.id.filaEq2);
    }
}
