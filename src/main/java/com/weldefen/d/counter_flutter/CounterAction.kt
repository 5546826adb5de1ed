/*
 * Plain value holder pairing a start and end integer with a runtimeType label.
 */
package com.weldefen.d.counter_flutter

data class CounterAction(val start: Int, val end: Int, val runtimeType: String)
