package app.stream;

import android.net.Uri;
import android.os.SystemClock;

import com.dorvaro.mirror.PlayerActivity;
import q1.a0_2;
import r1.a_2;
import r1.c_2;
import app.ui.bridge.u_2;
import app.ui.bridge.z_2;
import i1.b1_2;
import i1.o0_2;
import i1.u0_2;
import w1.j_2;
import x1.f_2;
import x1.g_2;
import x1.i_2;

import java.io.IOException;
import java.util.List;

/**
 * Escucha al reproductor y anota en el registro de depuración qué pasa:
 * estados, carga, errores, trozos, pistas, saltos y las listas de los canales.
 */
public final class PlayerEventLogger implements c_2 {
    /**
     * Fields stay public and final, so every callback reads the same player and activity.
     */
    public final a0_2 player;
    public final PlayerActivity activity;
    public final long startTime;

    public PlayerEventLogger(PlayerActivity activity, a0_2 player) {
        this.player = player;
        this.activity = activity;
        // uptimeMillis is monotonic and ignores wall-clock changes, so every stamp shares one base
        // set at construction.
        this.startTime = SystemClock.uptimeMillis();
    }

    /**
     * Time since construction, e.g. a start at 1000 and a call at 3500 gives "+2500ms".
     */
    public final String elapsedMillis() {
        return "+" + (SystemClock.uptimeMillis() - startTime) + "ms";
    }

    @Override
    public final void c(a_2 eventTime, int state) {
        activity.l0("ESTADO " + elapsedMillis() + " " + state + " pos=" + player.p()
                + " buf=" + player.i() + " offset=" + player.n()
                + " dur=" + player.u());
    }

    @Override
    public final void r(a_2 eventTime, boolean isLoading) {
        activity.l0("CARGA " + elapsedMillis() + " " + isLoading + " pos=" + player.p()
                + " buf=" + player.i());
    }

    @Override
    public final void p(a_2 eventTime, u_2 loadEventInfo,
                        z_2 mediaLoadData, IOException error, boolean wasCanceled) {
        String elapsed = elapsedMillis();
        Uri uri = loadEventInfo.a;
        String lastPathSegment;
        // Only the last path segment is logged, passed to N0 with 28; a null Uri or one with no
        // path segment gives "?".
        String trozo = uri != null
                && (lastPathSegment = uri.getLastPathSegment()) != null
                ? v7.k_2.N0(lastPathSegment, 28) : "?";
        // getMessage can be null; the literal text "null" is then logged in place of a shortened
        // message.
        String message = error.getMessage();
        activity.l0("TROZO " + elapsed + " error " + trozo + " "
                + error.getClass().getSimpleName() + ": "
                + (message != null
                ? v7.k_2.M0(message, 60) : null));
    }

    @Override
    public final void q(a_2 eventTime, b1_2 tracks) {
        // Each entry of tracks.a is mapped by ViewRectMapper(4) and the results are joined with "
        // | ".
        activity.l0("PISTAS " + elapsedMillis() + " "
                + b7.j_2.Q0(tracks.a, " | ", null, null,
                new ViewRectMapper(4), 30));
    }

    @Override
    public final void x(int reason, o0_2 oldPosition, o0_2 newPosition,
                        a_2 eventTime) {
        // Only field f of each position is logged, joined by an arrow, followed by the numeric
        // reason.
        activity.l0("SALTO " + elapsedMillis() + " "
                + oldPosition.f + " \u2192 " + newPosition.f
                + " raz\u00f3n=" + reason);
    }

    @Override
    public final void t(a_2 eventTime) {
        u0_2 timeline = player.r();
        // An empty timeline yields no item, so the method returns before logging anything.
        Object item = timeline.p() ? null
                : timeline.m(player.o(), player.a, 0L).d;
        j_2 mediaItem = item instanceof j_2 ? (j_2) item : null;
        if (mediaItem == null) return;
        i_2 playlist = mediaItem.b;
        List trozos = playlist.r;
        String elapsed = elapsedMillis();
        g_2 last = (f_2) b7.j_2.S0(trozos);
        String lastUri = last != null && last.n != null ? v7.k_2.N0(last.n, 40) : null;
        // u, m and h go through integer division by 1000 before their suffix; with u = 6000000 the
        // line shows dur=6000ms.
        activity.l0("LISTA " + elapsed
                + " seq=" + playlist.k
                + " trozos=" + trozos.size()
                + " dur=" + playlist.u/1000 + "ms"
                + " td=" + playlist.m/1000 + "ms"
                + " disc=" + playlist.j
                + " fin=" + playlist.o
                + " ini=" + playlist.h / 1000
                + " pos=" + player.p()
                + " buf=" + player.i()
                + " variantes=" + mediaItem.a.e.size()
                + " extinf=" + b7.j_2.Q0(b7.j_2.b1(6, trozos),
                "," , null, null, new ViewRectMapper(5), 30)
                + " ult=" + lastUri);
    }

    @Override
    public final void y(a_2 eventTime, u_2 loadEventInfo,
                        z_2 mediaLoadData) {
        String elapsed = elapsedMillis();
        Uri uri = loadEventInfo.a;
        String lastPathSegment;
        String trozo = uri != null
                && (lastPathSegment = uri.getLastPathSegment()) != null
                ? v7.k_2.N0(lastPathSegment, 28) : "?";
        // Data type 4 is labelled "lista" and every other type "llega"; b and c get the ms and B
        // suffixes.
        activity.l0("TROZO " + elapsed + " "
                + (mediaLoadData.a == 4 ? "lista" : "llega") + " " + trozo + " "
                + loadEventInfo.b + "ms " + loadEventInfo.c
                + "B media=" + mediaLoadData.f + "-" + mediaLoadData.g
                + " pista=" + mediaLoadData.b);
    }

    @Override
    public final void w(a_2 eventTime, u_2 loadEventInfo,
                        z_2 mediaLoadData) {
        // Solo las peticiones de trozos de media (tipo 1).
        if (mediaLoadData.a == 1) {
            String elapsed = elapsedMillis();
            Uri uri = loadEventInfo.a;
            String lastPathSegment;
            String trozo = uri != null
                    && (lastPathSegment = uri.getLastPathSegment()) != null
                    ? v7.k_2.N0(lastPathSegment, 28) : "?";
            // Logged as "pide"; completed loads are logged by y as "llega" or "lista".
            activity.l0("TROZO " + elapsed + " pide " + trozo
                    + " media=" + mediaLoadData.f + "-" + mediaLoadData.g);
        }
    }
}
