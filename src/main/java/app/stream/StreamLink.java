/*
 * Holds a stream's main URL, its alternative URLs, token, referer and a callback, storing each
 * reference exactly as passed, with no checks.
 */
package app.stream;

import kotlin.jvm.functions.Function0;
import app.ui.MethodReference;

import java.util.List;

public final class StreamLink {
   public final List urls;
   public final Function0 callback;

   public final String url;

   public final String token;

   public final String referer;

   public StreamLink(String url, List urls, MethodReference callback, String token, String referer) {
      this.url = url;
      this.urls = urls;
      this.callback = callback;
      this.token = token;
      this.referer = referer;
   }
}
