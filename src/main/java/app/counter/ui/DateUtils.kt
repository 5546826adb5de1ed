package app.counter.ui

import java.time.LocalDateTime

/**
 * The current local date-time as ISO-8601 text, the form of Counter.created and lastUpdate.
 */
object DateUtils {
    fun now(): String = LocalDateTime.now().toString()

    fun currentTimestamp(): String = now()
}
