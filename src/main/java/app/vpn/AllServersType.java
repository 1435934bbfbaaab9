/*
 * Gson type token that captures AllServers2 as a full type, used when decoding stored server
 * lists.
 */
package app.vpn;

import com.c.ao.nima.connection.model.AllServers2;
import com.google.gson.reflect.TypeToken;

public final class AllServersType extends TypeToken<AllServers2> {
}
