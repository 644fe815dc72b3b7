/*
 * Holds one DecryptEngine for the process: each registration replaces the previous one, and the
 * getter returns null until one is registered.
 */
package cn.li4.lib_base.util

import cn.li4.lib_base.base.DecryptEngine

object DecryptTool {

    private var decryptEngine: DecryptEngine? = null

    fun registerDecryptEngine(decryptEngine: DecryptEngine) {
        this.decryptEngine = decryptEngine
    }

   fun getRegisterDecryptEngine(): DecryptEngine? {
        return decryptEngine
    }
}
