/*
 * Decrypts Base64 text with AES in CBC mode and PKCS5 padding, using the key from VersionUtils and
 * an IV built from STATIC_IV. It then drops a leading run of bytes whose length is given by the
 * first decrypted byte.
 */
package com.lorvirio.alarmmobile.android.util

import android.util.Base64

import com.lorvirio.alarmmobile.core.util.BaseLogger

import java.util.Arrays

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import net.java.truelicense.obfuscate.ObfuscatedString

object MobileWebServicesDecryptor {

    private val STATIC_IV = longArrayOf(
            -8783329780121180427L,
            4729872384321872616L,
            -3378114866879593975L,
            -8489861802668101813L,
            3054356351370013676L
    )

    fun decrypt(itemToDecrypt: String): String {

        // Empty input is returned as is, before any key or Base64 work is done.
        if (itemToDecrypt.isEmpty()) return itemToDecrypt

        val key = VersionUtils.getGeneralSecret()
        val iv = ObfuscatedString(STATIC_IV).toString()
        val keyBytes = Converter.hexStringToByteArray(key)
        val ivBytes = Converter.hexStringToByteArray(iv)
        // This runs outside the try block, so malformed Base64 throws to the caller instead of
        // being logged.
        val encryptedBytes = Base64.decode(itemToDecrypt, Base64.NO_WRAP)
        val keySpec = SecretKeySpec(keyBytes, "AES")

        // If anything inside the try fails, the original Base64 input is returned unchanged.
        var result = itemToDecrypt

        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(ivBytes))
            val decryptedBytes = cipher.doFinal(encryptedBytes)
            // The first byte tells how many leading bytes to skip
            val numExtraPaddingBytes = decryptedBytes[0]
            // The count includes the count byte itself; for example, a first byte of 3 over 10
            // bytes keeps indices 3 to 9, which is 7 bytes.
            val finalDecryptedBytes = Arrays.copyOfRange(decryptedBytes, numExtraPaddingBytes.toInt(), decryptedBytes.size)
            result = String(finalDecryptedBytes, Charsets.UTF_8)
        } catch (e: Exception) {
            BaseLogger.e(e.message)
        }

        return result
    }

}
