/*
 * Shows one web page, taken from the intent's "url" extra, in a full-screen WebView, or finishes
 * at once if LectorState.safeUrl rejects the URL. The WebView runs JavaScript and DOM storage but
 * cannot reach file or content URLs, geolocation, mixed content or new windows. A web view client
 * and a back-press callback are installed. Where the WebView supports it, a "MisStreams" message
 * listener is also installed for the allowed origins, with a single fixed origin as the fallback.
 * The page loads only after all of this is set up, and onDestroy releases the WebView.
 */
package com.dorvaro.mirror;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.bridge.BridgeCallback;

import c1.y_2;

import app.catalog.util.CatalogUtils;
import androidx.webkit.WebViewFeature;

import androidx.core.view.ViewCompat;

import androidx.core.graphics.Insets;

import java.util.WeakHashMap;

import lector.LectorState;

import androidx.webkit.WebViewCompat;

import app.stream.MultiWebViewClient;

public final class PaginaActivity extends AppCompatActivity {
    public static final int DEFAULT_INT;
    /**
     * Assigned only once the URL has passed the check, so it stays null when the activity finishes
     * early.
     */
    public WebView web;

    static {
        DEFAULT_INT = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sin una URL válida no hay página que mostrar.
        String url = getIntent().getStringExtra("url");
        String pageUrl = url != null ? LectorState.safeUrl(url) : null;
        // Returning here skips all view setup, which leaves web null for onDestroy.
        if (pageUrl == null) { finish(); return; }

        web = new WebView(this);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(getColor(R.color.bg));
        // The frame and the WebView share the same background colour, so the strips the insets
        // listener pads in match the page area.
        web.setBackgroundColor(getColor(R.color.bg));
        root.addView(web, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The root is padded by the system bars, so the page never sits under them.
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
            Insets bars = insets.getInsets(7);
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // Returning the insets unchanged lets them keep dispatching to the child WebView.
            return insets;
        });

        WebSettings s = web.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        // File and content URLs, geolocation, HTTP content inside HTTPS pages and extra windows
        // are all refused, so the page stays in this single WebView.
        s.setAllowFileAccess(false);
        s.setAllowContentAccess(false);
        s.setGeolocationEnabled(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        s.setSupportMultipleWindows(false);
        s.setJavaScriptCanOpenWindowsAutomatically(false);

        web.setWebViewClient(new MultiWebViewClient(3, this));

        // El listener de mensajes solo se registra si el WebView lo soporta.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.WEB_MESSAGE_LISTENER)) {
            // One callback instance is shared by both registration attempts below.
            BridgeCallback onWebMessage = new BridgeCallback(23, this);
            try {
                // addWebMessageListener exposes an object named "MisStreams" to the page's scripts
                // only in frames whose origin matches the given rules, and it throws
                // IllegalArgumentException when a rule is malformed.
                WebViewCompat.addWebMessageListener(web, "MisStreams", LectorState.allowedOrigins(), onWebMessage);
            } catch (IllegalArgumentException e) {
                // Si las reglas de origen se rechazan, se reintenta con el origen fijo.
                try {
                    // Any failure here is swallowed, so the page still loads, just without the
                    // message object.
                    WebViewCompat.addWebMessageListener(web, "MisStreams", CatalogUtils.singletonSet("https://portal.example"), onWebMessage);
                } catch (Exception ignored) { }
            }
        }

        // Tying the callback to this activity's lifecycle removes it automatically once the
        // activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new y_2(8, this, false));

        web.loadUrl(pageUrl);
        // Without touch mode, as with key or D-pad input, focus goes to the WebView so that key
        // presses reach the page.
        if (!web.isInTouchMode()) web.requestFocus();
    }

    @Override
    public final void onDestroy() {
        // The null check covers the early finish() path, where no WebView was ever built.
        if (web != null) web.destroy();
        super.onDestroy();
    }
}
