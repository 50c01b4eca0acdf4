package com.telnevio.aihomelib.model

/**
 * Certificate file type
 */
enum class GHCertificateType {
	CN, 
	EN, 
	/**
	 * valueOf needs the exact name "CN_TW", with the underscore. Its ordinal is 2.
	 */
	CN_TW, 
}
