package one.veriph.sdk.ui.util

import java.text.Normalizer
import java.util.Locale
import one.veriph.sdk.data.CountryCode

/**
 * Given a list of country codes and a selected country code (optional), this method calculates
 * the default value of the country code based on:
 * 1. preselected country code (by parameter)
 * 2. user's locale country
 * 3. default argument
 */
fun getDefaultCountry(
    countryCodes: List<CountryCode>,
    selectedCountryCodeUuid: String? = null,
    default: CountryCode
): CountryCode {
    // The first uuid match wins. A null uuid or no match falls through to the locale lookup.
    val prefilled = if (selectedCountryCodeUuid != null) {
        // If there's already a set value (i.e. edit form), we should use that value
        countryCodes.firstOrNull { it.uuid == selectedCountryCodeUuid }
    } else {
        null
    }

    // If there's already a set value (i.e. edit form), we should use that value
    if (prefilled != null) {
        return prefilled
    }

    // Or else, we use user's locale country code
    val localeCountry = Locale.getDefault().country
    // The first country whose ISO code equals the device locale country wins.
    val parsedLocale = countryCodes.firstOrNull { it.iso3166Code == localeCountry }
    if (parsedLocale != null) {
        return parsedLocale
    }

    // Or lastly use the given default value (by argument)
    return default
}

fun getCountryName(item: CountryCode): String {
    // The name is given in the device language, so the same code reads differently per locale.
    return Locale(Locale.getDefault().language, item.iso3166Code).displayCountry
}

fun CharSequence.unaccent(): String {
    val regex = "\\p{InCombiningDiacriticalMarks}+".toRegex()
    // NFD splits accented letters into a base letter plus combining marks, which the regex
    // removes: "México" becomes "Mexico".
    val decomposed = Normalizer.normalize(this, Normalizer.Form.NFD)
    return regex.replace(decomposed, "")
}

fun getFlagEmoji(countryIsoCode: String): String {
    // Maps A–Z onto regional indicator symbols, e.g. 'M' (0x4D) gives 0x1F1E6 + 12 = 0x1F1F2. It
    // expects two uppercase letters, and fewer than two characters throws.
    val firstLetter = Character.codePointAt(countryIsoCode, 0) - 0x41 + 0x1F1E6
    val secondLetter = Character.codePointAt(countryIsoCode, 1) - 0x41 + 0x1F1E6
    return String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
}
