/*
 * Each callback switches on kind and casts owner to match. Kind 0 logs the preload time, restricts
 * navigation to one URL prefix and rebuilds after a renderer crash. Kind 1 forwards main-frame
 * failures to an OverlayController and routes epic, tg and https links through it. Kind 2 turns
 * main-frame clicks into ad clicks and resets after a renderer crash. Any other kind serves a
 * PaginaActivity, and kind 3 also moves focus when the page finishes loading. Kinds 1 and 3 share
 * LectorState request interception.
 */
package app.stream;

import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.catalog.util.CatalogUtils;
import app.mirror.tasks.DispatchTask;

import com.dorvaro.mirror.PaginaActivity;

import java.util.Locale;

import kotlin.text.StringsKt;

import web.LectorState;

/** WebViewClient compartido por varias pantallas: {@code kind} elige el comportamiento y {@code owner} es la vista o actividad que lo usa. */
public final class MultiWebViewClient extends WebViewClient {

	public final int kind;
	public final Object owner;

	/**
	 * kind 0 expects an ArcadePreloader, 1 an OverlayController, 2 a CarouselView, and any other value a
	 * PaginaActivity. A mismatch throws ClassCastException.
	 */
	public MultiWebViewClient(int kind, Object owner) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override public void onPageFinished(WebView view, String url) {
		switch (this.kind) {
		case 0: {
			ArcadePreloader panel = (ArcadePreloader) this.owner;
			// preloadStartTime is compared with elapsedRealtime, so the logged figure is the
			// milliseconds since the preload began.
			Log.d("MisStreams", "ARCADE p\u00e1gina cargada a los " + (SystemClock.elapsedRealtime() - panel.preloadStartTime) + " ms");
			return;
		}
		case 3:
			// Sin modo táctil, da el foco al primer elemento interactivo si nada lo tiene
			if (!view.isInTouchMode()) {
				view.evaluateJavascript("(function(){var a=document.activeElement;if(a&&a!==document.body)return;var e=document.querySelector('[autofocus],[data-principal],button,a[href],input,select,textarea');if(e)e.focus();})()", null);
			}
			return;
		default:
			super.onPageFinished(view, url);
		}
	}

	@Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
		switch (this.kind) {
		case 1:
			if (request.isForMainFrame()) {
				OverlayController controller = (OverlayController) this.owner;
				// Errors are posted to the controller's handler rather than handled inline.
				// Network errors post action 2, and HTTP statuses of 400 or more post action 1.
				// Errors on subresources are ignored.
				controller.handler.post(new ActionRunnable(controller, 2));
			}
			return;
		default:
			super.onReceivedError(view, request, error);
		}
	}

	@Override public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
		switch (this.kind) {
		case 1:
			if (request.isForMainFrame() && response.getStatusCode() >= 400) {
				OverlayController controller = (OverlayController) this.owner;
				controller.handler.post(new ActionRunnable(controller, 1));
			}
			return;
		default:
			super.onReceivedHttpError(view, request, response);
		}
	}

	@Override public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
		switch (this.kind) {
		case 0: {
			ArcadePreloader panel = (ArcadePreloader) this.owner;
			// The crashed WebView cannot be reused, so it is detached and destroyed, and the
			// preloader goes back to idle with its placeholder shown. A fresh preload starts only
			// while the panel is still attached. Returning true tells WebView the crash was
			// handled, so the app keeps running.
			panel.overlay.removeView(view);
			view.destroy();
			panel.webView = null;
			panel.loading = false;
			panel.placeholder.setVisibility(View.VISIBLE);
			if (panel.attached) {
				panel.preload();
			}
			return true;
		}
		case 2: {
			CarouselView panel = (CarouselView) this.owner;
			// This is the same teardown as kind 0 but without reloading: the view is dropped and
			// loadedHtml is reset to empty.
			panel.removeView(view);
			view.destroy();
			panel.webView = null;
			panel.loadedHtml = "";
			return true;
		}
		default:
			return super.onRenderProcessGone(view, detail);
		}
	}

	@Override public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
		switch (this.kind) {
		case 1:
		case 3:
			// A null result from shouldInterceptRequest lets the WebView fetch the resource
			// itself.
			return LectorState.interceptRequest(request);
		default:
			return super.shouldInterceptRequest(view, request);
		}
	}

	@Override public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
		switch (this.kind) {
		case 0:
			// Returning true blocks the navigation, so the arcade view only follows URLs under the
			// games.example prefix and silently drops every other link or redirect.
			return !StringsKt.startsWith(request.getUrl().toString(), "https://games.example/", false);
		case 1: {
			OverlayController controller = (OverlayController) this.owner;
			Uri url = request.getUrl();
			// URLs that LectorState claims load inside the view. Every other path in this branch
			// returns true, so the WebView never navigates to them itself.
			if (LectorState.isOwnUrl(url)) return false;
			String scheme = url.getScheme();
			// The scheme is lower-cased with Locale.ROOT so that EPIC or HTTPS also match, and a
			// URL with no scheme is simply blocked.
			String lower = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
			if (lower != null) {
				switch (lower) {
				case "epic": {
					// An epic URL that DeepLinkRouter cannot parse yields null and is dropped
					// without any action.
					CatalogUtils target = DeepLinkRouter.parseUri(url);
					if (target != null) {
						controller.execute(new LinkActionTask(target, controller, 1));
					}
					break;
				}
				case "tg":
				case "https":
					// Only user gestures open tg or https links, so script-driven redirects to
					// them are swallowed.
					if (request.hasGesture()) {
						controller.execute(new DispatchTask(controller, 2, url));
					}
					break;
				}
			}
			return true;
		}
		case 2: {
			CarouselView panel = (CarouselView) this.owner;
			// Navigations in subframes proceed normally. Only main-frame navigations are
			// intercepted.
			if (!request.isForMainFrame()) return false;
			Item source = panel.slot;
			// A click is recorded and the link opened only when there is a user gesture and a
			// bound slot. Otherwise the navigation is just cancelled.
			if (request.hasGesture() && source != null) {
				AdManager.recordClick(source, null);
				AdManager.openLink(panel.getContext(), request.getUrl().toString());
			}
			return true;
		}
		default: {
			PaginaActivity activity = (PaginaActivity) this.owner;
			Uri url = request.getUrl();
			if (LectorState.isOwnUrl(url)) return false;
			String scheme = url.getScheme();
			String lower = scheme != null ? scheme.toLowerCase(Locale.ROOT) : null;
			if (lower != null) {
				switch (lower) {
				case "epic": {
					CatalogUtils target = DeepLinkRouter.parseUri(url);
					if (target != null) {
						// A resolvable PageAddress loads in this same view, and an unresolvable one
						// is ignored.
						if (target instanceof PageAddress) {
							String resolved = LectorState.resolveUrl(((PageAddress) target).address);
							if (resolved != null) {
								view.loadUrl(resolved);
							}
						} else {
							DeepLinkRouter.handle(activity, target);
						}
					}
					break;
				}
				case "tg":
				case "https":
					if (request.hasGesture()) {
						// Kind 1 dispatches this through the controller, but here the link opens
						// directly through AdManager with the activity as context.
						AdManager.openLink(activity, url.toString());
					}
					break;
				}
			}
			return true;
		}
		}
	}
}
