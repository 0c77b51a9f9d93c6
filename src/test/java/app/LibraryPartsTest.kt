/*
 * Checks the small library pieces on their own: the providers' caching, set collection and
 * hand-on, EventBus's per-class map of handlers to executors, Version's packing and order,
 * Result's failure lookup and HttpException's message.
 */
package app

import app.events.EventHandler
import app.inject.EventBus
import app.inject.MemoizingProvider
import app.inject.NullProvider
import app.inject.ScopedProvider
import app.inject.SetProvider
import app.provider.Provider
import app.scope.Scope

import core.util.HttpException
import core.util.Result
import core.util.Version

import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

import okhttp3.ResponseBody

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

import retrofit2.Response

class LibraryPartsTest {

    @Test
    fun providersMemoizeCollectAndHandOn() {
        var calls = 0
        // The provider counts its own calls, so calls equals 1 after two gets shows the value was
        // computed once.
        val memoizing = MemoizingProvider(Provider { ++calls; "value" })
        assertEquals("value", memoizing.get())
        assertEquals("value", memoizing.get())
        assertEquals(1, calls)

        // Three providers with one duplicate give a two-element set, and that set rejects adds.
        val set = SetProvider(listOf(Provider { "a" }, Provider { "b" }, Provider { "a" })).get() as MutableSet<Any?>
        assertEquals(setOf("a", "b"), set)
        assertThrows(UnsupportedOperationException::class.java) { set.add("c") }
        var failing = true
        // The second provider fails only on its first run. The first get throws, and the next get
        // asks the providers again instead of keeping the failure.
        val retried = SetProvider(listOf(Provider { "a" }, Provider { if (failing) { failing = false; error("down") }; "b" }))
        assertThrows(IllegalStateException::class.java) { retried.get() }
        assertEquals(setOf("a", "b"), retried.get())
        val entered = CountDownLatch(1)
        // The latch lets the main thread call get only while the other thread is inside the slow
        // provider, and that second call still gets the full set.
        val slow = SetProvider(listOf(Provider { entered.countDown(); Thread.sleep(200); "slow" }))
        Thread { slow.get() }.start()
        entered.await()
        assertEquals(setOf("slow"), slow.get())

        assertEquals("scoped", ScopedProvider(object : Scope {}, Provider { "scoped" }).get())
        assertNull(NullProvider.INSTANCE.get())
    }

    @Test
    fun eventBusKeepsEachSubscriberWithItsExecutorPerEventClass() {
        val defaultExecutor = Executor { it.run() }
        val otherExecutor = Executor { Thread(it).start() }
        val bus = EventBus(defaultExecutor)
        val first = object : EventHandler<String> {}
        val second = object : EventHandler<Any> {}
        bus.subscribe(String::class.java, first)
        bus.subscribeWithExecutor(String::class.java, otherExecutor, second)
        bus.subscribe(Integer::class.java, second)
        // A handler added without an executor is kept with the bus's default executor. The same
        // handler can sit under two classes with different executors.
        assertEquals(mapOf(first to defaultExecutor, second to otherExecutor), bus.subscribers[String::class.java])
        assertEquals(mapOf(second to defaultExecutor), bus.subscribers[Integer::class.java])
        assertThrows(NullPointerException::class.java) { bus.subscribe(String::class.java, null) }
    }

    @Test
    fun versionPacksAndComparesResultGivesTheFailureAndHttpExceptionTellsTheStatus() {
        // Each part fills one byte: 1*65536 + 6*256 + 0 = 67072. A part above 255, such as 256, is
        // rejected.
        assertEquals(67072, Version(1, 6, 0).packedCode)
        // By these two checks, the base version lies above 1.5.255 and below 1.6.1.
        assertTrue(Version(1, 6, 1) > Version.BASE_VERSION)
        assertTrue(Version(1, 5, 255) < Version.BASE_VERSION)
        assertThrows(IllegalArgumentException::class.java) { Version(256, 0, 0) }

        val error = IllegalStateException("failed")
        assertSame(error, Result.exceptionOrNull(Result.Failure(error)))
        assertNull(Result.exceptionOrNull("value"))

        val response = Response.error<Any>(404, ResponseBody.create(null, ""))
        // The message is "HTTP" followed by the status code and the response's own message.
        assertEquals("HTTP 404 Response.error()", HttpException(response).message)
    }
}
