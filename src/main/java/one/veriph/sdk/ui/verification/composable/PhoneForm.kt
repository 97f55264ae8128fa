/*
 * Renders the phone-entry step: a country code selector, a digit-only number field and a Next
 * button. The number, the chosen country code UUID and the error flag are kept in saveable state,
 * so they survive configuration changes. The selector updates the chosen UUID and the field
 * filters and checks input. The button gives both values to the view model before calling
 * onSubmit.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import one.veriph.sdk.R
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getDefaultCountry
import one.veriph.sdk.ui.util.onlyContainsNumbers
import one.veriph.sdk.ui.verification.VerificationViewModel

@Composable
internal fun PhoneForm(
    viewModel: VerificationViewModel,
    countryCodes: List<CountryCode>,
    countryCodeUuid: String?,
    cellphoneNumber: String?,
    onSubmit: () -> Unit,
) {
    // keeps the selected information while Configuration Change happens
    var number by rememberSaveable { mutableStateOf(cellphoneNumber ?: "") }
    // countryCodes must not be empty, because indexing the first element throws otherwise. That
    // entry is the fallback passed to getDefaultCountry and to the selector.
    val defaultCc = countryCodes[0]
    val defaultCcUuid = getDefaultCountry(countryCodes, countryCodeUuid, defaultCc).uuid
    // rememberSaveable reads defaultCcUuid only on first composition, so later recompositions do
    // not reset the user's choice.
    var selCountryCodeUuid by rememberSaveable {
        mutableStateOf(defaultCcUuid)
    }
    var phoneError by rememberSaveable { mutableStateOf(false) }

    CountryCodeSelector(
        countryCodes = countryCodes,
        modifier = Modifier.padding(bottom = 12.dp).fillMaxWidth(),
        selectedCountryCodeUuid = defaultCcUuid,
        defaultCC = defaultCc,
        onSelected = { selCountryCodeUuid = it.uuid },
    )

    OutlinedTextField(
        value = number,
        onValueChange = {
            // accept only digits, at most 20 of them
            if (it.isEmpty() || (onlyContainsNumbers(it) && it.length <= 20)) {
                number = it
            }
            phoneError = number.length <= 3
        },
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp),
        label = {
            Text(
                stringResource(R.string.form_phone_hint_number),
            )
        },
        leadingIcon = {
            Icon(
                imageVector = Icons.Default.Call,
                contentDescription = stringResource(R.string.form_phone_hint_number),
            )
        },
        isError = phoneError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        singleLine = true,
    )

    Button(
        onClick = {
            if (number.length > 3) {
                // The number and country are stored before onSubmit runs, so the next step sees
                // them.
                viewModel.setSessionPhoneNumber(selCountryCodeUuid, number)
                viewModel.invalidateAttempt()
                onSubmit()
            } else {
                phoneError = true
            }
        },
    ) {
        Text(
            stringResource(R.string.v1_sdk_generic_next),
        )
    }
}
