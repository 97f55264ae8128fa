package one.veriph.sdk

import androidx.test.ext.junit.runners.AndroidJUnit4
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
    @Test
    fun subscribeToEventsEmitsSessionClosedThenEnds() {
        startService(session("s1", INVERSE_OTP_SMS))
        val source = VerificationDataSource(RetrofitInstance.provideVerificationApi())
        thread {
            Thread.sleep(500)
            synchronized(service) { service.session("s1").closed = true }
        }
        val events = mutableListOf<VerificationEvent>()
        runBlocking {
            try {
                source.subscribeToEvents("s1").collect { events += it }
            } catch (e: CancellationException) {
                // the flow cancels itself after its first event
            }
        }
        assertEquals(listOf(VerificationEvent(VerificationEventType.SessionClosed)), events)
    }
}
