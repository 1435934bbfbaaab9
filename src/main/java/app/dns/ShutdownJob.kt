package app.dns

import kotlinx.coroutines.cancel

suspend fun Dns2Socks5Client.shutdownJob() {
    dispatcher.cancel()
    val waitSelectorBack = selectorWaiter.start(dispatcher)
    // Suspends until the job started on the cancelled dispatcher completes, then logs the final
    // state.
    waitSelectorBack.join()

    packetPool.getState.run{ AndroidLib.instance.log({"Dns2Socks5Client RETURN 1 / 5"}, 5, "Dns2Socks5Client") }
    AndroidLib.instance.log({watchdog?.describe().toString()}, 5, "Dns2Socks5Client")
    watchdog?.describe()
}
