/*
 * Forwards each AclManager state change to a channel through trySend, which never suspends, and a
 * failed send is dropped.
 */
package com.miderex.core

import app.dns.AclManager
import kotlinx.coroutines.channels.SendChannel

class IntOfferCallback(private val flow: SendChannel<Int>) : AclManager.Callback{

    override fun onStateChanged(state: Int) {
        flow.trySend(state)
    }
}
