/*
 * Turns each data-source call for a verification session into a StateBundle that carries either a
 * state or an error object. Session style, country codes and submission share one pattern: a
 * successful response supplies its body, and a failed one supplies its parsed error body. Attempt
 * creation builds an AttemptBundle from the body, HTTP code and server error code, then keeps or
 * drops it by its status. Status updates are streamed by feeding the data source's polling flow
 * into the caller's collector.
 */
package one.veriph.sdk.repository

import javax.inject.Inject

import one.veriph.sdk.data.AttemptBundle
import one.veriph.sdk.data.AttemptInput
import one.veriph.sdk.data.AttemptStatus
import one.veriph.sdk.data.AttemptStatusResponse
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationStatusParams
import one.veriph.sdk.data.getErrorObject
import one.veriph.sdk.network.VerificationDataSource
import one.veriph.sdk.ui.util.StateBundle

import kotlinx.coroutines.flow.FlowCollector

class VerificationRepository @Inject constructor(
    private val verificationDataSource: VerificationDataSource,
) {

    /**
     * Only one side is filled. On success the body is passed, and that body may itself be null. On
     * failure the parsed error body is passed, or null if the response carries no error body.
     */
    suspend fun getSessionStyle(apiKey: String, sessionUuid: String): StateBundle<SessionStyle> {
        val response = verificationDataSource.getSessionStyle(apiKey, sessionUuid)
        if (response.isSuccessful) {
            return StateBundle(response.body())
        }
        return StateBundle(error = response.errorBody()?.getErrorObject())
    }

    /**
     * Uses the same body-or-error split as getSessionStyle, here for the list of country codes.
     */
    suspend fun getCountryCodes(apiKey: String): StateBundle<List<CountryCode>> {
        val response = verificationDataSource.getCountryCodes(apiKey)
        if (response.isSuccessful) {
            return StateBundle(response.body())
        }
        return StateBundle(error = response.errorBody()?.getErrorObject())
    }

    /**
     * Creates a verification attempt; cancellationReason is sent along with the attempt input.
     */
    suspend fun createAttempt(
        apiKey: String,
        sessionUuid: String,
        fingerprint: String,
        phoneNumber: PhoneBundle?,
        cancellationReason: Int?,
    ): StateBundle<AttemptBundle> {
        val input = AttemptInput(fingerprint, sessionUuid, phoneNumber, cancellationReason)
        val response = verificationDataSource.createAttempt(apiKey, input)

        // The error body is parsed only for an unsuccessful response, so a successful one always
        // yields a null errorCode and errorObj.
        val errorObj = if (!response.isSuccessful) response.errorBody()?.getErrorObject() else null
        // The server's internalErrorCode becomes the bundle's errorCode. This is separate from the
        // cancellationReason argument sent in the input.
        val responseBundle = AttemptBundle(
            attemptCreationResponse = response.body(),
            responseCode = response.code(),
            errorCode = errorObj?.internalErrorCode
        )

        // Only the ERROR status drops the bundle and reports the error object instead
        return when (responseBundle.status) {
            AttemptStatus.OPENED -> {
                StateBundle(responseBundle)
            }
            AttemptStatus.CLOSED -> {
                StateBundle(responseBundle)
            }
            AttemptStatus.EXCEEDED -> {
                StateBundle(responseBundle)
            }
            AttemptStatus.NEEDS_INPUT -> {
                StateBundle(responseBundle)
            }
            AttemptStatus.ERROR -> {
                // If AttemptBundle reports ERROR for a successful response, errorObj is null here
                // and the result holds neither a state nor an error.
                StateBundle(state = null, error = errorObj)
            }
        }
    }

    /**
     * Uses the same body-or-error split as the getters above, for the submitted attempt.
     */
    suspend fun submitAttempt(apiKey: String, input: AttemptSubmission): StateBundle<AttemptStatusResponse> {
        val response = verificationDataSource.submitAttempt(apiKey, input)
        if (response.isSuccessful) {
            return StateBundle(response.body())
        }
        return StateBundle(error = response.errorBody()?.getErrorObject())
    }

    /**
     * Collects the status polling flow into the given collector.
     */
    suspend fun subscribeToStatus(
        uuid: String,
        apiKey: String,
        params: VerificationStatusParams,
        collector: FlowCollector<VerificationEvent>
    ) {
        // collect suspends until the polling flow completes, passing each VerificationEvent to
        // collector in the order it is emitted.
        val polling = verificationDataSource.subscribeViaPolling(apiKey, params)

        polling.collect(collector)
    }

}
