/*
 * Created-attempt details; when non-null, AttemptBundle reports OPENED unless a matching error
 * code takes precedence.
 */
package one.veriph.sdk.data

data class AttemptCreationResponse(
    val uuid: String,
    val type: VerificationMethod,
    val userCanEditNumber: Boolean,
    val userPhoneNumberHint: String?,
    val payload: GenericPayload,
    val nudgeUser: Boolean,
    val helperData: HelperBundle?
)
