/*
 * Input for VerificationResultContract: session, API key and optional UI configuration.
 */
package one.veriph.sdk.ui.util

import one.veriph.sdk.data.UIConfig

data class VerificationParams(
    val sessionUuid: String,
    val apiKey: String,
    val uiConfig: UIConfig? = null
)
