package com.lorvirio.alarmmobile.android.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * Class for decrypting passwords
 */

@Deprecated
public class PasswordDecryptor {

    /**
     * This method decrypts the cipher using the secKey (shared secret) and the IV.
     * @param byteCipherText Cipher text
     * @param secKey Shared secret.
     * @param IV  Initialization Vector
     * @return decoded string
     * @throws Exception
     */
    public String decrypt(byte[] byteCipherText, SecretKey secKey, byte[] IV) throws Exception
    {
        Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        aesCipher.init(Cipher.DECRYPT_MODE, secKey, new IvParameterSpec(IV));
        // doFinal removes the PKCS5 padding and throws if the key, IV or padding don't match. The
        // first plaintext byte is read as signed and must lie between 0 and the length, or
        // copyOfRange throws.
        byte[] decoded_text =  aesCipher.doFinal(byteCipherText);
        // The first byte gives the offset where the actual text starts
        byte[] decoded_text_wo_padding =  Arrays.copyOfRange(decoded_text, decoded_text[0], decoded_text.length);

        return new String(decoded_text_wo_padding, "UTF-8");
    }
}
