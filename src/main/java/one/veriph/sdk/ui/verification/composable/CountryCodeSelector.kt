/*
 * Shows the current country code as one tappable row and, on tap, opens a dialog where the user
 * can search and pick a different country code. The remembered `showSelector` flag controls
 * whether the dialog is shown. The remembered `selected` value starts from `getDefaultCountry` and
 * changes only when a row in the dialog is tapped. That tap also closes the dialog and passes the
 * chosen code to `onSelected`.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getCountryName
import one.veriph.sdk.ui.util.getDefaultCountry
import one.veriph.sdk.ui.util.unaccent

@Composable
fun CountryCodeSelector(
    countryCodes: List<CountryCode>,
    modifier: Modifier = Modifier,
    selectedCountryCodeUuid: String,
    defaultCC: CountryCode,
    onSelected: (CountryCode) -> Unit
) {
    var showSelector by remember { mutableStateOf(false) }
    // This `remember` has no keys, so `getDefaultCountry` runs only on first composition. Later
    // changes to `countryCodes`, `selectedCountryCodeUuid` or `defaultCC` do not reset the shown
    // selection.
    var selected by remember {
        mutableStateOf(
            getDefaultCountry(
                countryCodes,
                selectedCountryCodeUuid,
                defaultCC
            )
        )
    }

    // Tapping the summary row only opens the dialog; the selection itself changes inside the
    // dialog.
    CountryCodeSelectorRow(modifier, selected, isSingleElement = true) {
        showSelector = true
    }

    if (showSelector) {
        // Because this state is remembered inside the `if`, it leaves composition when the dialog
        // closes. Each reopening therefore starts with an empty query and the full list.
        var searchQuery by remember { mutableStateOf("") }
        var filteredResults by remember { mutableStateOf(countryCodes) }

        // Dismissing the dialog without tapping a row leaves `selected` unchanged and does not
        // call `onSelected`.
        Dialog(onDismissRequest = { showSelector = false }) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(
                    containerColor = MaterialTheme.colorScheme.background
                )
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    TextField(
                        value = searchQuery,
                        onValueChange = { query ->
                            searchQuery = query
                            filteredResults = countryCodes.filter { cc ->
                                val name = getCountryName(cc).lowercase()
                                // Both the country name and the query are lowercased and passed
                                // through `unaccent`, then matched as a substring. For example,
                                // the query "Mex" becomes "mex" and matches "mexico". An empty
                                // query matches every code, which restores the full list.
                                name.unaccent().contains(searchQuery.lowercase().unaccent())
                            }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Country Name") },
                        leadingIcon = {
                            Icon(
                                Icons.Default.Search,
                                contentDescription = "Search Icon"
                            )
                        },
                        singleLine = true
                    )

                    LazyColumn {
                        items(filteredResults) { cc ->
                            CountryCodeSelectorRow(
                                item = cc,
                            ) {
                                // Local state is updated first so the summary row shows the new
                                // code, then the dialog closes, then the caller is notified with
                                // that same value.
                                selected = it
                                showSelector = false
                                onSelected(selected)
                            }

                            HorizontalDivider()
                        }
                    }
                }
            }
        }
    }
}
