/*
 * Decrypts strings for the DecryptEngine interface by delegating to AESUtil.decrypt.
 */
package cn.li4.zhentibanlv.utils

import cn.li4.lib_base.base.DecryptEngine

class DecryptEngineImpl : DecryptEngine {
    override fun decrypt(data: String): String {
        return AESUtil.decrypt(data)
    }
}
