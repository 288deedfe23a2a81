package c2;

import android.net.Uri;

import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.ResolvingDataSource;

import java.util.Objects;

import app.stream.ExpiringUrl;

/**
 * Resolver of the stream's requests; kind 27 gives every request to the stream's host the access
 * token the ExpiringUrl holds now, so segments keep playing after the token is renewed.
 */
public final class x0_2 implements ResolvingDataSource.Resolver {
    public final int kind;
    public final Object target;

    public x0_2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final DataSpec resolveDataSpec(DataSpec dataSpec) {
        ExpiringUrl expiring = (ExpiringUrl) this.target;
        String current = expiring.url;
        if (current == null || current.length() == 0) {
            return dataSpec;
        }
        Uri live = Uri.parse(current);
        Uri uri = dataSpec.uri;
        // Only requests to the same host carry the token; other hosts (licences, keys) are left alone.
        if (!Objects.equals(uri.getHost(), live.getHost()) || live.getEncodedQuery() == null) {
            return dataSpec;
        }
        return dataSpec.withUri(uri.buildUpon().encodedQuery(live.getEncodedQuery()).build());
    }
}
