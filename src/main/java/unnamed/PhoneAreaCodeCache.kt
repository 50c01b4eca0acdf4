/*
 * Process-wide mutable list of phone area codes, initially empty and unsynchronized.
 */
package unnamed

import com.telnevio.aihomelib.model.GHPhoneAreaCode

object PhoneAreaCodeCache {
    val phoneAreaCodes = ArrayList<GHPhoneAreaCode>()
}
