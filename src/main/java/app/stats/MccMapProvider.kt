package app.stats

import app.vpn.MccListType
import app.vpn.VpnPreferences

/**
 * The map from mobile country code to city ids that the last server list carried, as saved under
 * "LastMccList".
 */
object MccMapProvider {
    fun getMccMap(): HashMap<String, List<Int>> {
        val json = Memory.getInstance().pref.getString("LastMccList", null) ?: return HashMap()
        return VpnPreferences.instance.gson.fromJson(json, MccListType().type) ?: HashMap()
    }
}
