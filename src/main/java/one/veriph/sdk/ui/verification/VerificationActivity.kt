/*
 * Runs a session verification flow in one activity. It reads a session UUID, an API key and a UI
 * config from the launching intent. If both strings are present, it shows a navigation graph of
 * setup, phone form, attempt creation and attempt execution screens, all driven by one shared
 * VerificationViewModel; otherwise it cancels at once. Callbacks passed to each screen choose the
 * next route. The flow returns RESULT_OK either when the create-attempt screen ends it or when the
 * view model reports the session closed while the activity is resumed.
 */
package one.veriph.sdk.ui.verification

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.launch
import one.veriph.sdk.R
import one.veriph.sdk.ui.util.FlowScreen
import one.veriph.sdk.ui.util.UIUtils
import one.veriph.sdk.ui.util.getFingerprint
import one.veriph.sdk.ui.verification.composable.CustomizableTheme
import one.veriph.sdk.ui.verification.screen.SetupScreen
import one.veriph.sdk.ui.verification.screen.createAttempt
import one.veriph.sdk.ui.verification.screen.executeAttempt
import one.veriph.sdk.ui.verification.screen.navigateToAttemptExecution
import one.veriph.sdk.ui.verification.screen.navigateToCreateAttempt
import one.veriph.sdk.ui.verification.screen.navigateToPhoneForm
import one.veriph.sdk.ui.verification.screen.openPhoneForm

class VerificationActivity: ComponentActivity() {

    /**
     * viewModels() scopes the model to the activity, so every destination in the NavHost shares
     * the same instance and its state.
     */
    internal val viewModel: VerificationViewModel by viewModels()

    /**
     * The result intent carries EXTRA_SESSION_UUID only when the view model holds a non-null
     * session UUID. Otherwise it has no extras, but the result is still RESULT_OK.
     */
    internal fun onVerificationEnded() {
        val result = Intent()
        viewModel.sessionUuid.value?.also { result.putExtra(EXTRA_SESSION_UUID, it) }
        setResult(RESULT_OK, result)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fingerprint = getFingerprint(applicationContext)
        val sessionUuid = intent.getStringExtra(EXTRA_SESSION_UUID)
        val apiKey = intent.getStringExtra(EXTRA_API_KEY)
        val uiConfig = UIUtils.getUIConfigFromIntent(intent)

        // Only the session UUID and API key are required; a missing UI config does not stop the
        // flow here.
        if (sessionUuid != null && apiKey != null) {
            // Finish as soon as the session is reported closed while the activity is resumed
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.sessionClosed.collect {
                        // Only a state equal to true finishes the activity, so false or null
                        // emissions leave it open.
                        if (it.state == true) onVerificationEnded()
                    }
                }
            }
            setContent {
                val navController = rememberNavController()

                // Collecting the style as state recomposes the theme, and everything inside it,
                // whenever the session style changes.
                val style by viewModel.sessionStyle.collectAsState()

                CustomizableTheme(style, uiConfig) {
                    NavHost(
                        navController = navController,
                        startDestination = FlowScreen.Setup.route
                    ) {
                        composable(FlowScreen.Setup.route) {
                            // Setup gets the credentials and the device fingerprint and calls back
                            // to move on to attempt creation.
                            SetupScreen(viewModel, sessionUuid, apiKey, fingerprint) {
                                navController.navigateToCreateAttempt()
                            }
                        }
                        openPhoneForm(viewModel) {
                            navController.navigateToCreateAttempt()
                        }
                        // The callbacks, in order, go to attempt execution, end the verification
                        // with a result, or open the phone form.
                        createAttempt(
                            viewModel,
                            {
                                navController.navigateToAttemptExecution()
                            },
                            {
                                onVerificationEnded()
                            },
                            {
                                navController.navigateToPhoneForm()
                            }
                        )
                        // The first callback drops the current attempt before creating a new one.
                        // The last one invalidates the specific attempt handed back, then returns
                        // to creation.
                        executeAttempt(
                            viewModel,
                            {
                                viewModel.invalidateAttempt()
                                navController.navigateToCreateAttempt()
                            },
                            {
                                navController.navigateToPhoneForm()
                            },
                            { attempt ->
                                viewModel.invalidateAttempt(attempt)
                                navController.navigateToCreateAttempt()
                            }
                        )
                    }
                }
            }
        } else {
            // No content is set on this path, so the user sees only the toast before the activity
            // closes with RESULT_CANCELED.
            Toast.makeText(this, R.string.error_no_params, Toast.LENGTH_LONG).show()
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    companion object {
        /**
         * The session UUID key is read from the launching intent and also written into the result
         * intent by onVerificationEnded.
         */
        const val EXTRA_SESSION_UUID = "sessionUuid"
        const val EXTRA_API_KEY = "apiKey"
        const val EXTRA_UI_CONFIG = "uiConfig"
    }
}
