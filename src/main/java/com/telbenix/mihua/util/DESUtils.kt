package com.telbenix.mihua.util

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec
import javax.crypto.spec.IvParameterSpec

/**
 * 请求参数加密
 *
 * DES/CBC/PKCS5Padding over the UTF-8 bytes, with the 8-byte KEY as both key and IV, then
 * URL-safe Base64 without padding or line breaks, so the text goes into a query or form field as
 * it is. The same input always gives the same text. The video API decodes it the same way.
 */
object DESUtils {
    private const val KEY = "mhVideo8"
    private const val TRANSFORMATION = "DES/CBC/PKCS5Padding"

    fun encrypt(data: String): String {
        val keyBytes = KEY.toByteArray(Charsets.UTF_8)
        val secretKey = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(keyBytes))
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(keyBytes))
        val encrypted = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
    }
}
