package unnamed

/**
 * The user's country as stored in the preferences (JSON, read with Gson).
 */
class CountryInfo(var countryCode: String? = null, var countryName: String? = null)
