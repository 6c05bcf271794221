/*
 * Holds stateless static helpers. They cover string and StringBuilder concatenation, inserting new
 * lists into maps, a float formula, lookups of the app-wide event hub and typefaces, and logging
 * shortcuts. Each does one or two statements.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VZTypefaces;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public class MiscHelpers {

    /**
     * Example: alpha 5, deltaV 2, step 0.5 and prevAlpha 1 give (5 - 2) * 0.5 + 1 = 2.5.
     */
    public static float scaleAndOffset(float alpha, float deltaV, float step, float prevAlpha) {
        return (alpha - deltaV) * step + prevAlpha;
    }

    /**
     * String.valueOf turns a null path into the text "null", so null counts as 4 characters; path
     * "abc" with length 2 gives 5.
     */
    public static int offsetLength(String path, int length) {
        return String.valueOf(path).length() + length;
    }

    /**
     * Looked up on each call, so it follows whatever client the app context holds at that moment.
     */
    public static VZEventHub currentEventHub() {
        return VZAppContext.getInstance().getClient().getEventHub();
    }

    /**
     * Returns a freshly constructed model, not the one just added to the list.
     */
    public static VZPreferenceModel addPreferenceModel(ArrayList preferenceModelArrayList, VZPreferenceModel preferenceModel) {
        preferenceModelArrayList.add(preferenceModel);
        return new VZPreferenceModel();
    }

    /**
     * Applies a typeface drawn from source, then returns the shared instance rather than source.
     */
    public static VZTypefaces applyTypeface(VZTypefaces source, VZTypefaces.VZTypefaceStyle typefaceStyle, TextView textView) {
        textView.setTypeface(source.getTypeface(typefaceStyle));
        return VZTypefaces.getInstance();
    }

    /**
     * charAt throws IndexOutOfBoundsException when i is outside 0 to length minus one; the char is
     * boxed before block receives it.
     */
    public static Object mapCharAt(CharSequence charSequence, int i, Function1 block) {
        return block.invoke(charSequence.charAt(i));
    }

    /**
     * capacity only presizes the builder: 10, "id=" and 7 give "id=7".
     */
    public static String buildString(int capacity, String prefix, int number) {
        return new StringBuilder(capacity).append(prefix).append(number).toString();
    }

    /**
     * Appends to the caller's builder, which keeps the added text, and returns the builder's whole
     * content, not just the part added here.
     */
    public static String appendRecyclerInfo(RecyclerView recyclerView, StringBuilder stringBuilder) {
        stringBuilder.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager()).append(", context:")
                .append(recyclerView.getContext());
        return stringBuilder.toString();
    }

    /**
     * fragment becomes text through its toString, or "null" when it is null.
     */
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concat(String str, String str1) {
        return str + str1;
    }

    public static String concatThree(String str, String str1, String str2) {
        return str + str1 + str2;
    }

    /**
     * Mutates stringBuilder, then returns everything it now holds.
     */
    public static String appendTwo(StringBuilder stringBuilder, String str, String str1) {
        stringBuilder.append(str);
        stringBuilder.append(str1);
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWithInt(String prefix, int i, String suffix) {
        return new StringBuilder().append(prefix).append(i).append(suffix);
    }

    /**
     * Replaces any list already under key and returns the new one for the caller to fill; in a
     * LinkedHashMap a replaced key keeps its original position.
     */
    public static ArrayList putNewListLinked(LinkedHashMap linkedHashMap, Object key) {
        ArrayList newList = new ArrayList();
        linkedHashMap.put(key, newList);
        return newList;
    }

    /**
     * Same as putNewListLinked but for any Map; an existing list under key is dropped.
     */
    public static ArrayList putNewList(Map map, Object key) {
        ArrayList newList = new ArrayList();
        map.put(key, newList);
        return newList;
    }

    /**
     * Duplicate strings in the array collapse to one entry in the set.
     */
    public static void addStringArray(Context context, int stringResId, HashSet set) {
        set.addAll(Arrays.asList(context.getResources().getStringArray(stringResId)));
    }

    /**
     * The message is appended to the caller's builder, which keeps it after the call; a null
     * message appends the text "null".
     */
    public static void logError(Exception exception, StringBuilder stringBuilder, String tag) {
        stringBuilder.append(exception.getMessage());
        Log.e(tag, stringBuilder.toString());
    }

    public static String concatInt(String str, int i) {
        return str + i;
    }

    /**
     * "page ", 3 and " of" give "page 3 of".
     */
    public static String concatIntSuffix(String prefix, int i, String suffix) {
        return prefix + i + suffix;
    }

    public static StringBuilder newConcatBuilder(String str, String str1) {
        return new StringBuilder().append(str).append(str1);
    }

    /**
     * prefix + fragment is the message, logged under tag at verbose level.
     */
    public static void logFragment(String prefix, Fragment fragment, String tag) {
        // Goes to the platform log, not to the Log class imported at the top.
        android.util.Log.v(tag, prefix + fragment);
    }
}
