/*
 * Wraps VerificationApi for the SDK: four methods forward calls unchanged, and two turn session
 * progress into a Flow of VerificationEvent. subscribeToEvents reads a server-sent line stream and
 * emits at most one event, from the first data line that parses. subscribeViaPolling asks for the
 * status every five seconds until the session is closed. Both flows are cold, so no request is
 * made until they are collected.
 */
package one.veriph.sdk.network

import android.util.Log
import com.google.gson.Gson
import dagger.Module
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import javax.inject.Inject
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive
import one.veriph.sdk.data.AttemptInput
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.data.VerificationStatusParams
import retrofit2.HttpException

@Module
class VerificationDataSource @Inject constructor(private val verificationApi: VerificationApi) {

    /**
     * Returns the raw Response, so HTTP errors are not thrown here; the next three methods follow
     * the same pattern.
     */
    suspend fun getCountryCodes(
        apiKey: String
    ) = verificationApi.getCountryCodes(apiKey)

    suspend fun getSessionStyle(
        apiKey: String,
        sessionUuid: String
    ) = verificationApi.getSessionStyle(apiKey, sessionUuid)

    suspend fun createAttempt(
        apiKey: String,
        attemptInput: AttemptInput
    ) = verificationApi.createAttempt(apiKey, attemptInput)

    suspend fun submitAttempt(
        apiKey: String,
        input: AttemptSubmission
    ) = verificationApi.submitAttempt(apiKey, input)

    suspend fun subscribeToEvents(uuid: String): Flow<VerificationEvent> = flow {
        coroutineScope {
            // execute() blocks the collecting thread until the response headers arrive; 86400000
            // is passed as the READ_TIMEOUT header value.
            val resp = verificationApi.subscribeToEvents(uuid, 86400000).execute()

            if (!resp.isSuccessful) {
                Log.d("V1","Unsuccessful connection!")
                coroutineContext.cancel()
                // A non-2xx status ends the flow with an HttpException that carries the response.
                throw HttpException(resp)
            }

            Log.d("V1", "Successful connection")

            val input = resp.body()?.byteStream()
                ?: throw Exception()

            val reader = BufferedReader(InputStreamReader(input, Charsets.UTF_8))

            try {
                while (isActive) {
                    Log.d("V1","Connection active")

                    // A closed stream ends the flow.
                    val line = reader.readLine() ?: break

                    Log.d("V1","line: $line")

                    // Event payload lines carry JSON after the "data:" prefix
                    if (line.startsWith("data:")) {
                        try {
                            // Index 5 skips the five characters of "data:", so "data: {...}"
                            // becomes "{...}" after trim.
                            val data = line.substring(5).trim()
                            val response =
                                Gson().fromJson(data, VerificationEvent::class.java)
                            // Once the first event parses, the reader is closed and the scope is
                            // cancelled, so the loop stops. A malformed line is only printed by
                            // the catch below, and reading goes on.
                            emit(response)
                            reader.close()
                            coroutineContext.cancel()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: IOException) {
                throw Exception(e)
            } finally {
                Log.d("V1", "Closed connection")
                reader.close()
                coroutineContext.cancel()
            }
        }
    }

    suspend fun subscribeViaPolling(apiKey: String, input: VerificationStatusParams): Flow<VerificationEvent> = flow {
        coroutineScope {
            while (isActive) {
                val response = verificationApi.getVerificationStatus(apiKey, input)

                // A 412 status, or a successful body with sessionClosed set to true, means the
                // session is over. Any other status, errors included, is simply polled again.
                if ((response.code() == 412) || (response.isSuccessful && (response.body()?.sessionClosed == true))) {
                    emit(VerificationEvent(VerificationEventType.SessionClosed))
                    cancel()
                    break
                }

                // Waits five seconds between requests; if the collector is cancelled, the loop
                // ends at this point.
                delay(5000)
            }
        }
    }
}
