/*
 * Suspending entry point that hands the ConnectionConfig unchanged to
 * ConnectionUtil.preTestingServers.
 */
package com.c.ao.nima.exposed

import app.connection.ConnectionUtil
import com.c.ao.nima.connection.ConnectionConfig

suspend fun preTestServers(connectionConfig: ConnectionConfig) {
    ConnectionUtil.preTestingServers(connectionConfig)
}
