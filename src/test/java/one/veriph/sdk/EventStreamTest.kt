/*
 * Drives VerificationDataSource.subscribeToEvents against a real HTTP endpoint and checks how its
 * event flow ends. Once the service marks the session closed, the flow emits a single
 * SessionClosed event. A stream that closes before any event yields an empty list. eventsOf
 * collects on a daemon thread and waits at most 15 s for it, so a flow that never ends fails the
 * test instead of hanging it.
 */
package one.veriph.sdk

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlin.concurrent.thread
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.runBlocking
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.data.VerificationMethod.INVERSE_OTP_SMS
import one.veriph.sdk.network.RetrofitInstance
import one.veriph.sdk.network.VerificationDataSource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class EventStreamTest : FlowSupport() {
    /** Collects the session's events on a thread of its own; null when the flow has not ended within 15 s. */
    private fun eventsOf(session: String): List<VerificationEvent>? {
        // Built inside eventsOf, after the test has set the base URL property, because
        // provideVerificationApi reads the property when it is called.
        val source = VerificationDataSource(RetrofitInstance.provideVerificationApi())
        val events = mutableListOf<VerificationEvent>()
        val reader = thread(isDaemon = true) {
            runBlocking {
                try {
                    // collect returns only when the flow ends. Events are appended on the reader
                    // thread and read by the test thread only after join.
                    source.subscribeToEvents(session).collect { events += it }
                } catch (e: CancellationException) {
                    // the flow cancels itself when it ends
                }
            }
        }
        reader.join(15_000)
        // A reader still alive after the join timeout means the flow did not end. The null result
        // then makes the assertEquals fail.
        return if (reader.isAlive) null else events
    }

    @Test
    fun subscribeToEventsEmitsSessionClosedThenEnds() {
        startService(session("s1", INVERSE_OTP_SMS))
        thread {
            // The delay lets the subscription start before the session closes. The write locks the
            // service, as attempts() in FlowSupport does.
            Thread.sleep(500)
            synchronized(service) { service.session("s1").closed = true }
        }
        assertEquals(listOf(VerificationEvent(VerificationEventType.SessionClosed)), eventsOf("s1"))
    }

    @Test
    fun streamClosedBeforeAnyEventEndsTheFlow() {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, 0)
            // In the server-sent events format a line starting with a colon is a comment, so the
            // body carries no event before the handler closes it.
            exchange.responseBody.use { it.write(": no event\n".toByteArray()) }
        }
        server.start()
        try {
            // Set after start, because the port is picked by the OS from the 0 given to create.
            System.setProperty(RetrofitInstance.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}/")
            assertEquals(emptyList<VerificationEvent>(), eventsOf("s1"))
        } finally {
            server.stop(0)
        }
    }
}
