package cn.li4.lib_base.config

/**
 * URL配置工具类
 * 提供API基础URL的统一访问
 */
object UrlConfig {

    /**
     * API基础URL
     */
    const val BASE_URL = "http://backend.example/mobilev2.php/"
}
