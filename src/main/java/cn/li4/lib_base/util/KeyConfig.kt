package cn.li4.lib_base.util

/**
 * Gathers key string constants in one place so every caller uses the same text; each value is the
 * key itself.
 */
object KeyConfig {

    const val KEY_ID = "key_id"
    const val KEY_URL = "key_url"
    const val KEY_TITLE = "key_title"
    const val KEY_SEARCH_HISTORY = "key_search_history"

    const val KEY_SESSION_KEY = "session_key"

    /**
     * 存放用户的令牌
     */
    const val KEY_USER_TOKEN = "user_token"
    /**
     * 实体类
     */
    const val KEY_SERIALIZABLE = "key_serializable"
}
