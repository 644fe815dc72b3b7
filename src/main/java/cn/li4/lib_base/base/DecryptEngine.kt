/*
 * Contract for turning an encoded string into its decrypted text.
 */
package cn.li4.lib_base.base

interface DecryptEngine {
    fun decrypt(data: String): String
}
