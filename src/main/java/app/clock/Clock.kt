package app.clock

import kotlin.time.Instant

/**
 * Interface representing a clock for obtaining the current time.
 */
public interface Clock {

    /**
     * Returns the current time as an [Instant].
     */
    public fun now(): Instant
}
