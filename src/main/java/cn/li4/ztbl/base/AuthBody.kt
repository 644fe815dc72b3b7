/*
 * Each instance reads the stored session key and user token when it is built, and either one may
 * be null.
 */
package cn.li4.ztbl.base

import cn.li4.lib_base.util.KeyConfig
import cn.li4.lib_base.util.SpManager

open class AuthBody(
    val session_key: String? = SpManager.getString(KeyConfig.KEY_SESSION_KEY),
    val user_token: String? = SpManager.getString(KeyConfig.KEY_USER_TOKEN),
)
