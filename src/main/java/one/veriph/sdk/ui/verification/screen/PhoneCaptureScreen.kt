/*
 * Shows the phone-number step of verification. It collects the view model's country codes, attempt
 * and session style flows as Compose state, and shows a loading indicator or a retryable error
 * until country codes exist. Once they exist it shows an optional logo, the title, a description
 * and the phone form. The form is prefilled with the country code UUID and phone number from the
 * attempt creation response's helper data, when present.
 */
package one.veriph.sdk.ui.verification.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import one.veriph.sdk.R
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.data.SessionStyle
import one.veriph.sdk.ui.util.StateBundle
import one.veriph.sdk.ui.verification.VerificationViewModel
import one.veriph.sdk.ui.verification.composable.CustomV1Title
import one.veriph.sdk.ui.verification.composable.ErrorHolder
import one.veriph.sdk.ui.verification.composable.LoadingIndicator
import one.veriph.sdk.ui.verification.composable.PhoneForm

@Composable
internal fun PhoneCaptureScreen(
  viewModel: VerificationViewModel,
  onSubmit: () -> Unit
) {
  val countryCodes: StateBundle<List<CountryCode>> by viewModel.countryCodes.collectAsState()
  // Kept as a State rather than delegated, so it is read through .value below.
  val attempt = viewModel.attempt.collectAsState()
  val sessionStyle: StateBundle<SessionStyle> by viewModel.sessionStyle.collectAsState()
  // This is null when the style has not loaded or carries no layout or logo, and then no image is
  // drawn.
  val logo = sessionStyle.state?.layout?.logo
  // Both prefill values are null when the attempt has no state or no helper data, and PhoneForm
  // then receives nulls.
  val countryCodeUuid = attempt.value.state?.attemptCreationResponse?.helperData?.countryCodeUuid
  val cellphoneNumber = attempt.value.state?.attemptCreationResponse?.helperData?.phoneNumber

  Surface(color = MaterialTheme.colorScheme.background) {
    Column(
      modifier = Modifier
        .fillMaxSize()
        .padding(32.dp),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally
    ) {
      // This branch runs on every recomposition until codes arrive, so the isLoading check keeps
      // repeated passes from issuing duplicate requests, and a failed request shows its error with
      // a retry instead of being issued again.
      if (countryCodes.state == null) {
        // An error is only consulted while no codes are held, so an error next to loaded codes is
        // not shown.
        val error = countryCodes.error
        if (error != null) {
          ErrorHolder(error) { viewModel.getCountryCodes() }
        } else {
          // Request the country codes unless a request is already in progress
          if (!countryCodes.isLoading) viewModel.getCountryCodes()

          // Also shown in the same pass that starts the request.
          LoadingIndicator(R.string.form_phone_loading)
        }
      } else {
        // Only the "url" type draws an image, since the when has no other branch.
        logo?.let { image ->
          when (image.type) {
            "url" -> AsyncImage(
              model = image.source,
              contentDescription = null,
              modifier = Modifier
                .padding(start = 36.dp, end = 36.dp, top = 0.dp, bottom = 12.dp)
                .fillMaxWidth()
                .sizeIn(maxHeight = 76.dp)
            )
          }
        }

        // The style state may still be null here if the session style has not loaded.
        CustomV1Title(R.string.form_phone_title, sessionStyle.state)

        Text(
          text = stringResource(R.string.form_phone_description),
          modifier = Modifier.padding(bottom = 24.dp),
          textAlign = TextAlign.Center
        )

        // The non-null assertion holds because this branch runs only when countryCodes.state was
        // non-null in this composition.
        PhoneForm(
          viewModel = viewModel,
          countryCodes = countryCodes.state!!,
          countryCodeUuid = countryCodeUuid,
          cellphoneNumber = cellphoneNumber,
          onSubmit = onSubmit
        )
      }
    }
  }
}
