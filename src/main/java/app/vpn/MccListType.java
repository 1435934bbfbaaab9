/*
 * Gson type token for a HashMap of string keys to integer lists, keeping the element types.
 */
package app.vpn;

import java.util.HashMap;
import java.util.List;
import com.google.gson.reflect.TypeToken;

public final class MccListType extends TypeToken<HashMap<String, List<? extends Integer>>> {
}
