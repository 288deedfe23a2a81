/*
 * onPostMessage picks the target by kind: 23 casts it to PaginaActivity, and every other kind, 19
 * included, casts it to OverlayController. Both branches read a main-frame message as JSON through
 * messageJson and switch on its "tipo" field. A missing field gives "", so it falls to default and
 * does nothing, like any unknown value. The overlay branch hands links and actions to
 * overlay.execute, while the page branch starts the activities itself.
 */
package app.ui.bridge;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import org.json.JSONObject;

import app.catalog.util.CatalogUtils;
import app.mirror.tasks.DispatchTask;
import app.stream.DeepLinkRouter;
import app.stream.LinkActionTask;
import app.stream.OverlayController;

import com.dorvaro.mirror.PaginaActivity;

/**
 * Messages posted by a web page. Kind 19 serves the page of a promo overlay: "listo" stops the
 * close timer and fades the scrim in, "cerrar" closes it, "abrir" opens a link outside and
 * "accion" follows an in-app action. Subframes and bad JSON are ignored.
 */
public final class BridgeCallback implements WebViewCompat.WebMessageListener {
    public final int kind;
    /**
     * PaginaActivity for kind 23, OverlayController otherwise; a kind that doesn't match its
     * target fails the cast in onPostMessage.
     */
    public final Object target;

    public BridgeCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /** The page's message as JSON, or null when it isn't. */
    private static JSONObject messageJson(WebMessageCompat message) {
        try {
            String data = message.getData();
            // Null data becomes "", which JSONObject rejects, so a message without data yields
            // null just like text that isn't a JSON object.
            return new JSONObject(data != null ? data : "");
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
                                    JavaScriptReplyProxy replyProxy) {
        switch (this.kind) {
            case 23: {
                // PaginaActivity: "cerrar" closes the page, "abrir" opens a link outside the app
                // and "accion" follows an in-app link. Subframes and bad JSON are ignored.
                PaginaActivity activity = (PaginaActivity) this.target;
                // Subframe messages never reach messageJson, so they take the same early return as
                // bad JSON.
                JSONObject json = isMainFrame ? messageJson(message) : null;
                if (json == null) {
                    return;
                }
                switch (json.optString("tipo")) {
                    case "cerrar":
                        activity.finish();
                        return;
                    case "abrir": {
                        String url = json.optString("url");
                        if (url.length() > 0) {
                            // startActivity throws, for instance ActivityNotFoundException, when
                            // no app can handle the link; it is swallowed so a bad link can't
                            // crash the page.
                            try {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            } catch (Exception ignored) {
                            }
                        }
                        return;
                    }
                    case "accion": {
                        CatalogUtils action = DeepLinkRouter.parseAction(json.optString("accion"));
                        // buildIntent may return null too, and then nothing starts.
                        Intent intent = action != null ? DeepLinkRouter.buildIntent(activity, action) : null;
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
            case 19:
            default: {
                OverlayController overlay = (OverlayController) this.target;
                JSONObject json = isMainFrame ? messageJson(message) : null;
                if (json == null) {
                    return;
                }
                switch (json.optString("tipo")) {
                    case "listo":
                        // Removing hideRunnable cancels the pending close, so a page that reports
                        // ready stays up; fadeTo then runs from 0 to 1 over 200 ms.
                        overlay.handler.removeCallbacks(overlay.hideRunnable);
                        overlay.fadeTo(0.0f, 1.0f, 200L, null);
                        return;
                    case "cerrar":
                        overlay.fadeOut(null);
                        return;
                    case "abrir": {
                        String url = json.optString("url");
                        if (url.length() > 0) {
                            // Unlike the page branch, the overlay doesn't start the link here but
                            // hands it to a DispatchTask run by overlay.execute.
                            overlay.execute(new DispatchTask(overlay, 2, Uri.parse(url)));
                        }
                        return;
                    }
                    case "accion": {
                        CatalogUtils action = DeepLinkRouter.parseAction(json.optString("accion"));
                        if (action != null) {
                            overlay.execute(new LinkActionTask(action, overlay, 1));
                        }
                        return;
                    }
                    default:
                        return;
                }
            }
        }
    }
}
