package worker

import android.content.Context
import app.process.ProcessPoller
import app.traffic.ProxyServer

/**
 * What the local SOCKS5 program (libvpn1.so) is started with: the service's context, the poller that
 * runs it and the server it connects to.
 */
class LocalProxyProcess(val context: Context, val poller: ProcessPoller, val proxy: ProxyServer)
