package app.vpn;

import com.c.ao.nima.connection.model.AllServers2;

/**
 * Carries AllServers2 as a type argument for reading the stored server list.
 */
public final class AllServersType extends f8.a_2<AllServers2> {
}
