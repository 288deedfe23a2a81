/*
 * Holds a stream URL together with the headers, token and source details that go with it, and
 * tracks when that URL stops being valid. updateUrl keeps only the query part of a new URL. It
 * reads the query's exp value as epoch seconds and stores the expiry in milliseconds. url and
 * expiresAt are volatile, so other threads see each write, but the two fields are written one
 * after the other rather than as a pair.
 */
package app.stream;

import app.catalog.util.CatalogUtils;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import app.mirror.tasks.StringUtils;

public final class ExpiringUrl {
    public String userAgent = "";
    public String referer = "";
    public volatile long expiresAt;
    public volatile String url = "";
    /** Bearer token of the session this URL belongs to. */
    public String accessToken = "";
    /** Player URL the event answer pointed to. */
    public String playerUrl = "";
    public final String label;
    public final String cdnName;
    public final String origin;
    public final ResolvedStream client;

    public ExpiringUrl(String str, String str2, String str3, ResolvedStream resolvedStream) {
        this.label = str;
        this.cdnName = str2;
        this.origin = str3;
        this.client = resolvedStream;
    }

    public final void updateUrl(String newUrl) {
        String query = StringUtils.substringAfter(newUrl, '?', "");
        this.url = query;
        // The pattern needs ten digits after exp=, so a shorter value gives no match and the
        // fallback below applies; N seconds become N*1000 ms.
        Pattern pattern = Pattern.compile("exp=(\\d{10})");
        Matcher matcher = pattern.matcher(query);
        MatchResult find = CatalogUtils.find(matcher, 0, query);
        String group = find != null ? find.getGroupValues().get(1) : null;
        Long valueOfLong = group != null ? StringsKt.toLongOrNull(group) : null;
        // Without an exp timestamp, treat the URL as valid for 30 more seconds.
        this.expiresAt = valueOfLong != null ? valueOfLong.longValue() * 1000 : System.currentTimeMillis() + 30000;
    }
}
