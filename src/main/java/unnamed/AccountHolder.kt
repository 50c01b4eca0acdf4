package unnamed

import io.reactivex.disposables.Disposable

object AccountHolder {
    val accountManagerTag: String = "AccountManager"
    var accountService: Disposable? = null
    var cloudService: Disposable? = null
    var sessionService: Disposable? = null
    var accountToken: String? = null
    /**
     * The token a verified SMS code gave, kept for the password reset that follows it.
     */
    var accountId: String? = null
}
