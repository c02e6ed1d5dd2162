/*
 * Turns a location action code into fixed English text. Codes 0 to 3 each have a sentence, and any
 * other code, such as 4 or -1, gives "Not found". The strings are hard-coded, not taken from
 * resources.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public class LocationActionEnum {

    public static String getString(int value) {
        String errorStr = "Not found";
        switch (value) {
            case 0:
                return "Turn off all my lights";
            case 1:
                return "Turn on all my lights";
            case 2:
                return "Send me an arming reminder";
            case 3:
                return "Lock all my doors";
            default:
                return errorStr;
        }
    }
}
