/*
 * Stateless singleton Function1 that maps a CityWithOneServerVo to its display city name; any
 * other argument type fails with ClassCastException, and null fails with NullPointerException.
 */
package app.vpn;

import com.c.ao.nima.connection.model.CityWithOneServerVo;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CityDisplayNameMapper extends Lambda implements Function1 {
    public static final CityDisplayNameMapper INSTANCE = new CityDisplayNameMapper();

    public CityDisplayNameMapper() {
        super(1);
    }

    @Override
    public Object invoke(Object obj) {
        CityWithOneServerVo cityWithOneServerVo = (CityWithOneServerVo) obj;
        return cityWithOneServerVo.getDisplayCityName();
    }
}
