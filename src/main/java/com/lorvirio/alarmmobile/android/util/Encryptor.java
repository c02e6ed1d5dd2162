package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

import net.java.truelicense.obfuscate.ObfuscatedString;

public class Encryptor {
    /**
     * Alias under which the key pair is created and looked up. Both cipher helpers read this same
     * entry, so a different alias would get a new key pair that cannot decrypt values written
     * under the old one.
     */
    private final static String KEY_ALIAS = "adcSettingsKey";
    private final static String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Tag written before the Base64 ciphertext, giving "RSA/ECB/PKCS1Padding:" followed by the
     * data. decrypt() strips exactly this many characters before decoding.
     */
    private final static String ENCRYPTED_PREFIX = RSA_TRANSFORMATION + ":";
    private final static String OBFUSCATED_PREFIX = "OBF:";

    private KeyStore mKeyStore;
    /**
     * Set once by the constructor. False means the keystore load or the key generation threw, and
     * encrypt() then skips RSA entirely.
     */
    private boolean mEncryptionUsable;

    public Encryptor(Context context) {
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore takes no load parameter, and load(null) must run before any
            // alias lookup.
            mKeyStore.load(null);

            // Keys are generated only when the alias is absent; later instances reuse the stored
            // pair.
            if (!mKeyStore.containsAlias(KEY_ALIAS)) {
                final KeyPairGeneratorSpec.Builder builder;

                final Calendar oSCal;
                final Calendar oECal;

                oSCal = Calendar.getInstance();
                oECal = Calendar.getInstance();

                // The self-signed certificate is valid from now until 30 years ahead.
                oECal.add(Calendar.YEAR, 30);

                builder = new KeyPairGeneratorSpec.Builder(context)
                        .setAlias(KEY_ALIAS)
                        .setSubject(new X500Principal("CN=ADC Cert, O=Example Org"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(oSCal.getTime())
                        .setEndDate(oECal.getTime());

                KeyPairGeneratorSpec oSpec = builder.build();

                final KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                kpg.initialize(oSpec);

                // The returned pair is not kept here. Generation stores it in the keystore under
                // the alias, and the cipher helpers fetch it from there.
                kpg.generateKeyPair();
            }

            mEncryptionUsable = true;
        }
        catch (Exception ex) {
            // Any failure leaves mEncryptionUsable false instead of throwing, so construction
            // itself never fails.
            mEncryptionUsable = false;
            BaseLogger.e(ex, "Exception during EncryptionUtils initialization");
        }
    }

    private boolean isEncrypted(String textToEncryptOrDecrypt) {
        return textToEncryptOrDecrypt.startsWith(ENCRYPTED_PREFIX);
    }

    private boolean isObfuscated(String textToEncryptOrDecrypt) {
        return textToEncryptOrDecrypt.startsWith(OBFUSCATED_PREFIX);
    }

    public boolean isSecure(String textToEncryptOrDecrypt) {
        return isEncrypted(textToEncryptOrDecrypt) || isObfuscated(textToEncryptOrDecrypt);
    }

    public String encrypt(String textToEncrypt) {
        // Empty input and text that already carries either tag come back unchanged, so calling
        // encrypt() twice never wraps a value twice.
        if (BaseStringUtils.isNullOrEmpty(textToEncrypt) || isSecure(textToEncrypt)) {
            return textToEncrypt;
        }

        if (!mEncryptionUsable) {
            return obfuscate(textToEncrypt);
        }

        try {
            Cipher encryptionCipher = getEncryptCipher();

            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

            //Encrypt the data and store it in the resulting output stream
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream, encryptionCipher);
            cipherOutputStream.write(textToEncrypt.getBytes("UTF-8"));
            // close() finishes the cipher, and that is when the ciphertext is written to the
            // buffer. Reading the buffer before this would give incomplete output.
            cipherOutputStream.close();

            // Tag the string so we know which format it's in
            byte[] vals = outputStream.toByteArray();
            return ENCRYPTED_PREFIX + Base64.encodeToString(vals, Base64.DEFAULT);
        }
        catch (Exception ex) {
            BaseLogger.e(ex, "Exception while encrypting");
            // Any encryption error degrades to the OBF: form instead of failing the caller.
            return obfuscate(textToEncrypt);
        }
    }

    private Cipher getEncryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, KeyStoreException, UnrecoverableEntryException {
        Cipher encryptionCipher = Cipher.getInstance(RSA_TRANSFORMATION);
        // Android P and later read the public key straight from the alias's certificate. Older
        // versions fetch the whole private-key entry and take the certificate from it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Certificate certificate = mKeyStore.getCertificate(KEY_ALIAS);
            PublicKey publicKey = certificate.getPublicKey();
            encryptionCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        } else {
            KeyStore.PrivateKeyEntry kent = (KeyStore.PrivateKeyEntry)mKeyStore.getEntry(KEY_ALIAS, null);
            Certificate certificate = kent.getCertificate();
            PublicKey publicKey = certificate.getPublicKey();
            encryptionCipher.init(Cipher.ENCRYPT_MODE, publicKey);
        }
        return encryptionCipher;
    }

    private Cipher getDecryptCipher() throws KeyStoreException, NoSuchAlgorithmException,
            UnrecoverableEntryException, NoSuchPaddingException, InvalidKeyException {
        Cipher decryptionCipher = Cipher.getInstance(RSA_TRANSFORMATION);

        // Uses the same version split as getEncryptCipher(). P and later request the private key
        // directly, while older versions unwrap it from the entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PrivateKey privateKey = (PrivateKey)mKeyStore.getKey(KEY_ALIAS, null);

            decryptionCipher.init(Cipher.DECRYPT_MODE, privateKey);
        } else {
            KeyStore.PrivateKeyEntry kent = (KeyStore.PrivateKeyEntry)mKeyStore.getEntry(KEY_ALIAS, null);
            PrivateKey privateKey = kent.getPrivateKey();

            decryptionCipher.init(Cipher.DECRYPT_MODE, privateKey);
        }
        return decryptionCipher;
    }

    private String obfuscate(String textToEncrypt) {
        long[] vals = ObfuscatedString.array(textToEncrypt);
        StringBuilder stringBuilder = new StringBuilder(OBFUSCATED_PREFIX);
        for (int i = 0; i < vals.length; i++) {
            if (i > 0) {
                stringBuilder.append(";");
            }

            stringBuilder.append(vals[i]);
        }
        return stringBuilder.toString();
    }

    public String decrypt(String textToDecrypt) throws AlarmException {
        if (BaseStringUtils.isNullOrEmpty(textToDecrypt)) {
            return textToDecrypt;
        }

        // Untagged text is treated as plain and returned unchanged, the same as in encrypt().
        if (!isSecure(textToDecrypt)) {
            return textToDecrypt;
        }

        // The OBF: form needs no key, so it is decoded even when the keystore is unusable.
        if (isObfuscated(textToDecrypt)) {
            return deobfuscate(textToDecrypt);
        }

        try {
            Cipher decryptionCipher = getDecryptCipher();

            CipherInputStream cipherInputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(textToDecrypt.substring(ENCRYPTED_PREFIX.length()), Base64.DEFAULT)),
                    decryptionCipher);

            ArrayList<Byte> values = new ArrayList<Byte>();

            int nextByte;
            // The plaintext length is not known in advance, so bytes are read one at a time into a
            // growing list and copied into an array afterwards.
            while ((nextByte = cipherInputStream.read()) != -1) {
                values.add((byte)nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            return new String(bytes, 0, bytes.length, "UTF-8");
        }
        catch (Exception ex) {
            // Unlike encrypt(), failures here reach the caller as AlarmException, because there is
            // no fallback value to return.
            BaseLogger.e(ex, "Exception while decrypting");
            throw new AlarmException("Exception while decrypting");
        }
    }

    private String deobfuscate(String textToDecrypt) {
        String vals[] = textToDecrypt.substring(OBFUSCATED_PREFIX.length()).split(";");
        long[] longs = new long[vals.length];
        for (int i = 0; i < vals.length; i++) {
            longs[i] = Long.parseLong(vals[i]);
        }

        return new ObfuscatedString(longs).toString();
    }
}
