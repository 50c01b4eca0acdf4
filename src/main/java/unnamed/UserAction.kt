package unnamed

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * An entry of the user page's action list: its title and icon.
 */
data class UserAction(@StringRes val titleRes: Int, @DrawableRes val iconRes: Int)
