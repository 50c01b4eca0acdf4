/*
 * Lists the account flows a verification code can be issued for.
 */
package com.telnevio.aihomelib.model

enum class GHVerifyType {
    Register,
    Forget,
    Login,
    Certificate,
    ModifyPhone,
    Logoff
}
