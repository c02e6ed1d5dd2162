/*
 * Lazily opens an encrypted shared preferences file and exposes it through a
 * BasePreferencesAdapter. Keys are encrypted with AES256-SIV and values with AES256-GCM under a
 * keystore master key.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.app

import android.content.Context

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter

class MobileCredentialsEncryptionProvider(private val context: Context) {

    /**
     * Built on first access and reused afterwards, so the key lookup and file setup run once per
     * provider.
     */
    val encryptedStorage by lazy {
        val mainKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)

        val sharedPreferences = EncryptedSharedPreferences.create(
            "bW9iaWxlIGNyZWRlbnRpYWxz",
            mainKey,
            context.applicationContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )

        BasePreferencesAdapter(sharedPreferences)
    }

    companion object {
    }
}
