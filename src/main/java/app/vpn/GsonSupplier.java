/*
 * Lazy initializer behind VpnPreferences.gsonLazy that returns the Gson held by
 * MyGsonFactory.adaptedGson, forcing that lazy value so both share one instance.
 */
package app.vpn;

import com.c.ao.nima.MyGsonFactory;
import com.google.gson.Gson;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class GsonSupplier extends Lambda implements Function0 {
    public static final GsonSupplier INSTANCE = new GsonSupplier();

    public GsonSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        Gson value = (Gson) MyGsonFactory.adaptedGson.getValue();
        return value;
    }
}
