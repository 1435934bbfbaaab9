package app.network

import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.MutableLiveData
import app.stats.Memory

/**
 * Follows the default network through ConnectivityManager: the network itself, whether one is
 * connected, and its type (the first transport it has, 100 when none is known).
 */
class NetworkRepository private constructor(private val cm: ConnectivityManager?) {

    @JvmField
    val networkLive: MutableLiveData<Network> = cm?.activeNetwork.let { if (it == null) MutableLiveData() else MutableLiveData(it) }
    val connectedLive = MutableLiveData(isConnected())
    val networkType = MutableLiveData(typeOf(cm?.activeNetwork))

    init {
        cm?.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                networkLive.postValue(network)
                connectedLive.postValue(true)
                networkType.postValue(typeOf(network))
            }

            override fun onLost(network: Network) {
                connectedLive.postValue(false)
            }
        })
    }

    private fun typeOf(network: Network?): Int {
        val capabilities = network?.let { cm?.getNetworkCapabilities(it) } ?: return 100
        return (0..8).firstOrNull { capabilities.hasTransport(it) } ?: 100
    }

    fun isConnected(): Boolean = cm?.activeNetworkInfo?.isConnected == true

    /**
     * Whether analysis events may be kept, and which of them; nothing sets it, so none are.
     */
    class PersistenceSettingState(val isPersistenceAllowed: Boolean, val whitePage: List<String>)

    var persistenceSettingState = PersistenceSettingState(false, emptyList())

    companion object {
        @Volatile
        private var instance: NetworkRepository? = null

        @JvmStatic
        fun getInstance(): NetworkRepository = instance ?: synchronized(this) {
            instance ?: NetworkRepository(Memory.getInstance().getConnectivityManager()).also { instance = it }
        }

        @JvmStatic
        fun isNetworkAvailable(): Boolean = getInstance().isConnected()
    }
}
