package app.connection

import app.traffic.ProxyServer
import com.c.ao.nima.connection.model.CityWithOneServerVo
import com.c.ao.nima.connection.model.ServersList

/**
 * A pre-test of the servers for one connection key. Its state is 1 while it runs, then 2 with a
 * result or 3 when cancelled.
 */
class ServerProbeTask(val key: String, @Volatile private var state: Int) {
    @Volatile
    var result: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>? = null
        private set

    fun isDone(): Boolean = state != 1

    fun complete(result: Triple<ProxyServer, CityWithOneServerVo, ServersList.Server>) {
        this.result = result
        state = 2
    }

    fun cancel() {
        state = 3
    }
}
