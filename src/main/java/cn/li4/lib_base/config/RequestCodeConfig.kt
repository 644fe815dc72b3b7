/*
 * Holds shared integer request-code constants; the only one is set to 1.
 */
package cn.li4.lib_base.config

/**
 * RequestCode配置
 */
object RequestCodeConfig {
    const val REQUEST_CODE_COMMIT_EVALUATE = 1
}
