/*
 * Decodes 16-bit and 32-bit integers from byte arrays in either byte order, and turns a hex string
 * into bytes. Each 32-bit read is built from two 16-bit reads.
 */
package com.lorvirio.alarmmobile.android.util;

public class Converter {


    public static int intFromByteArray(byte[] theArray, int firstBytePos) {
        return intFromByteArray(theArray, firstBytePos, true);
    }

    /**
     * Joins two 16-bit halves. For example, little-endian bytes 01 00 02 00 give 1 + 2*65536 =
     * 131073. Masking the low half with 0xffff keeps its sign from subtracting, and the high
     * half's sign becomes the sign of the result: four FF bytes give -1. Four bytes are read from
     * firstBytePos; if fewer remain, ArrayIndexOutOfBoundsException is thrown.
     */
    public static int intFromByteArray(byte[] theArray, int firstBytePos, boolean littleEndian) {
        int retVal;

        // the low-order half is unsigned
        if(littleEndian) {
            retVal = shortFromByteArray(theArray, firstBytePos, littleEndian) & 0xffff;
            retVal +=  shortFromByteArray(theArray, firstBytePos+2, littleEndian) * 65536;
        }
        else{
            retVal = shortFromByteArray(theArray, firstBytePos, littleEndian) * 65536;
            retVal +=  shortFromByteArray(theArray, firstBytePos+2, littleEndian) & 0xffff;
        }

        return retVal;
    }

    /**
     * Builds the value from two unsigned bytes and then narrows it to short. For example,
     * little-endian FF 7F gives 32767, and 00 80 gives 32768, which narrows to -32768.
     */
    private static short shortFromByteArray(byte[] theArray, int firstBytePos, boolean littleEndian){
        int retVal;
        if(littleEndian){
            retVal = (theArray[firstBytePos] & 0xff) ;
            retVal += (theArray[firstBytePos + 1] & 0xff) * 256;
        }
        else{
            retVal = (theArray[firstBytePos] & 0xff) * 256;
            retVal += (theArray[firstBytePos + 1] & 0xff);
        }
        return (short) retVal;
    }


    /**
     * Each pair of hex characters becomes one byte, high digit first, so "0aFF" gives {10, -1}.
     * With an odd length the last pair reads past the end and throws. A non-hex character is read
     * as -1 by Character.digit.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
}
