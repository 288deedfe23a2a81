/*
 * Binds the profile screen of MainActivity. The constructor attaches click listeners to each row,
 * seeds the developer-mode switch and builds the icon lookup, while bindProfile refills every
 * value from stored settings and can be called again to refresh. bindProfile fans out to
 * bindCountry, bindOpenInRow and bindJoinRow, and rebuilds the community list only when
 * InviteKeywords.cache holds a list different from communityList, the one last drawn. Rows that do
 * not apply are hidden with View.GONE (8) and shown with View.VISIBLE (0).
 */
package app.stream;

import kotlin.Pair;
import android.icu.util.TimeZone;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b6.CheckedChangeDispatcher;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import com.google.android.material.datepicker.o_2;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import androidx.media3.common.util.UriUtil;
import kotlinx.coroutines.CoroutineScope;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;
import app.util.ArrayUtils;
import app.util.MapUtils;

public final class ProfileSection {
   public final MainActivity activity;
   public final View root;
   public final CoroutineScope prefs;
   public final ActivityRefreshTask host;
   public final Object iconMap;
   public ArrayList communityList;
   public int flags;
   public long lastUpdate;

   public ProfileSection(MainActivity activity, View root, CoroutineScope prefs, ActivityRefreshTask host) {
      super();
      this.activity = activity;
      this.root = root;
      this.prefs = prefs;
      this.host = host;
      // Each row gets a ProfileClickListener told apart by the integer code passed with it.
      root.findViewById(R.id.rowName).setOnClickListener(new ProfileClickListener(this, 0));
      root.findViewById(R.id.rowCountry).setOnClickListener(new ProfileClickListener(this, 4));
      root.findViewById(R.id.rowAbrirEn).setOnClickListener(new ProfileClickListener(this, 5));
      root.findViewById(R.id.rowTelegram).setOnClickListener(new ProfileClickListener(this, 6));
      root.findViewById(R.id.rowInvitar).setOnClickListener(new ProfileClickListener(this, 7));
      root.findViewById(R.id.rowTutorial).setOnClickListener(new ProfileClickListener(this, 8));
      root.findViewById(R.id.rowUnir).setOnClickListener(new ProfileClickListener(this, 9));
      root.findViewById(R.id.rowCodigo).setOnClickListener(new ProfileClickListener(this, 1));
      root.findViewById(R.id.rowActualizar).setOnClickListener(new ProfileClickListener(this, 2));
      root.findViewById(R.id.rowProbarCorte).setOnClickListener(new ProfileClickListener(this, 3));
      // The switch starts from the saved developer-mode flag, and applyDeveloperMode runs once
      // here so the team tools match it before any change event fires.
      MaterialSwitch devSwitch = (MaterialSwitch)root.findViewById(R.id.swModoDesarrollador);
      devSwitch.setChecked(DomainRouter.isDeveloperMode(activity));
      this.applyDeveloperMode(devSwitch.isChecked());
      // The switch itself takes no taps or focus: its row and the version row receive the clicks,
      // and changes to its checked state go to CheckedChangeDispatcher with code 1.
      devSwitch.setClickable(false);
      devSwitch.setFocusable(false);
      root.findViewById(R.id.rowModoDesarrollador).setOnClickListener(new o_2(18, devSwitch));
      devSwitch.setOnCheckedChangeListener(new CheckedChangeDispatcher(1, this));
      root.findViewById(R.id.rowVersion).setOnClickListener(new ClickDispatcher(this, 19, devSwitch));
      // Maps the icon keys that community rows carry to bundled drawables, used as placeholder or
      // fallback in bindProfile; a key missing from the map yields null.
      this.iconMap = MapUtils.mapOf(new Pair[]{new Pair("enviar", R.drawable.ic_enviar), new Pair("compartir", R.drawable.ic_compartir), new Pair("aviso", R.drawable.ic_aviso), new Pair("persona", R.drawable.ic_person_linea), new Pair("estrella", R.drawable.ic_star_outline), new Pair("tv", R.drawable.ic_tab_channels_linea)});
   }

   /**
    * Shows or hides the developer divider, row, explanation text and rowProbarCorte together, then
    * sets the explanation text whether or not it is visible.
    */
   public final void applyDeveloperMode(boolean enabled) {
      int visibility;
      if (enabled) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      Iterator ids = ArrayUtils.listOf(new Integer[]{R.id.divModoDesarrollador, R.id.rowModoDesarrollador, R.id.txtModoDesarrollador, R.id.rowProbarCorte}).iterator();

      while(ids.hasNext()) {
         this.root.findViewById(((Number)ids.next()).intValue()).setVisibility(visibility);
      }

      ((TextView)this.root.findViewById(R.id.txtModoDesarrollador)).setText(
         "Herramientas del equipo: filtros y canales caídos en Canales, elegir la ruta manteniendo pulsado, y la agenda nueva o vieja al lado de «En vivo». Al apagarlo se vuelve a esconder."
      );
   }

   // Spanish display name of a country code, or the time zone id when the code is blank.
   public static String countryName(String code) {
      if (StringUtils.isBlank(code)) {
         // A blank code falls back to the system time-zone id, so the label shows an id such as
         // Europe/Madrid instead of a country name.
         return ZoneId.systemDefault().getId();
      } else {
         return (new Locale("", code)).getDisplayCountry(new Locale("es"));
      }
   }

   /**
    * Guesses a country code from the device: first the ICU region of the default time zone, then
    * the country of the first configured locale.
    */
   public final String detectCountryCode() {
      String zoneId = ZoneId.systemDefault().getId();
      String region = "";

      try {
         // getRegion can throw for zone ids ICU does not recognise; catching it leaves region
         // empty, so the locale fallback runs.
         region = TimeZone.getRegion(zoneId);
      } catch (Exception ignored) {
      }

      // Region 001 is the world region ICU gives for zones with no country, such as UTC, so it is
      // handled like a blank result.
      if (region == null || StringUtils.isBlank(region) || region.equals("001")) {
         region = this.activity.getResources().getConfiguration().getLocales().get(0).getCountry();
      }

      return region != null ? region : "";
   }

   /**
    * Sets the country label and flag for a code, with both flag lookups keyed by the Spanish
    * display name rather than the code. The remote flag loads with the bundled flag as
    * placeholder, the bundled flag alone loads through Coil, and with neither the flag view is
    * hidden.
    */
   public final void bindCountryFlag(String code) {
      View root = this.root;
      TextView countryView = (TextView)root.findViewById(R.id.valCountry);
      // Does nothing when the layout lacks valCountry.
      if (countryView != null) {
         ImageView flagView = (ImageView)root.findViewById(R.id.imgCountry);
         String name = countryName(code);
         countryView.setText(name);
         if (flagView != null) {
            String flagUrl = SportsCatalog.lookupCanonicalName(name);
            Number flagResource = SportsCatalog.findFlagResource(name);
            if (flagUrl == null && flagResource == null) {
               flagView.setVisibility(View.GONE);
            } else {
               flagView.setVisibility(View.VISIBLE);
               ImageLoader loader;
               ImageRequest.Builder builder;
               if (flagUrl != null) {
                  loader = Coil.imageLoader(flagView.getContext());
                  builder = new ImageRequest.Builder(flagView.getContext());
                  builder.data(flagUrl);
                  builder.target(flagView);
                  if (flagResource != null) {
                     builder.placeholder(flagResource.intValue());
                  }

                  loader.enqueue(builder.build());
               } else {
                  loader = Coil.imageLoader(flagView.getContext());
                  builder = new ImageRequest.Builder(flagView.getContext());
                  builder.data(flagResource);
                  builder.target(flagView);
                  loader.enqueue(builder.build());
               }
            }
         }
      }
   }

   public final void bindJoinRow() {
      MainActivity activity = this.activity;
      // The join row shows when the union.activo setting is on, when the package name ends in
      // .lab, or when SyncManager reports the device as linked; otherwise the row and its divider
      // are hidden.
      boolean joinActive = AppSettings.getBoolean("union.activo", false);
      int visibility = 0;
      if (!joinActive) {
         String packageName = activity.getPackageName();
         if (!StringExt.endsWith(packageName, ".lab", false) && !SyncManager.isLinked(activity)) {
            visibility = 8;
         }
      }

      Iterator ids = ArrayUtils.listOf(new Integer[]{R.id.rowUnir, R.id.divUnir}).iterator();

      while(ids.hasNext()) {
         this.root.findViewById(((Number)ids.next()).intValue()).setVisibility(visibility);
      }

      TextView joinView = (TextView)this.root.findViewById(R.id.valUnir);
      String joinText;
      // The value shows the configurable joined label only while linked, so a visible but unlinked
      // row shows no value.
      if (SyncManager.isLinked(activity)) {
         joinText = AppSettings.getString("perfil.union_unido", "Unido");
      } else {
         joinText = "";
      }

      joinView.setText(joinText);
   }

   public final void bindProfile() {
      String profileName = DomainRouter.getProfileName(this.activity);
      ((TextView)this.root.findViewById(R.id.profileName)).setText(profileName);
      TextView avatarView = (TextView)this.root.findViewById(R.id.avatarLetter);
      Character firstChar;
      // The avatar shows the name's first character upper-cased with the root locale, so the
      // result does not depend on the device language; an empty name shows M.
      if (profileName.length() == 0) {
         firstChar = null;
      } else {
         firstChar = profileName.charAt(0);
      }

      String letter;
      if (firstChar != null) {
         letter = String.valueOf(firstChar.charValue()).toUpperCase(Locale.ROOT);
      } else {
         letter = "M";
      }

      avatarView.setText(letter);
      ((TextView)this.root.findViewById(R.id.valName)).setText(profileName);
      this.bindCountry();
      this.bindOpenInRow();
      Set keywords = InviteKeywords.KEYWORDS;
      ArrayList rows = InviteKeywords.cache;
      // Rebuilding only when the cached list differs by equals from communityList avoids
      // re-inflating the rows on every refresh; a null cache leaves the current rows as they are.
      if (rows != null && !rows.equals(this.communityList)) {
         this.communityList = rows;
         int visibility;
         if (rows.isEmpty()) {
            visibility = 8;
         } else {
            visibility = 0;
         }

         this.root.findViewById(R.id.tituloComunidad).setVisibility(visibility);
         this.root.findViewById(R.id.tarjetaComunidad).setVisibility(visibility);
         LinearLayout container = (LinearLayout)this.root.findViewById(R.id.filasComunidad);
         // Clearing first keeps rows from the previous list from stacking with the new ones.
         container.removeAllViews();
         LayoutInflater inflater = LayoutInflater.from(this.activity);
         int size = rows.size();
         int index = 0;

         for(int position = 0; position < size; ++index) {
            Object item = rows.get(position);
            ++position;
            if (index < 0) {
               ArrayUtils.throwIndexOverflow();
               throw null;
            }

            ListRow row = (ListRow)item;
            // A divider goes before every row except the first, so n rows get n-1 dividers.
            if (index > 0) {
               inflater.inflate(R.layout.item_perfil_divisor, container, true);
            }

            View rowView = inflater.inflate(R.layout.item_perfil_fila, container, false);
            ((TextView)rowView.findViewById(R.id.filaTitulo)).setText(row.title);
            TextView subtitleView = (TextView)rowView.findViewById(R.id.filaSub);
            subtitleView.setText(row.subtitle);
            int subtitleVisibility;
            if (StringUtils.isBlank(row.subtitle)) {
               subtitleVisibility = 8;
            } else {
               subtitleVisibility = 0;
            }

            subtitleView.setVisibility(subtitleVisibility);
            ImageView iconView = (ImageView)rowView.findViewById(R.id.filaIcono);
            Integer iconResource = (Integer)((Map)this.iconMap).get(row.icon);
            String imageUrl = row.iconUrl;
            // A blank icon URL counts as none, and a URL starting with / is resolved against the
            // app's base URL, so /img/x.png is fetched from that host.
            if (StringUtils.isBlank(imageUrl)) {
               imageUrl = null;
            }

            if (imageUrl != null) {
               if (StringExt.startsWith(imageUrl, "/", false)) {
                  imageUrl = UriUtil.resolve(DomainRouter.resolveBaseUrl(this.activity), imageUrl);
               }
            } else {
               imageUrl = null;
            }

            // Icon choice: the remote image with the mapped drawable as placeholder, else the
            // mapped drawable alone, else the icon view is hidden.
            if (imageUrl != null) {
               ImageLoader loader = Coil.imageLoader(iconView.getContext());
               ImageRequest.Builder builder = new ImageRequest.Builder(iconView.getContext());
               builder.data(imageUrl);
               builder.target(iconView);
               if (iconResource != null) {
                  builder.placeholder(iconResource.intValue());
               }

               loader.enqueue(builder.build());
            } else if (iconResource != null) {
               iconView.setImageResource(iconResource.intValue());
            } else {
               iconView.setVisibility(View.GONE);
            }

            rowView.setOnClickListener(new ClickDispatcher(row, 18, this));
            container.addView(rowView);
         }
      }

      this.bindJoinRow();

      // The version falls back to 1.0 when the package lookup throws or has no versionName.
      String version = "1.0";
      try {
         String versionName = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
         if (versionName != null) {
            version = versionName;
         }
      } catch (Exception ignored) {
      }

      ((TextView)this.root.findViewById(R.id.valVersion)).setText(version);
      String helpCode = AccountManager.getHelpCode(this.activity);
      ((TextView)this.root.findViewById(R.id.valCodigo)).setText(helpCode);
      Iterator ids = ArrayUtils.listOf(new Integer[]{R.id.divCodigo, R.id.rowCodigo}).iterator();

      while(ids.hasNext()) {
         int id = ((Number)ids.next()).intValue();
         // The help-code row and its divider hide when the code is empty.
         this.root.findViewById(id).setVisibility(helpCode.length() == 0 ? 8 : 0);
      }

   }

   /**
    * Country priority is the user's override, then the IP-derived country, then detectCountryCode.
    * If all are blank, countryName shows the time-zone id.
    */
   public final void bindCountry() {
      MainActivity activity = this.activity;
      String override = DomainRouter.getCountryOverride(activity);
      if (!StringUtils.isBlank(override)) {
         this.bindCountryFlag(override);
      } else {
         String ipCountry = DomainRouter.getIpCountry(activity);
         String code = ipCountry;
         if (StringUtils.isBlank(ipCountry)) {
            code = this.detectCountryCode();
         }

         this.bindCountryFlag(code);
      }
   }

   public final void bindOpenInRow() {
      MainActivity activity = this.activity;
      CatalogRepository catalog = CatalogRepository.INSTANCE;
      boolean visible;
      // The open-in row shows when a cached home exists or the chosen open channel is pelis; its
      // value is that channel's configured title, Pelis or En vivo by default.
      if (!CatalogRepository.hasCachedHome() && !DomainRouter.getOpenChannel(activity).equals("pelis")) {
         visible = false;
      } else {
         visible = true;
      }

      Iterator ids = ArrayUtils.listOf(new Integer[]{R.id.divAbrirEn, R.id.rowAbrirEn}).iterator();

      while(ids.hasNext()) {
         int visibility;
         if (visible) {
            visibility = 0;
         } else {
            visibility = 8;
         }

         this.root.findViewById(((Number)ids.next()).intValue()).setVisibility(visibility);
      }

      TextView valueView = (TextView)this.root.findViewById(R.id.valAbrirEn);
      String title;
      if (DomainRouter.getOpenChannel(activity).equals("pelis")) {
         title = AppSettings.getString("play.titulo", "Pelis");
      } else {
         title = AppSettings.getString("envivo.titulo", "En vivo");
      }

      valueView.setText(title);
   }
}
