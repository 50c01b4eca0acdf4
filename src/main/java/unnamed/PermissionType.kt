package unnamed

import android.Manifest

/**
 * A permission the mini-program side asks for; [permission] is the Android permission, passed in
 * the REQUEST_PERMISSION extra to the screen that asks the user.
 */
enum class PermissionType(val permission: String) {
    CAMERA(Manifest.permission.CAMERA),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO)
}
