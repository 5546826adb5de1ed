package com.weldefen.d.counter_flutter

import app.counter.ui.DateUtils
import java.util.UUID

/**
 * id and timestamp default per instance, so each factory call gets a fresh UUID and the current
 * time. counter holds the state before the action.
 */
data class History(
    val id: String = UUID.randomUUID().toString(),
    val counter: Counter,
    val counterAction: CounterAction,
    val timestamp: String = DateUtils.currentTimestamp(),
) {
    companion object {
        /**
         * oldValue comes from the counter before the change and newValue from the updated one. For
         * example, incrementing 4 gives old 4, new 5, "increment".
         */
        fun createIncrementHistory(counter: Counter, newCounter: Counter) : History = History(
            counter = counter,
            counterAction = CounterAction(oldValue = counter.value, newValue = newCounter.value, actionType = "increment")
        )

        fun createDecrementHistory(counter: Counter, newCounter: Counter) : History = History(
            counter = counter,
            counterAction = CounterAction(oldValue = counter.value, newValue = newCounter.value, actionType = "decrement")
        )

        fun createResetHistory(counter: Counter, newCounter: Counter) : History = History(
            counter = counter,
            counterAction = CounterAction(oldValue = counter.value, newValue = newCounter.value, actionType = "reset")
        )
    }
}
