/*
 * Gson type token whose getType() gives the AllServers2 type, used for the reflective parse in
 * MyGsonFactory.
 */
package com.c.ao.nima;

import com.c.ao.nima.connection.model.AllServers2;

import com.google.gson.reflect.TypeToken;

public final class AllServersTypeToken extends TypeToken<AllServers2> {
}
