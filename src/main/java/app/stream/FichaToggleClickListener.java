package app.stream;

import android.view.View;

import com.dorvaro.mirror.CineFichaActivity;

/**
 * Tabs of the title sheet. Kind 0 is the episodes tab and any other kind the "more like this"
 * tab; the choice is kept in the activity's modoPelicula and the panels are shown to match.
 */
public final class FichaToggleClickListener implements View.OnClickListener {
    public final CineFichaActivity activity;
    public final View episodesTab;
    public final View similarTab;
    public final boolean noEpisodes;
    public final View similarPanel;
    public final int kind;

    public FichaToggleClickListener(CineFichaActivity activity, View episodesTab, View similarTab, boolean noEpisodes, View similarPanel, int kind) {
        this.activity = activity;
        this.episodesTab = episodesTab;
        this.similarTab = similarTab;
        this.noEpisodes = noEpisodes;
        this.similarPanel = similarPanel;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.activity.modoPelicula = false;
                break;
            default:
                this.activity.modoPelicula = true;
                break;
        }
        // The status line only comes back with the episodes tab of a season without episodes.
        CineFichaActivity.mostrarPestana(this.episodesTab, this.activity, this.similarTab, this.noEpisodes, this.similarPanel);
    }
}
