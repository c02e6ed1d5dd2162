/*
 * Stand-in for net.java.truelicense.obfuscate.ObfuscatedString (TrueLicense), which no registry
 * serves. It decodes nothing: toString() gives an empty string, never the hidden text, and
 * array() gives a one-way digest of its text that nothing can turn back into the text. Values the
 * app reads through it (keys, the server address) come from the app's own settings instead.
 */
package net.java.truelicense.obfuscate;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ObfuscatedString
{
    private final long[] mObfuscated;

    public ObfuscatedString(long[] obfuscated)
    {
        mObfuscated = obfuscated == null ? new long[0] : obfuscated.clone();
    }

    /**
     * Four longs from the SHA-256 digest of text: the same text always gives the same longs, and
     * they do not contain the text.
     */
    public static long[] array(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            ByteBuffer buffer = ByteBuffer.wrap(digest);
            long[] longs = new long[digest.length / 8];

            for (int i = 0; i < longs.length; i++)
            {
                longs[i] = buffer.getLong();
            }

            return longs;
        }
        catch (NoSuchAlgorithmException e)
        {
            return new long[] { 0L };
        }
    }

    /**
     * Always "": this stand-in holds no decoder.
     */
    @Override
    public String toString()
    {
        return "";
    }
}
