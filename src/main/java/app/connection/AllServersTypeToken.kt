package app.connection

import com.c.ao.nima.connection.model.AllServers2
import com.google.gson.reflect.TypeToken

/**
 * Gson type token used to deserialize JSON into AllServers2.
 */
internal class AllServersTypeToken : TypeToken<AllServers2>()
