/*
 * Gson type token for LogConfig, used when VpnPreferences reads and writes the stored log config.
 */
package app.vpn;

import com.c.ao.nima.analysis.model.LogConfig;
import com.google.gson.reflect.TypeToken;

public final class LogConfigType extends TypeToken<LogConfig> {
}
