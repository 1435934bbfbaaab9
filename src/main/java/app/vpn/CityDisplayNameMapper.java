package app.vpn;

import com.c.ao.nima.connection.model.CityWithOneServerVo;

/**
 * Maps a CityWithOneServerVo to its display city name. Other types throw ClassCastException, and
 * null input throws NullPointerException.
 */
public final class CityDisplayNameMapper extends zb.p_2 implements yb.l_2 {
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
