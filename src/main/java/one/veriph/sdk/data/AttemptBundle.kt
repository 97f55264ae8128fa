package one.veriph.sdk.data

class AttemptBundle(
    val attemptCreationResponse: AttemptCreationResponse?,
    responseCode: Int?,
    errorCode: Int?
) {
    // Status derived from the HTTP response code and the service error code.
    val status: AttemptStatus = when {
        // Order matters: error 20012 maps to CLOSED whatever the response code, and every error
        // check runs before the null test.
        errorCode == 20012 -> AttemptStatus.CLOSED
        responseCode == 409 && errorCode == 14224 -> AttemptStatus.NEEDS_INPUT
        responseCode == 400 && errorCode == 20014 -> AttemptStatus.EXCEEDED
        attemptCreationResponse != null -> AttemptStatus.OPENED
        else -> AttemptStatus.ERROR
    }
}
