package app.stream;

import com.dorvaro.mirror.R;

public final class StarredItem extends PlaybackBase {
   public final String title;
   public final int iconRes;
   public final boolean healthy;

   // flags: bit 2 clears the icon, bit 4 marks the item as not healthy
   public StarredItem(String title, int flags) {
      super();
      // Other bits are ignored. With flags 0 the item shows the star and counts as healthy.
      int iconRes = (flags & 2) != 0 ? 0 : R.drawable.ic_star;
      boolean healthy = (flags & 4) == 0;
      this.title = title;
      this.iconRes = iconRes;
      this.healthy = healthy;
   }
}
