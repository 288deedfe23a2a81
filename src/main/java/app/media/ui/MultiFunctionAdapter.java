/*
 * One adapter class serves many unrelated callback roles. Each instance keeps a kind tag and a
 * single target object, and each method casts that target to the type its role expects. The roles
 * cover track-label text built from Resources, memory-cache key creation and lookup for an image
 * loader, menu open, close and click handling, swipe-to-dismiss, opening a file channel, and stub
 * methods that return constants. Only openChannel, z and q branch on kind, so a caller must build
 * the instance with the target type that the called method casts to, or the cast throws
 * ClassCastException.
 */
package app.media.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import i1.j0_2;

import app.media.ui.f0_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import l.a1_2;
import l.d3_2;
import l.i2_2;
import l.z2_2;

import n0.t0_2;

import app.stream.DrawListenerRemover;
import app.stream.DrawReadyListener;
import app.stream.FilterClickListener;
import app.stream.MainActions;
import app.stream.MainActivityListener;
import app.stream.SegmentTimer;

import app.tasks.n0_2;

import tracking.LectorState;

public class MultiFunctionAdapter implements h3.e, k.k_2, i2_2, k.x_2, a1_2, p4.g_2, n0_2, o0.r_2, t1.h {
    /**
     * Chooses the branch in openChannel, z and q. The View, Resources and loader constructors set
     * 11, 25 and 18 themselves.
     */
    public final int kind;
    /**
     * Cast on every use: Resources for the label methods, a list for u, a ParcelFileDescriptor or
     * File for openChannel, and so on.
     */
    public final Object target;

    public MultiFunctionAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Used by the memory-cache methods, which read the loader's cache and keyer list. The second
     * argument is not stored.
     */
    public MultiFunctionAdapter(h4.j_2 loader, a5.c_2 ignored) {
        this.kind = 18;
        this.target = loader;
    }

    public MultiFunctionAdapter(Resources resources) {
        this.kind = 25;
        // throw null raises a NullPointerException, so a null Resources fails here rather than at
        // the first label lookup.
        if (resources == null) throw null;
        this.target = resources;
    }

    public MultiFunctionAdapter(View view) {
        this.kind = 11;
        // From API 30 the target is an n0.w_2 built on the view with its b field set to the view;
        // older releases store an i1.a_2 wrapper instead.
        if (Build.VERSION.SDK_INT >= 30) {
            n0.w_2 controller = new n0.w_2(view);
            controller.b = view;
            this.target = controller;
        } else {
            this.target = new i1.a_2(view);
        }
    }

    /**
     * The selector doubles as the kind. 13 gets an object built around this adapter, 14 gets a
     * latch with count 1, and any other value gets an empty insertion-ordered set.
     */
    public MultiFunctionAdapter(int selector) {
        this.kind = selector;
        switch (selector) {
            case 13:
                this.target = new o0.j_2(this);
                return;
            case 14:
                this.target = new CountDownLatch(1);
                return;
            default:
                this.target = new LinkedHashSet<>();
                return;
        }
    }

    /**
     * Builds a success result from a memory-cache hit. The bitmap is wrapped in a drawable using
     * the request's resources, the disk-cache key and sampled flag come from the entry's extras,
     * and the source is marked as the memory cache.
     */
    public static r4.q_2 buildSuccessResult(m4.j_2 info, r4.k_2 request, p4.a_2 key,
                                            p4.b_2 result) {
        Bitmap bitmap = result.a;
        BitmapDrawable drawable = new BitmapDrawable(request.a.getResources(), bitmap);

        Object rawKey = result.b.get("coil#disk_cache_key");
        // An extra of the wrong type counts as absent instead of failing a cast. A missing sampled
        // flag becomes false.
        String diskCacheKey = rawKey instanceof String ? (String) rawKey : null;
        Object rawSampled = result.b.get("coil#is_sampled");
        Boolean sampled = rawSampled instanceof Boolean ? (Boolean) rawSampled : null;

        boolean preMultipliedAlpha = false;
        if (info != null) {
            preMultipliedAlpha = info.g;
        }
        return new r4.q_2(drawable, request, i4.f_2.MEMORY_CACHE, key, diskCacheKey,
                sampled != null ? sampled : false, preMultipliedAlpha);
    }

    private final void clearPending(k.m_2 ignored) {

    }

    /**
     * Result order of preference: language display name joined with role words, then the format's
     * own label, then "". For example, language "fr" with the commentary bit set gives the French
     * display name joined with the commentary string.
     */
    public String getAudioLabel(i1.q_2 format) {
        String language = format.d;
        String label = format.b;
        String languageName;
        // An empty tag or "und" yields no language name, so the label then rests on role bits
        // alone.
        if (TextUtils.isEmpty(language) || "und".equals(language)) {
            languageName = "";
        } else {
            Locale languageLocale = Locale.forLanguageTag(language);
            // From API 24 the DISPLAY-category default locale names the language; older releases
            // use the plain default.
            Locale displayLocale = l1.x_2.a >= 24 ? Locale.getDefault(Locale.Category.DISPLAY) : Locale.getDefault();
            String candidate = languageLocale.getDisplayName(displayLocale);
            if (!TextUtils.isEmpty(candidate)) {
                try {
                    // offsetByCodePoints uppercases the whole first code point, so a surrogate
                    // pair is not split. An exception from this step is swallowed and the name is
                    // kept as it was.
                    int firstCodePointLen = candidate.offsetByCodePoints(0, 1);
                    String firstChar = candidate.substring(0, firstCodePointLen);
                    String rest = candidate.substring(firstCodePointLen);
                    candidate = firstChar.toUpperCase(displayLocale) + rest;
                } catch (IndexOutOfBoundsException ignored) {
                }
            } else {
                candidate = "";
            }
            languageName = candidate;
        }
        String role = getRoleLabel(format);
        String joined = joinNonEmpty(languageName, role);
        if (TextUtils.isEmpty(joined)) {
            return TextUtils.isEmpty(label) ? "" : label;
        }
        return joined;
    }

    @Override
    public int B() {
        return 1;
    }

    /**
     * Role strings are appended in a fixed order through joinNonEmpty. With bits 2 and 8 set, the
     * result is the alternate string and the commentary string joined by the list pattern.
     */
    public String getRoleLabel(i1.q_2 format) {
        Resources resources = (Resources) target;
        String role = "";
        int bits = format.f;

        // role bits: 2 alternate, 4 supplementary, 8 commentary, 0x440 caption-like roles
        if ((bits & 2) != 0) {

            role = resources.getString(R.string.exo_track_role_alternate);
        }
        if ((bits & 4) != 0) {
            role = joinNonEmpty(role, resources.getString(R.string.exo_track_role_supplementary));
        }
        if ((bits & 8) != 0) {
            role = joinNonEmpty(role, resources.getString(R.string.exo_track_role_commentary));
        }
        // 0x440 tests two bits at once; either or both add the captions string just once.
        if ((bits & 0x440) != 0) {
            role = joinNonEmpty(role, resources.getString(R.string.exo_track_role_closed_captions));
        }

        return role;
    }

    /**
     * Calls a(true) on the source and looks up its key in the same lock on the lookup object. A
     * null lookup result gives null instead of a wrapper.
     */
    public j4.g_2 getCachedValue() {
        j2.c_2 source = (j2.c_2) target;
        j4.e lookup = (j4.e) source.d;
        j4.b_2 result;
        synchronized (lookup) {
            source.a(true);
            result = lookup.h(((j4.a_2) source.b).a);
        }
        j4.g_2 cached;
        if (result != null) {
            cached = new j4.g_2(result);
        } else {
            cached = null;
        }
        return cached;
    }

    public o0.i_2 getSegmentAt(int ignored) {
        return null;
    }

    public o0.i_2 getSecondarySegmentAt(int ignored) {
        return null;
    }

    /**
     * Returns a cached bitmap only if the request allows memory reads, the bitmap's config passes
     * the request check, and its size suits the requested size; otherwise it returns null.
     */
    public p4.b_2 readMemoryCache(r4.k_2 request, p4.a_2 key, s4.h sizeHint, s4.g_2 scale) {
        if (request.o.n) {
            // The strong cache is tried first. Only on a miss is the weak-reference map scanned,
            // while holding its lock.
            p4.c_2 cache = (p4.c_2) ((h4.j_2) target).c.getValue();
            p4.b_2 candidate;
            if (cache != null) {
                candidate = cache.a.l(key);
                if (candidate == null) {
                    c3.e weakCache = cache.b;
                    synchronized (weakCache) {
                        // Entries for one key are tried in list order, and the first whose bitmap
                        // has not been collected wins.
                        List entries = (ArrayList) ((LinkedHashMap) weakCache.o).get(key);
                        candidate = null;
                        if (entries != null) {
                            int size = entries.size();
                            for (int i = 0; i < size; i++) {
                                p4.f_2 entry = (p4.f_2) entries.get(i);
                                Bitmap bitmap = (Bitmap) entry.b.get();
                                p4.b_2 value = bitmap != null ? new p4.b_2(bitmap, entry.c) : null;
                                if (value != null) {
                                    candidate = value;
                                    break;
                                }
                            }
                            // prune cleared references every few lookups
                            if (weakCache.n++ >= 10) {
                                weakCache.h();
                            }
                        }
                    }
                }
            } else {
                candidate = null;
            }
            if (candidate != null) {
                Bitmap cachedBitmap = candidate.a;
                Bitmap.Config config = cachedBitmap.getConfig();
                boolean isValid;
                // A bitmap with a null config is checked as ARGB_8888.
                if (a5.c_2.F(request, config == null ? Bitmap.Config.ARGB_8888 : config)) {
                    Object raw = candidate.b.get("coil#is_sampled");
                    Boolean sampledFlag = raw instanceof Boolean ? (Boolean) raw : null;
                    boolean sampled = sampledFlag != null ? sampledFlag : false;
                    // When the size hint equals s4.h.c, no size comparison is made: a non-sampled
                    // bitmap is accepted and a sampled one rejected.
                    if (n7.g_2.a(sizeHint, s4.h.c)) {
                        isValid = !sampled;
                    } else {
                        boolean sizeMatches;
                        String resolved = (String) key.o.get("coil#transformation_size");
                        // If the key recorded the size used for its transformations, that text
                        // must equal the hint's text exactly.
                        if (resolved != null) {
                            sizeMatches = resolved.equals(sizeHint.toString());
                        } else {
                            int cachedWidth = cachedBitmap.getWidth();
                            int cachedHeight = cachedBitmap.getHeight();
                            android.support.v4.media.session.b_2 widthHint = sizeHint.a;
                            // A dimension that is not an s4.a_2 counts as Integer.MAX_VALUE, which
                            // the exact-match branch below accepts for any cached size.
                            int requestedWidth = widthHint instanceof s4.a_2 ? ((s4.a_2) widthHint).e : Integer.MAX_VALUE;
                            android.support.v4.media.session.b_2 heightHint = sizeHint.b;
                            int requestedHeight = heightHint instanceof s4.a_2 ? ((s4.a_2) heightHint).e : Integer.MAX_VALUE;
                            double factor = m8.l_2.t(
                                    cachedWidth, cachedHeight,
                                    requestedWidth, requestedHeight, scale);
                            boolean autoSize = w4.d_2.a(request);
                            if (autoSize) {
                                // With auto sizing the factor is capped at 1, and one dimension
                                // within a pixel of the scaled cached size is enough. For example,
                                // cached width 200, requested width 100 and factor 0.5 gives |100
                                // - 0.5*200| = 0, a match.
                                double clamped = Math.min(factor, 1.0);
                                boolean widthClose = Math.abs(requestedWidth - clamped * cachedWidth) <= 1.0;
                                boolean heightClose = Math.abs(requestedHeight - clamped * cachedHeight) <= 1.0;
                                sizeMatches = widthClose || heightClose;
                            } else {
                                // Without auto sizing, both dimensions must be within one pixel
                                // unless a requested dimension is one of the two int extremes.
                                boolean widthMatch = requestedWidth == Integer.MIN_VALUE
                                        || requestedWidth == Integer.MAX_VALUE
                                        || Math.abs(requestedWidth - cachedWidth) <= 1;
                                boolean heightMatch = requestedHeight == Integer.MIN_VALUE
                                        || requestedHeight == Integer.MAX_VALUE
                                        || Math.abs(requestedHeight - cachedHeight) <= 1;
                                sizeMatches = widthMatch && heightMatch;
                            }
                            // A size mismatch is still accepted when the factor is exactly 1, or
                            // when auto sizing is on, unless a sampled bitmap would need a factor
                            // above 1.
                            if (sizeMatches) {
                                sizeMatches = true;
                            } else if (factor != 1.0 && !autoSize) {
                                sizeMatches = false;
                            } else if (factor > 1.0 && sampled) {
                                sizeMatches = false;
                            } else {
                                sizeMatches = true;
                            }
                        }
                        isValid = sizeMatches;
                    }
                } else {
                    isValid = false;
                }
                if (isValid) {
                    return candidate;
                }
            }
        }
        return null;
    }

    /**
     * Kind 15 opens its File target. Every other kind treats the target as a ParcelFileDescriptor.
     */
    public FileChannel openChannel() throws IOException {
        switch (kind) {
            case 15: {
                FileInputStream stream = new FileInputStream((File) target);
                return stream.getChannel();
            }
            default: {
                ParcelFileDescriptor descriptor = (ParcelFileDescriptor) target;
                // getStatSize is -1 when the descriptor is not a regular file. Otherwise the
                // auto-close stream closes the descriptor when the stream or channel is closed, so
                // the caller owns that lifetime.
                if (descriptor.getStatSize() != -1) {
                    ParcelFileDescriptor.AutoCloseInputStream stream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);
                    return stream.getChannel();
                }
                // the descriptor does not refer to a regular file
                descriptor.close();
                // The descriptor is already closed here; if this call returns, the method returns
                // null.
                o0.c_2.e(descriptor, "Not a file: ");
                return null;
            }
        }

    }

    /**
     * Resolves a track type from the MIME type first, then from codecs, then from dimensions or
     * the channel and D fields. It builds a label from the parts for that type and falls back to
     * an unknown-track string when every part is empty.
     */
    public String getTrackLabel(i1.q_2 format) {
        Resources resources = (Resources) target;
        String sampleMimeType = format.n;
        int bitrate = format.j;
        int channelCount = format.C;
        int height = format.v;
        int width = format.u;
        String codecs = format.k;

        String trackName;
        int trackType = j0_2.i(sampleMimeType);
        if (trackType == -1) {
            // A codec string recognised by j0_2.j gives type 2 and one recognised by j0_2.b gives
            // type 1, before any dimension checks.
            if (j0_2.j(codecs) != null) {
                trackType = 2;
            } else if (j0_2.b(codecs) != null) {
                trackType = 1;
            } else if (width != -1 || height != -1) {
                trackType = 2;
            } else {
                if (channelCount != -1 || format.D != -1) {
                    trackType = 1;
                } else {
                    trackType = -1;
                }
            }
        }
        if (trackType == 2) {
            String roleLabel = getRoleLabel(format);
            // Resolution appears only when both dimensions are known. Bitrate is passed in
            // millions, e.g. 2500000 becomes 2.5f.
            String resolution = width != -1 && height != -1
                    ? resources.getString(R.string.exo_track_resolution, width, height) : "";
            String bitrateLabel =
                    bitrate != -1
                            ? resources.getString(R.string.exo_track_bitrate, bitrate / 1000000f)
                            : "";
            trackName = joinNonEmpty(roleLabel, resolution, bitrateLabel);
        } else if (trackType == 1) {
            String audioLabel = getAudioLabel(format);
            String channelLabel;
            // Counts below 1, including -1, give no channel text. 6 and 7 share the 5.1 string,
            // and any other count above 2 gets the generic surround string.
            if (channelCount < 1) {
                channelLabel = "";
            } else {
                switch (channelCount) {
                    case 1:
                        channelLabel = resources.getString(R.string.exo_track_mono);
                        break;
                    case 2:
                        channelLabel = resources.getString(R.string.exo_track_stereo);
                        break;
                    case 6:
                    case 7:
                        channelLabel = resources.getString(R.string.exo_track_surround_5_point_1);
                        break;
                    case 8:
                        channelLabel = resources.getString(R.string.exo_track_surround_7_point_1);
                        break;
                    default:
                        channelLabel = resources.getString(R.string.exo_track_surround);
                        break;
                }
            }
            String bitrateLabel =
                    bitrate != -1
                            ? resources.getString(R.string.exo_track_bitrate, bitrate / 1000000f)
                            : "";
            trackName = joinNonEmpty(audioLabel, channelLabel, bitrateLabel);
        } else {
            // Types other than 1 and 2 use only the language and role label.
            trackName = getAudioLabel(format);
        }

        if (trackName.isEmpty()) {
            String language = format.d;
            // A blank or null language gives the plain unknown string. Otherwise the language tag
            // is put into the unknown-name format.
            if (language == null || language.trim().isEmpty()) {
                trackName = resources.getString(R.string.exo_track_unknown);
            } else {
                trackName = resources.getString(R.string.exo_track_unknown_name, language);
            }
        }

        return trackName;
    }

    /**
     * Folds the non-empty items left to right through the list format. For ("a", "", "b"), the
     * result is exo_item_list formatted with "a" and "b", and a lone item is returned as is. A
     * null item throws, because length() is called on each.
     */
    public String joinNonEmpty(String... items) {
        String itemList = "";
        for (String item : items) {
            if (item.length() > 0) {
                if (TextUtils.isEmpty(itemList)) {
                    itemList = item;
                } else {
                    itemList = ((Resources) target).getString(R.string.exo_item_list, itemList, item);
                }
            }
        }
        return itemList;
    }

    /**
     * The first keyer whose class accepts the data's runtime type and gives a non-null string
     * supplies the base key. Transformation and parameter extras are then attached to it.
     */
    public p4.a_2 createMemoryCacheKey(r4.k_2 mapping, Object key, r4.n_2 options, h4.c_2 preparsed) {
        // getClass() makes a null mapping throw NullPointerException before any work.
        mapping.getClass();
        List transformations = mapping.g;
        List mappers = ((h4.j_2) target).g.c;
        String cacheKey = null;
        int i = 0;
        int size = mappers.size();
        while (true) {
            if (i < size) {
                a7.d_2 element = (a7.d_2) mappers.get(i);
                n4.b_2 keyer = (n4.b_2) element.n;
                if (((Class) element.o).isAssignableFrom(key.getClass())) {
                    cacheKey = keyer.a(key, options);
                    if (cacheKey != null) {
                        break;
                    }
                }
                i++;
            } else {
                break;
            }
        }
        // When no keyer yields a key, no memory-cache key is made and the caller gets null.
        if (cacheKey == null) {
            return null;
        }

        Map parameters = mapping.y.n;
        Map emptyMap = b7.t_2.n;
        Map extraParameters;
        if (parameters.isEmpty()) {
            extraParameters = emptyMap;
        } else {
            extraParameters = new LinkedHashMap<>();
            Iterator iterator = parameters.entrySet().iterator();
            if (iterator.hasNext()) {
                ((Map.Entry) iterator.next()).getValue().getClass();
                r1.g_2.b();
                return null;
            }
        }
        if (!transformations.isEmpty() || !extraParameters.isEmpty()) {
            Map parameters1 = new LinkedHashMap<>(extraParameters);
            // Each transformation adds an entry named from the prefix and its list index. The
            // target size is stored under coil#transformation_size, the entry readMemoryCache
            // compares against the hint.
            if (!transformations.isEmpty()) {
                int index = 0;
                for (int count = transformations.size(); index < count; index++) {
                    u4.b_2 transformation = (u4.b_2) transformations.get(index);
                    parameters1.put(a1.b_2.i("coil#transformation_", index), transformation.b());
                }
                parameters1.put("coil#transformation_size", options.d.toString());
            }
            return new p4.a_2(cacheKey, parameters1);
        }
        // Without transformations or extras, the key shares the common empty map rather than
        // allocating one.
        return new p4.a_2(cacheKey, emptyMap);
    }

    @Override
    public boolean p() {
        return true;
    }

    /**
     * Logs the error, then posts it to the listener's handler so it is delivered on that handler's
     * thread. With no handler, the error is only logged.
     */
    public void onAudioSinkError(Exception error) {
        l1.l_2.p("MediaCodecAudioRenderer", "Audio sink error", error);
        f0_2 listener = ((s1.a0_2) target).Q0;
        Handler handler = listener.a;
        if (handler != null) {
            handler.post(new s1.i_2(listener, error, 1));
        }
    }

    public boolean onExtraCommand(int ignored, int ignoredId, Bundle ignoredArgs) {
        return false;
    }

    /**
     * Drains the t6.e iterator over the sequence into an unmodifiable list of strings. The target
     * must itself be a MultiFunctionAdapter, since it is cast to one.
     */
    public List splitCodePoints(CharSequence sequence) {
        if (sequence == null) {
            throw new NullPointerException();
        }
        t6.e lines = new t6.e((MultiFunctionAdapter) target, this, sequence);
        ArrayList<String> list = new ArrayList<>();
        while (lines.hasNext()) {
            list.add((String) lines.next());
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * For a nested k.e0_2 menu, c(false) is first called on the object from z.k(). The close is
     * then forwarded to the holder's callback when one is set.
     */
    @Override
    public void a(k.m_2 menu, boolean allMenusAreClosing) {
        if (menu instanceof k.e0_2) {
            k.e0_2 nested = (k.e0_2) menu;
            nested.z.k().c(false);
        }
        l.l_2 holder = (l.l_2) target;
        k.x_2 callback = holder.r;
        if (callback != null) {
            callback.a(menu, allMenusAreClosing);
        }
    }

    @Override
    public long b(long ignored) {
        return 0L;
    }

    @Override
    public long c(long ignored, long ignoredId) {
        return 0L;
    }

    @Override
    public long k(long ignored, long ignoredId) {
        return 0L;
    }

    /**
     * Returns the constant one above Long.MIN_VALUE for every input.
     */
    @Override
    public long m(long ignored, long ignoredId) {
        return -9223372036854775807L;
    }

    /**
     * Any negative timestamp gives index 0; zero and positive timestamps give -1.
     */
    @Override
    public int d(long timestampUs) {
        return timestampUs < 0L ? 0 : -1;
    }

    @Override
    public u1.j_2 n(long ignored) {
        return (u1.j_2) target;
    }

    /**
     * Cancels every pending post on the handler, then finds the entry that owns this menu. An
     * unknown menu stops there with nothing scheduled.
     */
    @Override
    public void e(k.m_2 menu, k.o_2 item) {
        k.g_2 holder = (k.g_2) target;
        Handler handler = holder.s;
        handler.removeCallbacksAndMessages((Object) null);
        ArrayList entries = holder.u;
        int index = 0;
        int size = entries.size();
        while (true) {
            if (index < size) {
                if (menu == ((k.f_2) entries.get(index)).b) {
                    break;
                }
                index++;
            } else {
                index = -1;
                break;
            }
        }
        if (index == -1) {
            return;
        }
        // The next entry is null when the menu belongs to the last entry.
        int nextIndex = index + 1;
        k.f_2 nextEntry = nextIndex < entries.size() ? (k.f_2) entries.get(nextIndex) : null;
        int beforeItemMillis = 200;

        k.e runnable = new k.e(this, nextEntry, item, menu);
        // Runs 200 ms after now on the uptime clock, with the menu as token so that h() can cancel
        // exactly this post.
        handler.postAtTime(runnable, (Object) menu, SystemClock.uptimeMillis() + (long) beforeItemMillis);
    }

    /**
     * Dismisses the view only if r() accepts it: it is moved a full width sideways, made fully
     * transparent, and the listener, if any, is told.
     */
    @Override
    public boolean f(View view) {
        SwipeDismissBehavior thiz = (SwipeDismissBehavior) target;
        if (thiz.r(view)) {
            WeakHashMap weakHashMap = t0_2.a;
            boolean isRtl = view.getLayoutDirection() == 1;
            int direction = thiz.d;
            // Direction 0 under right-to-left or 1 under left-to-right moves the view left. For
            // example, a 300-pixel view in left-to-right with direction 1 is offset by -300; every
            // other case moves it right.
            boolean isSwipeStartTrue = direction == 0 && isRtl || direction == 1 && !isRtl;
            int distance = view.getWidth();
            if (isSwipeStartTrue) {
                distance = -distance;
            }
            view.offsetLeftAndRight(distance);
            view.setAlpha(0.0f);
            if (thiz.getListener() != null) {
                thiz.getListener().onDismiss(view);
            }
            return true;
        }
        return false;
    }

    @Override
    public long g(long ignoredId, long replacementPositionUs) {
        return replacementPositionUs;
    }

    @Override
    public void i(int ignored) {
    }

    /**
     * Removes only the posts whose token is this menu, which cancels a runnable that e() scheduled
     * for it.
     */
    @Override
    public void h(k.m_2 menu, MenuItem item) {
        ((k.g_2) target).s.removeCallbacksAndMessages(menu);
    }

    @Override
    public long v(long ignored) {
        return 1L;
    }

    /**
     * The check accepts only index 0, and the method always returns 0.
     */
    @Override
    public long j(int index) {
        l1.l_2.d(index == 0);
        return 0L;
    }

    @Override
    public p4.b_2 l(p4.a_2 key) {
        return null;
    }

    /**
     * Puts the entry into the target cache together with the value m8.d_2.s derives from the
     * bitmap.
     */
    @Override
    public void w(p4.a_2 key, Bitmap bitmap, Map extras) {
        ((c3.e) target).r(key, bitmap, extras, m8.d_2.s(bitmap));
    }

    @Override
    public void r(int ignored) {
    }

    @Override
    public long s() {
        return 0L;
    }

    @Override
    public void t(int ignored) {
    }

    @Override
    public long x(long ignoredId, long defaultDurationUs) {
        return 1L;
    }

    @Override
    public void y(int ignored, float ignoredId) {
    }

    /**
     * A non-negative position returns the target list itself; a negative one returns the shared
     * empty list.
     */
    @Override
    public List u(long positionUs) {
        return positionUs >= 0L ? (List) target : Collections.EMPTY_LIST;
    }

    /**
     * Kind 2 ignores this call. Other kinds forward it to the ActionMenuView's dropdown when one
     * is set.
     */
    @Override
    public void z(k.m_2 menu) {
        switch (kind) {
            case 2:
                break;
            default: {
                z2_2 dropdown = ((ActionMenuView) target).H;
                if (dropdown != null) {
                    dropdown.z(menu);
                }
                break;
            }
        }
    }

    @Override
    public boolean q(k.m_2 menu, MenuItem item) {
        // Kind 2 handles a bottom-navigation pick and returns false on every path that finishes.
        // Other kinds treat the item as an ActionMenuView click.
        switch (kind) {
            case 2: {
                i6.j_2 thiz = ((BottomNavigationView) target).r;
                if (thiz != null) {
                    MainActivity activity = ((MainActivityListener) thiz).activity;
                    int func = MainActivity.defaultFlag;
                    activity.saveScrollState();
                    String tab = MainActivity.tabName(item.getItemId());
                    View decor = activity.getWindow().getDecorView();
                    RecyclerView recycler = activity.recycler;
                    // A missing recycler reports through n7.g_2.d. throw null follows in case that
                    // call returns.
                    if (recycler == null) {
                        n7.g_2.d("recycler");
                        throw null;
                    }
                    // The profile tab hands no recycler to the draw listener.
                    if (item.getItemId() == R.id.tab_profile) {
                        recycler = null;
                    }
                    MainActions runnable = new MainActions(activity, 4);

                    // Timing runs only while fewer than 40 measurements exist. The draw listener
                    // goes on the decor view, and a removal task is posted 10000 ms later on the
                    // main looper.
                    if (LectorState.measuredCount < 40) {
                        SegmentTimer record = new SegmentTimer(SystemClock.uptimeMillis(), tab);
                        LectorState.currentTimer = record;
                        Context appContext = activity.getApplicationContext();
                        DrawReadyListener listener = new DrawReadyListener(
                                record, recycler, decor, runnable, tab,
                                appContext);

                        decor.getViewTreeObserver().addOnDrawListener(listener);
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new DrawListenerRemover(decor, listener, record, recycler, runnable,
                                        tab, appContext, 0), 10000L);
                    }
                    // The tab switch happens whether or not timing was started.
                    activity.selectTab(item.getItemId());
                }

                return false;
            }
            default: {
                l.o_2 operator = ((ActionMenuView) target).M;
                if (operator != null) {
                    z2_2 dropdown = (z2_2) operator;
                    Toolbar t = dropdown.n;

                    // Registered handlers get the click first, and the first one whose o() returns
                    // true consumes it. The copy-on-write list keeps the loop stable if handlers
                    // change meanwhile.
                    for (c1.z_2 touchHandler : (CopyOnWriteArrayList<c1.z_2>) t.T.o) {
                        if (touchHandler.a.o()) {
                            return true;
                        }
                    }

                    d3_2 clickListener = t.V;
                    if (clickListener == null) {
                        return false;
                    }
                    MainActivity activity = ((MainActivityListener) clickListener).activity;
                    int func = MainActivity.defaultFlag;
                    // Only the action_filtro_cocina item opens the dialog; other items, or a
                    // missing click listener, return false.
                    if (item.getItemId() != R.id.action_filtro_cocina) {
                        return false;
                    }
                    a7.d_2[] pairs = new a7.d_2[3];
                    View view = activity.getLayoutInflater().inflate(R.layout.dialog_filtro, null);
                    TextView tabMarca = (TextView) view.findViewById(R.id.tabMarca);
                    TextView tabCdn = (TextView) view.findViewById(R.id.tabCdn);
                    TextView tabEstado = (TextView) view.findViewById(R.id.tabEstado);
                    ListView lista = (ListView) view.findViewById(R.id.listaFiltro);

                    g.g_2 dialog = new g.f_2(activity)
                            .setView(view).create();

                    // Each tab view is paired with its filter name. Each tab then gets its own
                    // click listener holding that name and the same three tabs, list and dialog.
                    pairs[0] = new a7.d_2(tabMarca, "marca");
                    pairs[1] = new a7.d_2(tabEstado, "estado");
                    pairs[2] = new a7.d_2(tabCdn, "cdn");
                    for (a7.d_2 entry : (List<a7.d_2>) b7.k_2.z0(pairs)) {
                        TextView tab = (TextView) entry.n;
                        String filterName = (String) entry.o;

                        FilterClickListener click = new FilterClickListener(
                                activity, filterName, tabMarca, tabEstado, tabCdn,
                                lista, dialog);
                        tab.setOnClickListener(click);
                    }
                    // Receives the same views and dialog as the per-tab listeners, and runs before
                    // the dialog is shown.
                    MainActivity.bindFilterChips(tabMarca, tabEstado, tabCdn, activity, lista,
                            dialog);

                    dialog.show();
                    return true;
                }
                return false;
            }
        }
    }

    /**
     * For a menu other than the holder's own p, the menu is cast to k.e0_2 and its A.a is stored
     * in L before the callback is asked. The holder's own menu, or a missing callback, returns
     * false.
     */
    @Override
    public boolean o(k.m_2 menu) {
        l.l_2 holder = (l.l_2) target;
        if (menu != holder.p) {
            holder.L = ((k.e0_2) menu).A.a;
            k.x_2 cb = holder.r;
            if (cb != null) {
                return cb.o(menu);
            }
        }
        return false;
    }
}
