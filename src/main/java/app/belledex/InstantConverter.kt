package app.belledex

import java.time.Instant

/**
 * Converts a [kotlin.time.Instant] to a [java.time.Instant].
 */
public fun kotlin.time.Instant.toJavaInstant(): Instant =
    Instant.ofEpochSecond(epochSeconds, nanosecondsOfSecond.toLong())

/**
 * Converts a [java.time.Instant] to a [kotlin.time.Instant].
 */
public fun Instant.toKotlinInstant(): kotlin.time.Instant =
    kotlin.time.Instant.fromEpochSeconds(epochSecond, nano)
