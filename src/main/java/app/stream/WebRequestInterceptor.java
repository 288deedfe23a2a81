/*
 * A single-method hook that lets a WebView request be answered with a custom WebResourceResponse.
 */
package app.stream;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public interface WebRequestInterceptor {
    WebResourceResponse interceptRequest(WebResourceRequest request);
}
