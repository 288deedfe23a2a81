package app.stream;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "Mi lista": the titles the user saved, newest first, kept in the app preferences as a JSON array
 * in the same shape the sync uses ({"clave", "datos": {...}}), read back with
 * SyncManager.parseSerie.
 */
public final class MyListStore {
    private MyListStore() {
    }

    public static List loadList(Context context) {
        String raw = SyncManager.getPrefs(context).getString("mi_lista", "[]");
        ArrayList items = new ArrayList();
        try {
            JSONArray array = new JSONArray(raw == null ? "[]" : raw);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.optJSONObject(i);
                // Entries that are not objects are skipped.
                if (entry != null) {
                    items.add(SyncManager.parseSerie(entry));
                }
            }
        } catch (JSONException e) {
            // An unreadable list reads as empty.
        }
        return items;
    }

    public static void saveList(Context context, List items) {
        JSONArray array = new JSONArray();
        try {
            for (Object value : items) {
                CineItem item = (CineItem) value;
                JSONObject data = new JSONObject().put("nombre", item.title).put("tipo", item.type)
                        .put("temporada", item.season).put("anio", item.year).put("cartel", item.hasPoster);
                array.put(new JSONObject().put("clave", item.id).put("datos", data));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        SyncManager.getPrefs(context).edit().putString("mi_lista", array.toString()).apply();
    }
}
