/*
 * Holds one UI state value with its error and loading flag.
 */
package one.veriph.sdk.ui.util

import one.veriph.sdk.data.ErrorBundle

data class StateBundle<T>(
    val state:T? = null,
    val error: ErrorBundle? = null,
    val isLoading:Boolean = false
)
