/*
 * Records one change to a counter: the counter as it was before, the start and end values with the
 * kind of action, a random UUID and a timestamp from DateUtils. The factories differ only in the
 * action name they store.
 */
package com.weldefen.d.counter_flutter

import app.counter.ui.DateUtils
import java.util.UUID

data class History(
    val id: String = UUID.randomUUID().toString(),
    val counter: Counter,
    val counterAction: CounterAction,
    val timestamp: String = DateUtils.currentTimestamp(),
) {
    companion object {
        /**
         * start comes from the counter before the change and end from the updated one. For
         * example, incrementing 4 gives start 4, end 5, "increment".
         */
        fun createIncrementHistory(counter: Counter, newCounter: Counter) : History = History(
            counter = counter,
            counterAction = CounterAction(start = counter.value, end = newCounter.value, runtimeType = "increment")
        )

        /**
         * Decrementing 4 gives start 4, end 3, "decrement".
         */
        fun createDecrementHistory(counter: Counter, newCounter: Counter) : History = History(
            counter = counter,
            counterAction = CounterAction(start = counter.value, end = newCounter.value, runtimeType = "decrement")
        )

        /**
         * Resetting from 9 stores start 9 and end as whatever reset() produced.
         */
        fun createResetHistory(counter: Counter, newCounter: Counter) : History = History(
            counter = counter,
            counterAction = CounterAction(start = counter.value, end = newCounter.value, runtimeType = "reset")
        )
    }
}
