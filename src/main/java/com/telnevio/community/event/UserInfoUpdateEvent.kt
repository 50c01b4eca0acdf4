/*
 * Carries a user's new nickname and avatar Uri, either of which may be null.
 */
package com.telnevio.community.event

import android.net.Uri

class UserInfoUpdateEvent(val nickname: String?, val avatarUri: Uri?)
