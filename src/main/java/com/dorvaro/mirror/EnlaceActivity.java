/*
 * Routes an incoming link without showing a screen. The link URI is parsed by DeepLinkRouter, and
 * four recognised kinds are rebuilt into an Intent and started. Anything else, including a missing
 * URI, opens the app's launch Intent. The activity finishes in every case.
 */
package com.dorvaro.mirror;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.catalog.util.CatalogUtils;

import app.stream.ChannelId;
import app.stream.DeepLinkRouter;
import app.stream.MatchKey;
import app.stream.PageAddress;
import app.stream.TabKey;

/** Reconstruye el Intent desde la URI del enlace y lo relanza; otros enlaces
 *  reabren la app. */
public final class EnlaceActivity extends Activity {
    @Override public final void onCreate(Bundle s) {
        super.onCreate(s);
        Intent intent = getIntent();
        Intent reconstruido = null;
        // A null intent passes null data to parseUri.
        CatalogUtils enlace = DeepLinkRouter.parseUri(intent != null ? intent.getData() : null);
        if (enlace != null && (enlace instanceof ChannelId || enlace instanceof MatchKey
                || enlace instanceof PageAddress || enlace instanceof TabKey)) {
            Intent destino = DeepLinkRouter.buildIntent(this, enlace);
            if (destino != null) {
                reconstruido = destino.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            Intent abrir = getPackageManager().getLaunchIntentForPackage(
                    getPackageName());
            if (abrir != null) {
                reconstruido = abrir.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        }
        if (reconstruido != null) {
            // A failure to start the activity is swallowed, so finish() below still runs.
            try { startActivity(reconstruido); } catch (Exception e) { }
        }
        finish();
    }
}
