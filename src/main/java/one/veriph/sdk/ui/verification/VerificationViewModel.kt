/*
 * Holds the UI state of the phone verification flow as StateFlows. Each public call sets its flow
 * to loading and runs a repository request in a child of one shared job, then publishes the
 * returned bundle and may move the current screen. Screens go from Setup to AttemptCreation, then
 * to PhoneForm or AttemptExecution. The current screen also picks which flow a connection failure
 * is reported on. getSessionStyle must run first, because it stores the api key, session uuid and
 * fingerprint that later calls force-unwrap.
 */
package one.veriph.sdk.ui.verification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import one.veriph.sdk.R
import one.veriph.sdk.data.AttemptBundle
import one.veriph.sdk.data.AttemptStatus
import one.veriph.sdk.data.AttemptStatusResponse
import one.veriph.sdk.data.AttemptSubmission
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.ErrorBundle
import one.veriph.sdk.data.PhoneBundle
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.data.VerificationEvent
import one.veriph.sdk.data.VerificationEventType
import one.veriph.sdk.data.VerificationMethod
import one.veriph.sdk.data.VerificationStatusParams
import one.veriph.sdk.repository.DaggerVerificationRepositoryFactory
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.util.StateBundle
import one.veriph.sdk.util.InternalErrorCodes

internal class VerificationViewModel : ViewModel() {
    private val verificationRepository = DaggerVerificationRepositoryFactory.create().verificationRepo()
    private val _apiKey = MutableStateFlow<String?>(null)
    private val apiKey: StateFlow<String?> = _apiKey.asStateFlow()
    private val _sessionUuid = MutableStateFlow<String?>(null)
    val sessionUuid: StateFlow<String?> = _sessionUuid.asStateFlow()
    private val _fingerprint = MutableStateFlow<String?>(null)
    private val fingerprint: StateFlow<String?> = _fingerprint.asStateFlow()

    /**
     * Starts at Setup. It is read at failure time to choose where the exception handler reports
     * the error.
     */
    private val _currentScreen = MutableStateFlow<FlowScreen>(FlowScreen.Setup)
    private val currentScreen: StateFlow<FlowScreen> = _currentScreen.asStateFlow()

    private val _sessionStyle = MutableStateFlow(StateBundle<SessionStyle>())
    val sessionStyle: StateFlow<StateBundle<SessionStyle>> = _sessionStyle.asStateFlow()

    private val _countryCodes = MutableStateFlow(StateBundle<List<CountryCode>>())
    val countryCodes: StateFlow<StateBundle<List<CountryCode>>> = _countryCodes.asStateFlow()
    private val _sessionPhoneBundle = MutableStateFlow<PhoneBundle?>(null)
    private val sessionPhoneBundle: StateFlow<PhoneBundle?> = _sessionPhoneBundle.asStateFlow()

    private val _attempt = MutableStateFlow(StateBundle<AttemptBundle>())
    val attempt: StateFlow<StateBundle<AttemptBundle>> = _attempt.asStateFlow()
    /**
     * A reason stored by invalidateAttempt waits here until the next createAttempt sends it.
     */
    private val _cancellationReason = MutableStateFlow<Int?>(null)
    val cancellationReason: StateFlow<Int?> = _cancellationReason.asStateFlow()

    private val _submissionRes = MutableStateFlow(StateBundle<AttemptStatusResponse>())
    val submissionRes: StateFlow<StateBundle<AttemptStatusResponse>> = _submissionRes.asStateFlow()

    /**
     * Starts as not closed and not loading; resetState and invalidateAttempt put it back to this
     * value.
     */
    private val _sessionClosed = MutableStateFlow(StateBundle(state = false))
    val sessionClosed: StateFlow<StateBundle<Boolean>> = _sessionClosed.asStateFlow()

    // Reports a connection failure on the state of whichever screen is currently shown. Its job,
    // a child of the view model's, lets a reset or an invalidation cancel the requests it runs.
    private val coroutineHandler = Dispatchers.IO + SupervisorJob(viewModelScope.coroutineContext[Job]) + CoroutineExceptionHandler { context, exception ->
        exception.printStackTrace()
        // Every failure gets this same bundle; the exception itself is only printed.
        val providedError = ErrorBundle(
            InternalErrorCodes.ConnectionFailed.value,
            null,
            R.string.error_connection_failed,
        )
        // The target is the screen shown when the failure happens, not the request that failed.
        // For example, a getCountryCodes failure while the screen is AttemptCreation lands on
        // attempt.
        when (currentScreen.value) {
            FlowScreen.Setup -> _sessionStyle.update { StateBundle(error = providedError) }
            FlowScreen.AttemptCreation -> _attempt.update { StateBundle(error = providedError) }
            FlowScreen.AttemptExecution -> {
                // Inverse OTP methods report on sessionClosed, the flow that subscribeToStatus
                // loads. Other methods report on submissionRes, the flow that submitAttempt loads.
                when (attempt.value.state!!.attemptCreationResponse!!.type) {
                    VerificationMethod.INVERSE_OTP_SMS, VerificationMethod.INVERSE_OTP_WHATSAPP -> _sessionClosed.update { StateBundle(error = providedError) }
                    else -> _submissionRes.update { StateBundle(error = providedError) }
                }
            }

            FlowScreen.PhoneForm -> _countryCodes.update { StateBundle(error = providedError) }
        }
    }

    private fun resetState(screen: FlowScreen) {
        _sessionClosed.update { StateBundle(state = false) }
        // An attempt bundle with neither state nor error is left as it is.
        if (_attempt.value.state != null || _attempt.value.error != null) {
            _attempt.update { StateBundle() }
        }
        _currentScreen.update { screen }

        // cancelChildren stops the running requests but keeps the supervisor job alive, so
        // coroutines launched later with this context still run.
        if (coroutineHandler.isActive) {
            coroutineHandler.cancelChildren()
        }
    }

    fun getSessionStyle(apiKey: String, sessionUuid: String, fingerprint: String) {
        this._apiKey.update { apiKey }
        this._sessionUuid.update { sessionUuid }
        this._fingerprint.update { fingerprint }
        // The reset comes before the launch below; cancelling children afterwards would also kill
        // the new request.
        resetState(FlowScreen.Setup)
        _sessionStyle.update { StateBundle(isLoading = true) }

        viewModelScope.launch(coroutineHandler) {
            val response = verificationRepository.getSessionStyle(apiKey, sessionUuid)
            // The screen advances only when a style arrives. On an error it stays at Setup, so
            // later failures are still reported on sessionStyle.
            if (response.state != null) {
                _currentScreen.update { FlowScreen.AttemptCreation }
            }
            _sessionStyle.update { response }
        }
    }

    fun getCountryCodes() {
        _countryCodes.update { StateBundle(isLoading = true) }

        viewModelScope.launch(coroutineHandler) {
            // This relies on getSessionStyle having stored the api key.
            val response = verificationRepository.getCountryCodes(apiKey.value!!)
            _countryCodes.update { response }
        }
    }

    /**
     * The stored phone bundle is sent with the next createAttempt, and the screen returns to
     * attempt creation for that call.
     */
    fun setSessionPhoneNumber(countryCodeUuid: String, cellphoneNumber: String) {
        _currentScreen.update { FlowScreen.AttemptCreation }
        _sessionPhoneBundle.update { PhoneBundle(countryCodeUuid, cellphoneNumber) }
    }

    @Synchronized
    fun createAttempt() {
        // Together with @Synchronized, this stops a second call from starting another request
        // while one is pending.
        if (attempt.value.isLoading) return
        // With any session value missing, an error is published and no request is made.
        if (apiKey.value == null || sessionUuid.value == null || fingerprint.value == null) {
            _attempt.update { StateBundle(error = ErrorBundle(InternalErrorCodes.MissingParams.value, null, R.string.error_unexpected_flow)) }
            return
        }
        _attempt.update { StateBundle(isLoading = true) }
        // The reason is read and cleared before the launch, so it goes with this one attempt only.
        // For example, invalidateAttempt(3) then createAttempt sends 3, and the next createAttempt
        // sends null.
        val pendingCancellationReason = cancellationReason.value
        if (pendingCancellationReason != null) {
            _cancellationReason.update { null }
        }

        viewModelScope.launch(coroutineHandler) {
            val response =
                verificationRepository.createAttempt(apiKey.value!!, sessionUuid.value!!, fingerprint.value!!, sessionPhoneBundle.value, pendingCancellationReason)
            if (response.state != null) {
                _currentScreen.update {
                    // NEEDS_INPUT leads to the phone form; any other status leads to executing the
                    // attempt.
                    when (response.state.status) {
                        AttemptStatus.NEEDS_INPUT -> FlowScreen.PhoneForm
                        else -> FlowScreen.AttemptExecution
                    }
                }
            }

            // The response is published after the screen change, whether it holds a state or an
            // error.
            _attempt.update { response }
        }
    }

    fun submitAttempt(input: String) {
        _submissionRes.update { StateBundle(isLoading = true) }

        viewModelScope.launch(coroutineHandler) {
            // Uses the uuid of the current attempt, so a created attempt must be present.
            val attemptSubmission = AttemptSubmission(attempt.value.state!!.attemptCreationResponse!!.uuid, input, fingerprint.value!!, null)

            val response = verificationRepository.submitAttempt(apiKey.value!!, attemptSubmission)
            // A successful submission that closes the session is reported only on sessionClosed.
            // An error, or a session still open, goes to submissionRes.
            if (response.error == null && response.state != null && response.state.sessionClosed) {
                _sessionClosed.update { StateBundle(true) }
            } else {
                _submissionRes.update { response }
            }
        }
    }

    /**
     * Returns submissionRes to an empty bundle with no state, no error and no loading.
     */
    fun resetAttemptSubmission() {
        _submissionRes.update { StateBundle() }
    }

    fun subscribeToStatus() {
        // Loading with state false, until the subscription sees the session close.
        _sessionClosed.update { StateBundle(false, isLoading = true) }

        viewModelScope.launch(coroutineHandler) {
            val listenerParams = VerificationStatusParams(attempt.value.state!!.attemptCreationResponse!!.uuid, fingerprint.value!!)

            // The subscription runs as a child of the shared job, so resetState and
            // invalidateAttempt end it.
            verificationRepository.subscribeToStatus(sessionUuid.value!!, apiKey.value!!, listenerParams, collector = object : FlowCollector<VerificationEvent> {
                override suspend fun emit(value: VerificationEvent) {
                    // Every other event type is ignored.
                    if (value.eventType == VerificationEventType.SessionClosed) {
                        _sessionClosed.update { StateBundle(true) }
                    }
                }
            })
        }
    }

    /**
     * A null reason leaves any reason stored earlier pending.
     */
    fun invalidateAttempt(cancellationReason: Int? = null) {
        if (coroutineHandler.isActive) {
            coroutineHandler.cancelChildren()
        }
        if (cancellationReason != null) {
            _cancellationReason.update { cancellationReason }
        }

        // Going back to attempt creation means the next createAttempt starts fresh.
        _currentScreen.update { FlowScreen.AttemptCreation }
        // An empty bundle is not loading, so createAttempt's guard lets the next call through.
        _attempt.update { StateBundle(null) }
        // Cancelled work is not left loading: the status subscription starts again for the next
        // attempt, and a cancelled submission no longer disables the code field.
        _sessionClosed.update { StateBundle(state = false) }
        _submissionRes.update { StateBundle() }
    }
}
