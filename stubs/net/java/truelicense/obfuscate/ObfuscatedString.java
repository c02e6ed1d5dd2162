/*
 * Stand-in for net.java.truelicense.obfuscate.ObfuscatedString (TrueLicense), which no registry
 * serves. It decodes nothing: toString() gives an empty string, never the hidden text. Values the
 * app reads through it (keys, the server address) come from the app's own settings instead.
 */
package net.java.truelicense.obfuscate;

public final class ObfuscatedString
{
    private final long[] mObfuscated;

    public ObfuscatedString(long[] obfuscated)
    {
        mObfuscated = obfuscated == null ? new long[0] : obfuscated.clone();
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
