/*
 * Gson type token carrying the full generic HashMap<String, Object> type for deserialization.
 */
package app.network2;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class ParamsTypeToken extends TypeToken<HashMap<String, Object>> {
}
