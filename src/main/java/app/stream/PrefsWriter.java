/*
 * Menu choice callback that stores the picked value for owner's activity and then rebinds the
 * matching row in owner, so the row shows the new value at once.
 */
package app.stream;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import app.mirror.tasks.StringUtils;

/** Guarda la opción elegida (kind 0: canal de apertura; otro: país) y refresca su fila. */
public final class PrefsWriter implements Function1 {
    public final ProfileSection owner;
    public final int kind;

    public PrefsWriter(ProfileSection owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object p0) {
        // kind 0 expects a String channel for DomainRouter.setOpenChannel; any other kind expects
        // a MenuOption whose key becomes the country override.
        switch (kind) {
            case 0:
                String str = (String) p0;
                str.getClass();
                DomainRouter.setOpenChannel(owner.activity, str);
                owner.bindOpenInRow();
                return Unit.INSTANCE;
            default:
                MenuOption menuOption = (MenuOption) p0;
                menuOption.getClass();
                Context context = owner.activity;
                String key = menuOption.key;
                key.getClass();
                SharedPreferences.Editor editor = context.getSharedPreferences("misstreams", 0).edit();
                // The key is trimmed and upper-cased with Locale.ROOT, so " ar " is stored as "AR"
                // on any device locale. apply() writes the preference asynchronously.
                String country = StringUtils.trim(key).toString().toUpperCase(Locale.ROOT);
                editor.putString("country_override", country).apply();
                owner.bindCountry();
                return Unit.INSTANCE;
        }
    }
}
