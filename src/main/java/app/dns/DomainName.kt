/*
 * Holds a resolved host with its status, address and TTL; equality and hashing use only the host,
 * so two entries for one host count as equal in sets and maps.
 */
package app.dns

class DomainName(@JvmField var host: String, @JvmField var status: Int, @JvmField var ip: String, @JvmField var ttl: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as DomainName

        if (host != other.host) return false

        return true
    }

    override fun hashCode(): Int {
        return host.hashCode()
    }

    override fun toString(): String {
        return "DomainName(host=$host, status=$status, ip=$ip, ttl=$ttl)"
    }
}
