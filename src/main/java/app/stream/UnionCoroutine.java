/*
 * Coroutine body for two account-link requests, picked by variant. Variant 0 posts the account key
 * and code to /union/separar and returns TRUE or FALSE. On success an empty code wipes the
 * SyncManager preferences and key, while a non-empty code only stores the returned aparatos list.
 * Any other variant posts this device's type, model and the code to /union/unir. On success it
 * stores the returned llave and aparatos, queues the local list and favorites as pending changes
 * and starts a sync, returning null; otherwise it returns an error string.
 */
package app.stream;

import app.util.ArrayUtils;
import android.content.Context;
import android.content.SharedPreferences;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import app.catalog.util.CoroutineUtil;
import kotlinx.coroutines.CoroutineScope;
import app.stream.ContextRunnable;

import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String code;
    public final MainActivity activity;
    public final int variant;

    public UnionCoroutine(MainActivity mainActivity, String str, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.activity = mainActivity;
        this.code = str;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Both branches build a fresh instance through create and run it at once with Unit as the
        // start value.
        switch (this.variant) {
            case 0:
                return ((UnionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((UnionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each copy keeps the activity and code. Any non-zero variant becomes 1, which takes the
        // same default branch.
        switch (this.variant) {
            case 0:
                String str = this.code;
                return new UnionCoroutine(this.activity, str, continuation, 0);
            default:
                String str2 = this.code;
                return new UnionCoroutine(this.activity, str2, continuation, 1);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            switch (this.variant) {
                case 0:
                    // throwOnFailure rethrows when resumed with a failure, so a request is sent
                    // only on a normal start.
                    CoroutineUtil.throwOnFailure(obj);
                    String strResolveBaseUrl = DomainRouter.resolveBaseUrl(this.activity);
                    // put returns the same object, so the calls chain into one request body.
                    JSONObject jSONObjectPut = new JSONObject().put("llave", SyncManager.getAccountKey(this.activity));
                    String str2 = this.code;
                    JSONObject jSONObjectPut2 = jSONObjectPut.put("quitar", str2);
                    jSONObjectPut2.getClass();
                    JSONObject jSONObjectPostJson = RemoteApi.postJson(strResolveBaseUrl, "/union/separar", jSONObjectPut2);
                    // A null reply returns FALSE and leaves stored state untouched.
                    if (jSONObjectPostJson == null) {
                        return Boolean.FALSE;
                    }
                    if (jSONObjectPostJson.optBoolean("ok")) {
                        // An empty code clears every entry in the SyncManager preferences and
                        // resets the cached account key to "".
                        if (str2.length() == 0) {
                            SharedPreferences.Editor editorEdit = SyncManager.getPrefs(this.activity).edit();
                            editorEdit.clear();
                            editorEdit.apply();
                            SyncManager.accountKey = "";
                        } else {
                            Context applicationContext = this.activity.getApplicationContext();
                            applicationContext.getClass();
                            // Mode 0 is MODE_PRIVATE. A missing aparatos array is stored as "[]",
                            // so the saved value is always a JSON array.
                            SharedPreferences.Editor editorEdit2 = applicationContext.getSharedPreferences("union", 0).edit();
                            JSONArray jSONArrayOptJSONArray = jSONObjectPostJson.optJSONArray("aparatos");
                            if (jSONArrayOptJSONArray == null) {
                                jSONArrayOptJSONArray = new JSONArray();
                            }
                            editorEdit2.putString("aparatos", jSONArrayOptJSONArray.toString()).apply();
                        }
                        return Boolean.TRUE;
                    }
                    return Boolean.FALSE;
                default:
                    CoroutineUtil.throwOnFailure(obj);
                    String strResolveBaseUrl2 = DomainRouter.resolveBaseUrl(this.activity);
                    JSONObject jSONObjectPut3 = new JSONObject().put("tipo", SyncManager.deviceType).put("nombre", SyncManager.deviceModel).put("codigo", this.code);
                    jSONObjectPut3.getClass();
                    JSONObject jSONObjectPostJson2 = RemoteApi.postJson(strResolveBaseUrl2, "/union/unir", jSONObjectPut3);
                    // Error code returned to the caller; null means the join succeeded.
                    String str = "red";
                    // A null reply keeps "red". An ok:false reply passes on the server's error, or
                    // "red" when it gives none.
                    if (jSONObjectPostJson2 != null) {
                        if (!jSONObjectPostJson2.optBoolean("ok")) {
                            str = jSONObjectPostJson2.optString("error", "red");
                        } else {
                            MainActivity mainActivity = this.activity;
                            String strOptString = jSONObjectPostJson2.optString("llave");
                            strOptString.getClass();
                            JSONArray jSONArrayOptJSONArray2 = jSONObjectPostJson2.optJSONArray("aparatos");
                            // Every queued change is timed from this one base time.
                            long jCurrentTimeMillis = System.currentTimeMillis();
                            JSONArray jSONArray = new JSONArray();
                            int i = 0;
                            // Each saved list item becomes a "lista" change, one second older per
                            // position. With base time T, items 0, 1 and 2 get T, T-1000 and
                            // T-2000.
                            for (Object obj2 : MyListStore.loadList(mainActivity)) {
                                int i3 = i + 1;
                                // i turns negative only after int overflow, and the helper is
                                // called instead of writing a wrong time.
                                if (i < 0) {
                                    ArrayUtils.throwIndexOverflow();
                                    break;
                                } else {
                                    jSONArray.put(SyncManager.buildChange("lista", ((CineItem) obj2).id, jCurrentTimeMillis - (i * 1000L), false, SyncManager.serieToJson((CineItem) obj2)));
                                    i = i3;
                                }
                            }
                            // Favorites follow the saved order, keeping only ids that isFavorite
                            // still accepts, then favorites absent from that order, capped at 300.
                            // Example: order [a, b] and favorites {b, c}, with a no longer a
                            // favorite, gives [b, c].
                            ArrayList favoriteOrder = DomainRouter.getFavoriteOrder(mainActivity);
                            ArrayList arrayList = new ArrayList();
                            for (Object obj3 : favoriteOrder) {
                                if (DomainRouter.isFavorite(mainActivity, (String) obj3)) {
                                    arrayList.add(obj3);
                                }
                            }
                            int i4 = 0;
                            for (Object obj4 : CollectionsKt.take(CollectionsKt.plus(arrayList, SetsKt.minus(DomainRouter.getFavorites(mainActivity), CollectionsKt.toSet(favoriteOrder))), 300)) {
                                int i6 = i4 + 1;
                                if (i4 < 0) {
                                    ArrayUtils.throwIndexOverflow();
                                    break;
                                } else {
                                    // Favorite changes carry an empty payload. Their one-second
                                    // spacing restarts from T, so their times overlap the list
                                    // changes.
                                    jSONArray.put(SyncManager.buildChange("favoritos", (String) obj4, jCurrentTimeMillis - (i4 * 1000L), false, new JSONObject()));
                                    i4 = i6;
                                }
                            }
                            Context applicationContext2 = this.activity.getApplicationContext();
                            applicationContext2.getClass();
                            SharedPreferences.Editor editorEdit3 = applicationContext2.getSharedPreferences("union", 0).edit();
                            JSONArray jSONArray2 = jSONArrayOptJSONArray2 == null ? new JSONArray() : jSONArrayOptJSONArray2;
                            // apply commits all these edits as one batch, so the new key, the
                            // device list and the pending queue appear together.
                            editorEdit3.putString("llave", strOptString).putString("aparatos", jSONArray2.toString()).putString("pendientes", jSONArray.toString()).remove("v").remove("enviado").apply();
                            // The cached key is updated after the preferences. The application
                            // context is used for the posted ContextRunnable of kind 6 and the
                            // sync, so neither holds the activity.
                            SyncManager.accountKey = strOptString;
                            Context applicationContext3 = this.activity.getApplicationContext();
                            applicationContext3.getClass();
                            SyncManager.mainHandler.post(new ContextRunnable(applicationContext3, 6));
                            Context applicationContext4 = this.activity.getApplicationContext();
                            applicationContext4.getClass();
                            SyncManager.triggerSync(applicationContext4);
                            str = null;
                        }
                    }
                    return str;
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast does nothing at runtime and the original exception
        // propagates unchanged. The return type only lets callers write throw.
        throw (T) thrown;
    }
}
