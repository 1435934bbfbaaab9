package domain

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.security.MessageDigest

/**
 * Ids made from names: the lower-case hex MD5 of a text. A package's domain id is the id of its
 * name. Also the engine's small helpers: quiet closing, network capabilities, IP-literal parsing
 * and the app's data and work directories.
 */
object DomainResolver {

  /** The directories a native process may run in, filled once by LocalSockets.getDataDirs. */
  @JvmField
  val dataDirs: MutableList<File> = ArrayList()

  fun hash(text: String): String {
    val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
    return digest.joinToString("") { "%02x".format(it) }
  }

  fun resolve(packageName: String): String {
    return hash(packageName)
  }

  /** Closes a channel or socket, ignoring errors; the tag names the caller. */
  fun closeQuietly(closeable: Closeable?, tag: String) {
    try {
      closeable?.close()
    } catch (e: Exception) {
      logging.Logger.warn(tag, "close failed: $e")
    }
  }

  fun getNetworkCapabilities(cm: ConnectivityManager, network: Network): NetworkCapabilities? =
    try {
      cm.getNetworkCapabilities(network)
    } catch (e: Exception) {
      null
    }

  fun getConnectivityManager(context: Context): ConnectivityManager? =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

  /** The address written in text as an IPv4 or IPv6 literal, or null for a host name. */
  fun parseAddress(text: String): InetAddress? {
    val literal = text.removeSurrounding("[", "]")
    val ipv4 = literal.split('.')
    if (ipv4.size == 4 && ipv4.all { it.toIntOrNull() in 0..255 && it.isNotEmpty() && it.all(Char::isDigit) }) {
      return InetAddress.getByAddress(ipv4.map { it.toInt().toByte() }.toByteArray())
    }
    if (literal.contains(':') && literal.all { it.isLetterOrDigit() || it in ":.%" }) {
      return try {
        InetAddress.getByName(literal)
      } catch (e: Exception) {
        null
      }
    }
    return null
  }

  fun <K, V> getOrPut(map: MutableMap<K, V>, key: K, factory: () -> V): V = map.getOrPut(key, factory)

  /** The Android user of the app: its uid divided by the per-user uid range. */
  fun getUserId(context: Context): Int = context.applicationInfo.uid / 100000

  /** Where the engine's unix socket files live. */
  fun getWorkDir(context: Context): File = context.noBackupFilesDir
}
