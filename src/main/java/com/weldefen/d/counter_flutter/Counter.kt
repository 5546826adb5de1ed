/*
 * Immutable counter record whose step methods each return an adjusted copy with lastUpdate set
 * from DateUtils.now(), leaving the original unchanged.
 */
package com.weldefen.d.counter_flutter

import app.counter.ui.DateUtils

data class Counter(
    val id: String,
    val title: String,
    val value: Int,
    val resetValue: Int,
    val isCountdown: Boolean,
    val incrementValue: Int,
    val decrementValue: Int,
    val created: String,
    val lastUpdate: String
){
    fun incremented(): Counter{
        return this.copy(
            value = this.value + this.incrementValue,
            lastUpdate = DateUtils.now())
    }
    /**
     * Subtracts decrementValue with no lower bound, so a value of 2 with a step of 5 becomes -3.
     */
    fun decremented(): Counter{
        return this.copy(
            value = this.value - this.decrementValue,
            lastUpdate = DateUtils.now())
    }
    fun reset(): Counter{
        return this.copy(
            value = this.resetValue,
            lastUpdate = DateUtils.now())
    }
}
