package app.flow.util

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

// FlowCollector.emit as a plain three-argument function, so it can be invoked with an explicit continuation.
internal val emitRef: Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?> =
    FlowCollector<Any?>::emit as Function3<FlowCollector<Any?>, Any?, Continuation<Unit>, Any?>
