package domain

import java.security.MessageDigest

/**
 * Ids made from names: the lower-case hex MD5 of a text. A package's domain id is the id of its
 * name.
 */
object DomainResolver {

  fun hash(text: String): String {
    val digest = MessageDigest.getInstance("MD5").digest(text.toByteArray())
    return digest.joinToString("") { "%02x".format(it) }
  }

  fun resolve(packageName: String): String {
    return hash(packageName)
  }
}
