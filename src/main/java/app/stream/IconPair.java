package app.stream;

import android.widget.ImageView;

/** Par de iconos de una vista con dos indicadores de estado. */
public final class IconPair {
	public final ImageView primaryView;
	public final ImageView secondaryView;
	public boolean primarySelected;
	public boolean secondarySelected;

	/**
	 * Views are fixed at construction, and both selection flags start false.
	 */
	public IconPair(ImageView primary, ImageView secondary) {
		this.primaryView = primary;
		this.secondaryView = secondary;
	}
}
