package unnamed

import io.reactivex.disposables.Disposable

object AccountHolder {
    val accountManagerTag: String = "AccountManager"
    var accountService: Disposable? = null
    var cloudService: Disposable? = null
        /**
         * Readable anywhere, but it can be assigned only from inside AccountHolder.
         */
        private set
    var sessionService: Disposable? = null
    var accountToken: String? = null
    /**
     * The token a verified SMS code gave, kept for the password reset that follows it.
     */
    var accountId: String? = null
}
