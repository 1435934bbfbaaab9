/*
 * Gson type token for ConnectionConfig, used by getConnectionConfig when decoding stored JSON.
 */
package app.vpn;

import com.c.ao.nima.connection.ConnectionConfig;
import com.google.gson.reflect.TypeToken;

public final class ConnectionConfigType extends TypeToken<ConnectionConfig> {
}
