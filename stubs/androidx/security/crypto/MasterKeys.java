/*
 * Stand-in for androidx.security.crypto.MasterKeys (androidx.security:security-crypto), which no
 * registry serves in a version tried. No key is created in the Android keystore: getOrCreate
 * only names the key, because the EncryptedSharedPreferences stand-in does not encrypt.
 */
package androidx.security.crypto;

public final class MasterKeys
{
    /**
     * Names the AES-256 GCM key specification (a KeyGenParameterSpec in the library).
     */
    public static final String AES256_GCM_SPEC = "AES256_GCM_SPEC";

    private static final String MASTER_KEY_ALIAS = "_androidx_security_master_key_";

    private MasterKeys()
    {
    }

    public static String getOrCreate(String keySpec)
    {
        return MASTER_KEY_ALIAS;
    }
}
