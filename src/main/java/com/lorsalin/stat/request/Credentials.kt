/*
 * Access key credentials plus a security token; TokenData.utcToLocal parses expiration as a UTC
 * time.
 */
package com.lorsalin.stat.request

data class Credentials(
    val accessKeySecret: String,
    val accessKeyId: String,
    val expiration: String,
    val securityToken: String
)
