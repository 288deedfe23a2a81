/*
 * Handles a tap on one of three kinds of dialog item lists, chosen by mode. Mode 0 opens a
 * channel, either the main one or an alternative. Mode 1 plays one channel picked from a recipe,
 * either in PlayerActivity or in the main activity's box. Any other mode hands the picked source
 * to a MotorTask callback. Exceptions escape onClick unwrapped through rethrow.
 */
package app.stream;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {

    public final int mode;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * The mode fixes how first, second and third are cast in onClick. A caller passing objects of
     * the wrong types gets a ClassCastException on the first tap.
     */
    public DialogClickListener2(Object obj, Object obj2, Object obj3, int i10) {
        this.mode = i10;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i10) {
        try {
            switch (this.mode) {
                case 0:
                    MainActivity mainActivity = (MainActivity) this.first;
                    Channel channel = (Channel) this.second;
                    ArrayList arrayList = (ArrayList) this.third;
                    // Item 0 is the channel held in second. Every other item maps to an entry of
                    // the pair list.
                    if (i10 == 0) {
                        int i11 = MainActivity.defaultFlag;
                        StreamHelper.launchChannel(mainActivity, channel, "", 4);
                        break;
                    } else {
                        int i12 = MainActivity.defaultFlag;
                        int i13 = CanalActivity.FIRST_INDEX;
                        // The list is offset by one because item 0 is taken by the main channel.
                        // For example, tapping item 2 opens the channel in the second pair, at
                        // arrayList index 1.
                        StreamHelper.launchChannel(mainActivity, (Channel) ((kotlin.Pair) arrayList.get(i10 - 1)).getSecond(), null, 8);
                        break;
                    }
                case 1:
                    MainActivity mainActivity2 = (MainActivity) this.first;
                    MenuEvent partido = (MenuEvent) this.second;
                    RecipeConfig recipeConfig = (RecipeConfig) this.third;
                    String str = recipeConfig.recipe;
                    int i14 = MainActivity.defaultFlag;
                    // Only the tapped channel is wrapped in a list, so just that one source is
                    // tried.
                    List listWrapSingleton = kotlin.collections.CollectionsKt.listOf(recipeConfig.channels.get(i10));
                    Set set = StreamRacer.SOURCE_TYPES;
                    String str2 = recipeConfig.mode;
                    String str3 = recipeConfig.source;
                    // The player screen is used unless the recipe mode is one of
                    // StreamRacer.SOURCE_TYPES and the live tab is showing.
                    if (!set.contains(str2) || mainActivity2.currentTab != R.id.tab_live) {
                        JSONArray jSONArray = new JSONArray();
                        Iterator it = listWrapSingleton.iterator();
                        while (it.hasNext()) {
                            // Each channel becomes one plan entry that combines the recipe's
                            // source, mode, family and recipe text with the channel URL.
                            // PlayerActivity receives the entry as a JSON string.
                            jSONArray.put(new JSONObject().put("f", str3).put("m", str2).put("u", ((MenuChannel) it.next()).url).put("fa", recipeConfig.family).put("r", str));
                        }
                        Intent intent = new Intent(mainActivity2, (Class<?>) PlayerActivity.class);
                        intent.putExtra("name", partido.description);
                        intent.putExtra("titulo", partido.displayTitle());
                        intent.putExtra("mode", "match");
                        intent.putExtra("plan", jSONArray.toString());
                        mainActivity2.startActivity(intent);
                        Toast.makeText(mainActivity2, "Probando solo ".concat(str3), 0).show();
                        break;
                    } else {
                        // collectionSizeOrDefault gives the list's size here, which is 1 for the
                        // singleton.
                        ArrayList arrayList2 = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(listWrapSingleton, 10));
                        Iterator it2 = listWrapSingleton.iterator();
                        while (it2.hasNext()) {
                            MenuChannel menuChannel = (MenuChannel) it2.next();
                            arrayList2.add(new ItemModel(str3, str2, menuChannel.url, str, menuChannel.brand, menuChannel.cdn, null, false, false, 448));
                        }
                        // featuredList, eventLabel and lastDate are assigned after loadMatch and
                        // before refreshContent, so the refresh draws with only the chosen source.
                        mainActivity2.loadMatch(partido, false);
                        mainActivity2.featuredList = arrayList2;
                        mainActivity2.eventLabel = "";
                        mainActivity2.lastDate = "eligi\u00f3 una fuente";
                        mainActivity2.refreshContent();
                        Toast.makeText(mainActivity2, str3.concat(" en la caja"), 0).show();
                        break;
                    }
                default:
                    MotorTask motorTask = (MotorTask) this.first;
                    MenuEvent menuEvent = (MenuEvent) this.second;
                    ItemData itemData = (ItemData) this.third;
                    // The event, together with the item's source and label, is passed to the
                    // task's callback. Nothing else is done here.
                    kotlin.jvm.functions.Function3 onSourcePicked = motorTask.onSourcePicked;
                    onSourcePicked.invoke(menuEvent, itemData.source, itemData.label);
                    break;
            }
        } catch (Throwable thrown) {
            // JSONObject.put can throw the checked JSONException, which onClick cannot declare.
            // rethrow lets it propagate as it is.
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable is thrown as is. The declared
        // RuntimeException return value is never produced.
        throw (T) thrown;
    }
}
