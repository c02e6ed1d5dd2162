package com.lorvirio.alarmmobile.android.feature.webviews;

import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;

/**
 * A screen that can scan a barcode for a web page and hand the result back to one of its fields.
 */
public interface BarcodeScanningLauncher {

    /**
     * @param javascriptFieldName the page field that receives the scanned value
     * @param parseType           how the scanned text is turned into the field's value
     * @param scanCodeType        which barcode formats to look for
     * @param promptMessage       the text shown while scanning
     */
    void launchBarcodeScanner(String javascriptFieldName, ParseBarcodeScanType parseType, BarcodeScanCodeType scanCodeType, String promptMessage);

    /**
     * Tells the user that scanning needs a camera this device does not have.
     */
    void showNoCameraDialog();
}
