/*
 * Stand-in for androidx.security.crypto.EncryptedSharedPreferences (androidx.security:
 * security-crypto), which no registry serves in a version tried.
 * IT DOES NOT ENCRYPT: create hands on to the plain SharedPreferences file of the same name, so
 * keys and values are stored in clear text in the app's private storage.
 */
package androidx.security.crypto;

import android.content.Context;
import android.content.SharedPreferences;

public final class EncryptedSharedPreferences
{
    public enum PrefKeyEncryptionScheme
    {
        AES256_SIV
    }

    public enum PrefValueEncryptionScheme
    {
        AES256_GCM
    }

    private EncryptedSharedPreferences()
    {
    }

    /**
     * The plain preferences file fileName (see the note at the top of this file).
     */
    public static SharedPreferences create(String fileName, String masterKeyAlias, Context context,
                                           PrefKeyEncryptionScheme prefKeyEncryptionScheme,
                                           PrefValueEncryptionScheme prefValueEncryptionScheme)
    {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }
}
