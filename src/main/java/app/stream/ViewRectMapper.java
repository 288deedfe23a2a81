/*
 * One Function1 whose kind picks one of several unrelated mappings. Kinds 0 to 8 turn data objects
 * (triples, key-value pairs, track groups, HLS segments, Cronet providers, endpoints and probe
 * results) into text values. Kinds 9, 10, 12 to 16 and the default find on-screen rectangles for
 * TutorialOverlay steps. Kinds 11 and 17 are boolean checks, and 18 and 19 open and close the
 * filter. The argument must be the type the kind casts to, or a ClassCastException is thrown.
 */
package app.stream;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import kotlin.Triple;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist;
import kotlin.ranges.RangesKt;
import androidx.activity.OnBackPressedCallback;
import app.util.CallbackDispatcher;
import kotlin.collections.CollectionsKt;
import com.dorvaro.mirror.R;

import org.chromium.net.CronetProvider;

public final class ViewRectMapper implements Function1 {
    public final int kind;

    public ViewRectMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        TutorialOverlay overlay;
        switch (kind) {
            case 0: {
                Triple state = (Triple)value;
                // Kinds 0 and 1 behave the same: each returns the Triple's first element as a
                // CharSequence.
                return (CharSequence) state.getFirst();
            }
            case 1: {
                Triple state = (Triple)value;
                return (CharSequence) state.getFirst();
            }
            case 2: {
                KeyValuePair pair = (KeyValuePair)value;
                return pair.key;

            }
            case 3: {
                Tracks.Group it = (Tracks.Group)value;
                String label = it.getTrackFormat(0).label;
                // A missing label shows as "?", and a selected group gets "*", for example
                // "Main*".
                return (label == null ? "?" : label) + (it.isSelected() ? "*" : "");

            }
            case 4: {
                Tracks.Group it = (Tracks.Group) value;
                // Maps every index from 0 to length - 1 through CallbackDispatcher mode 8 and
                // joins the results with commas. A limit of -1 means no truncation, so the "..."
                // marker never appears.
                return CollectionsKt.joinToString(RangesKt.until(0, it.length), ",", "", "", -1, "...", new CallbackDispatcher(8, it));
            }
            case 5: {
                // A segment of the HLS list (the caller's "extinf"): its length in ms.
                HlsMediaPlaylist.SegmentBase it = (HlsMediaPlaylist.SegmentBase)value;
                // Integer division truncates: 6006000 us becomes "6006", and 2500 us becomes "2".
                return String.valueOf(it.durationUs / 1000);
            }
            case 6: {
                CronetProvider c = (CronetProvider)value;
                StringBuilder builder;
                builder = new java.lang.StringBuilder();
                builder.append(c.getName());
                builder.append(' ');
                builder.append(c.getVersion());
                builder.append(' ');
                builder.append(c.isEnabled());
                // Name, version and the enabled flag, joined by single spaces.
                return builder.toString();

            }
            case 7: {
                StreamEndpoint it = (StreamEndpoint) value;
                return it.url;
            }
            case 8: {
                Pair it = (Pair)value;
                ProbeTarget f = (ProbeTarget)it.getFirst();
                ProbeResult r = (ProbeResult)it.getSecond();
                // Yields "group/name:ok·120ms" on success, or the error text in place of ok.
                return f.group + "/" + f.name + ":" + (r.ok ? "ok" : r.error) + "·" + r.millis + "ms";
            }
            case 10: {
                overlay = (TutorialOverlay)value;
                ViewGroup recycler = (ViewGroup)overlay.activity.findViewById(R.id.recycler);
                // No recycler in the activity means no target, which is reported as null.
                if (recycler == null) return null;
                Rect glass = overlay.findViewRect(R.id.navGlass);
                // The search stops above the navGlass bar when it is on screen, and at the
                // overlay's full height otherwise. findTargetRect reports through cand, whose
                // element stays null if nothing is set.
                int limite = glass != null ? glass.top : overlay.getHeight();
                Ref.ObjectRef cand = new Ref.ObjectRef();
                TutorialOverlay.findTargetRect(overlay, limite, cand, recycler);
                return (Rect)cand.element;
            }
            case 9: {
                overlay = (TutorialOverlay)value;
                return overlay.findViewRect(R.id.destacadoBox);
            }
            case 12: {
                overlay = (TutorialOverlay)value;
                return overlay.findViewRect(R.id.tab_play);
            }
            case 13: {
                overlay = (TutorialOverlay)value;
                android.view.View fila = overlay.activity.findViewById(R.id.rowTutorial);
                // The row is asked to scroll fully into view before its rectangle is measured, but
                // only if it already has a width.
                if (fila != null && fila.getWidth() > 0) {
                    fila.requestRectangleOnScreen(new android.graphics.Rect(0, 0, fila.getWidth(), fila.getHeight()), false);
                }
                return overlay.findViewRect(R.id.rowTutorial);
            }
            case 14: {
                overlay =(TutorialOverlay)value;
                android.graphics.Rect caja = overlay.findViewRect(R.id.opcionesCaja);
                if (caja != null) return caja;
                android.graphics.Rect dest = overlay.findViewRect(R.id.destacadoBox);
                if (dest != null) {
                    // Fallback when opcionesCaja is absent: a band 56 dp tall just below
                    // destacadoBox, with the same left and right edges.
                    return new android.graphics.Rect(dest.left, dest.bottom, dest.right, dest.bottom + overlay.dp(56));
                }
                return null;
            }
            case 15: {
                overlay = (TutorialOverlay)value;
                int chips[] = {R.id.chipAhora, R.id.chipPronto, R.id.chipAgenda, R.id.chipJugados};
                android.graphics.Rect u = null;
                for (int chi : chips) {
                    android.graphics.Rect c = overlay.findViewRect(chi);
                    // All four chips must be found: one missing rectangle makes the whole result
                    // null. Otherwise the result is the smallest rectangle enclosing all four.
                    if (c == null) return null;
                    if (u == null) u = new android.graphics.Rect(c); else u.union(c);
                }
                return u;

            }
            case 16: {
                overlay = (TutorialOverlay)value;
                return overlay.findViewRect(R.id.botonFiltro);
            }
            case 17: {
                overlay = (TutorialOverlay)value;
                // True when getHayModos reports false.
                return !(Boolean)overlay.getHayModos().invoke();
            }
            case 18: {
                overlay = (TutorialOverlay)value;
                overlay.getAbrirFiltro().invoke();
                overlay.bringToFront();
                // The dismiss callback is removed and added again so it becomes the latest one
                // registered, which OnBackPressedDispatcher tries first.
                OnBackPressedCallback tim = overlay.dismissTimer;
                tim.remove();
                overlay.activity.getOnBackPressedDispatcher().addCallback(overlay.activity, tim);
                return Unit.INSTANCE;
            }
            case 19: {
                overlay = (TutorialOverlay)value;
                overlay.getCerrarFiltro().invoke();
                return Unit.INSTANCE;
            }
            case 11: {
                overlay = (TutorialOverlay)value;
                // True when tab_play has no rectangle.
                return overlay.findViewRect(R.id.tab_play) == null;
            }
            default: {
                overlay = (TutorialOverlay)value;
                android.view.View root = overlay.activity.findViewById(android.R.id.content);
                // The view tagged "tutorial_modos" is searched from the content root; a missing
                // root passes null to getViewRect.
                View modos = root != null ? root.findViewWithTag("tutorial_modos") : null;
                return overlay.getViewRect(modos);

            }
        }
    }
}
