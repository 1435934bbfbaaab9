package app.vpn;

import com.c.ao.nima.connection.ConnectionConfig;

/**
 * Carries ConnectionConfig as a type argument for reading the stored connection config.
 */
public final class ConnectionConfigType extends f8.a_2<ConnectionConfig> {
}
