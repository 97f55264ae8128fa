/*
 * Draws one clickable country-code row with a flag, the dial code in parentheses and the country
 * name, and passes its CountryCode back through onClick. With isSingleElement it gains the
 * outlined text-field border and a drop-down arrow. This lets the same row act as the closed
 * selector as well as an entry in a list.
 */
package one.veriph.sdk.ui.verification.composable

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowDropDown
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import one.veriph.sdk.R
import one.veriph.sdk.data.CountryCode
import one.veriph.sdk.ui.util.getCountryName
import one.veriph.sdk.ui.util.getFlagEmoji

@Composable
internal fun CountryCodeSelectorRow(
    modifier: Modifier = Modifier,
    item: CountryCode,
    isSingleElement: Boolean = false,
    onClick: (CountryCode) -> Unit
) {
    // Only the single-element row is bordered. List rows keep the caller's modifier unchanged.
    val rowModifier = if (isSingleElement) {
        modifier.border(
            shape = OutlinedTextFieldDefaults.shape,
            border = ButtonDefaults.outlinedButtonBorder
        )
    } else {
        modifier
    }

    // clickable wraps the whole row, so a tap anywhere on it, including the flag and the arrow,
    // reports the item.
    Row(
        modifier = rowModifier.clickable { onClick(item) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The flag comes from the ISO 3166 code, and its 12 dp padding gives it a fixed width
        // outside the weighted split.
        Text(
            text = getFlagEmoji(item.iso3166Code),
            modifier = Modifier.padding(12.dp),
            fontSize = 18.sp
        )
        // The weights 0.25 and 0.75 split the width left after the flag and any arrow one to three
        // between the dial code and the name.
        Text(
            text = "(+${item.phoneCode})",
            modifier = Modifier.weight(0.25f)
        )
        Text(
            text = getCountryName(item),
            modifier = Modifier.weight(0.75f)
        )
        if (isSingleElement) {
            // The arrow reuses the country-code hint string as its content description.
            Icon(
                imageVector = Icons.Outlined.ArrowDropDown,
                contentDescription = stringResource(id = R.string.form_phone_hint_country_code),
                modifier = Modifier.padding(12.dp)
            )
        }
    }
}
