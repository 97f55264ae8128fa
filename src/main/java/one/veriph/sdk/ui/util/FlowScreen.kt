/*
 * Each flow screen is a singleton object of a sealed class that carries a fixed route string.
 */
package one.veriph.sdk.ui.util

sealed class FlowScreen(val route: String) {
    data object Setup : FlowScreen("setup")
    data object PhoneForm : FlowScreen("form/phone")
    data object AttemptCreation : FlowScreen("attempt/create")
    data object AttemptExecution : FlowScreen("attempt/execute")
}
