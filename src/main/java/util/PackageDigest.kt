package util

import java.security.MessageDigest

/**
 * Lower-case hex MD5 digest of a package name.
 */
object PackageDigest {
    @JvmStatic
    fun digest(packageName: String): String =
        MessageDigest.getInstance("MD5").digest(packageName.toByteArray()).joinToString("") { "%02x".format(it) }
}
