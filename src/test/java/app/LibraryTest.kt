/*
 * Checks small library helpers in plain JUnit: a factory that builds anew, a random source kept
 * per thread, a packed pair of floats, and a collector that emits on the caller's thread. No test
 * depends on another, so they may run in any order.
 */
package app

import app.factory.DefaultFactoryHolder
import app.factory.FactoryBuilder
import app.flow.util.UndispatchedCollector
import app.flow.util.emitRef
import geometry.Center
import geometry.centerOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import platform.Platform
import random.PerThreadRandom
import random.RandomSource
import java.util.Random
import kotlin.concurrent.thread
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext

class LibraryTest {

    @Test
    fun factoryMakesAFreshValueOnEachCall() {
        val holder: DefaultFactoryHolder<Any> = FactoryBuilder.createFactory { Any() }
        // Each factory() call runs the lambda again, so the two calls give two distinct objects.
        assertNotSame(holder.factory(), holder.factory())
    }

    @Test
    fun defaultRandomDrawsFromOneRandomPerThread() {
        val source = Platform.implementation.defaultRandom() as PerThreadRandom
        // Seeding impl and matching a fresh Random(42) shows that nextInt draws straight from
        // impl.
        source.impl.setSeed(42)
        assertEquals(Random(42).nextInt(), source.nextInt())
        assertSame(source.impl, source.impl)
        var other: Random? = null
        // Read on another thread, impl is a second Random made on that thread's first use.
        thread { other = source.impl }.join()
        assertNotSame(source.impl, other)
        assertTrue((1..5).map { RandomSource.Default.nextInt() }.toSet().size > 1)
    }

    @Test
    fun centerPacksXHighAndYLow() {
        assertEquals(0x3F0000003F000000L, Center.center.value)
        // The high half holds the float bits of x (0.25f) and the low half those of y (-1f).
        assertEquals(0x3E800000BF800000L, centerOf(0.25f, -1f).value)
    }

    @Test
    fun undispatchedCollectorEmitsOnCallerThreadWithContextElements() {
        val local = ThreadLocal<String>()
        val seen = mutableListOf<String>()
        val caller = Thread.currentThread()
        val downstream = FlowCollector<Int> { seen += "$it ${local.get()} ${Thread.currentThread() === caller}" }
        runBlocking {
            // Dispatchers.IO does not move the emit off this thread, yet the ThreadLocal element
            // is set while downstream runs.
            UndispatchedCollector(downstream, Dispatchers.IO + local.asContextElement("ctx")).emit(1)
        }
        assertEquals(listOf("1 ctx true"), seen)
        // Once emit returns, the element is removed, so this thread reads null again.
        assertNull(local.get())

        @Suppress("UNCHECKED_CAST")
        val result = emitRef(downstream as FlowCollector<Any?>, 2, Continuation(EmptyCoroutineContext) {})
        assertEquals(Unit, result)
        assertEquals("2 null true", seen.last())
    }
}
