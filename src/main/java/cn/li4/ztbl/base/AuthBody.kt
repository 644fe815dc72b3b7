package cn.li4.ztbl.base

import cn.li4.lib_base.util.SpManager

/**
 * Default arguments are evaluated on every construction, so each body reads the current stored
 * session values.
 */
open class AuthBody(
    val session_key: String? = SpManager.getString("session_key"),
    val user_token: String? = SpManager.getString("user_token"),
)
