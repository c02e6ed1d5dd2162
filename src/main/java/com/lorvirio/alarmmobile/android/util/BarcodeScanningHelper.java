/*
 * Connects web page barcode requests to a native scanner and sends the result back into the page.
 * An app-action URL is recognized by its action string and parsed for the target field, scan type,
 * code type and description; then either the scanner is launched or, without a camera, a dialog is
 * shown. A result that passes isValidBarcodeScanResult carries the BARCODE_SCAN_RESULT extra that
 * injectJavascriptForBarcode writes, together with FIELD_NAME_EXTRA, into the page element of that
 * id.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.barcode.BarcodeScanningHelpers;
import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import org.json.JSONObject;

import java.net.URLDecoder;

public class BarcodeScanningHelper {

  /**
   * Returns true only when the intent holds a barcode and a non-empty field name and the script
   * was sent; otherwise nothing runs in the page.
   */
  public static boolean injectJavascriptForBarcode(AlarmWebView webView, Intent data) {
    if (data == null) {
      return false;
    }

    String barcode = data.getStringExtra("BARCODE_SCAN_RESULT");
    String fieldName = data.getStringExtra("FIELD_NAME_EXTRA");

    if (barcode == null) {
      BaseLogger.w("barcode is null");
      return false;
    }

    if (!BaseStringUtils.isNullOrEmpty(fieldName)) {
      // values are quoted as JavaScript string literals so they cannot break out of the script
      // @formatter:off
      webView.evaluateJavascript("javascript: document.getElementById(" + JSONObject.quote(fieldName) + ").value = "
          + JSONObject.quote(barcode) + ";",
          null);
      // @formatter:on
    } else {
      BaseLogger.w("fieldName is null or empty");
      return false;
    }

    return true;
  }

  /**
   * Returns true if the url is a barcode scan app action.
   */
  static boolean isBarcodeAppAction(final String url) {
    return BarcodeScanningHelpers.INSTANCE.isBarcodeAppAction(url,
        "com.lorvirio.alarmmobile.android.BARCODE");
  }

  /**
   * Handles app action for barcode scanning. Reads the fields S.fieldName, B.ScanType,
   * B.ScanCodeType and B.ScanDesc from the url.
   *
   * @param barcodeScanningLauncher the barcode scanning launcher implementation
   * @param url                     the url that contains a request to scan a barcode.
   */
  static void handleBarcodeScanAction(
      Context context,
      BarcodeScanningLauncher barcodeScanningLauncher,
      String url) {
    // Without a camera the URL is not parsed at all; only the no-camera dialog is shown.
    if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

      String fieldName;
      fieldName = BarcodeScanningHelpers.INSTANCE.getFieldByName(url, "S.fieldName");

      int scanType;
      try {
        // A missing field also lands in the catch, because Integer.parseInt throws
        // NumberFormatException for null as well as for non-numeric text, so the default scan type
        // is used.
        scanType = Integer.parseInt(BarcodeScanningHelpers.INSTANCE.getFieldByName(url, "B.ScanType"));
      } catch (NumberFormatException e) {
        BaseLogger.e("NumberFormatException while trying to grab scan-type from the barcode url: " + e.getMessage());
        scanType = ParseBarcodeScanType.Default.getType();
      }

      int scanCodeType;
      try {
        // As with the scan type, a missing or non-numeric code type falls back to ALL.
        scanCodeType = Integer.parseInt(BarcodeScanningHelpers.INSTANCE.getFieldByName(url, "B.ScanCodeType"));
      } catch (NumberFormatException e) {
        BaseLogger.e("NumberFormatException while trying to grab scan-code-type from the barcode url: " + e.getMessage());
        scanCodeType = BarcodeScanCodeType.ALL.getType();
      }

      ParseBarcodeScanType parseBarcodeScanType = ParseBarcodeScanType.Companion.fromInt(scanType);
      BarcodeScanCodeType barcodeScanCodeType = BarcodeScanCodeType.Companion.fromInt(scanCodeType);

      String desc = "";
      // the scan dialog description, empty if it cannot be decoded
      try {
        // A missing field or a malformed escape is caught, leaving desc empty; a value such as
        // Scan%20item decodes to Scan item.
        desc = URLDecoder.decode(BarcodeScanningHelpers.INSTANCE.getFieldByName(url, "B.ScanDesc"), "UTF-8");
      } catch (Exception e) {
        BaseLogger.e(e.getMessage());
      }

      barcodeScanningLauncher.launchBarcodeScanner(
          fieldName,
          parseBarcodeScanType,
          barcodeScanCodeType,
          desc);
    } else {
      barcodeScanningLauncher.showNoCameraDialog();
    }
  }

  public static boolean isValidBarcodeScanResult(int requestCode, int resultCode, Intent data) {
    // Only request code 100 with RESULT_OK and a non-null barcode extra counts, which matches the
    // precondition injectJavascriptForBarcode needs.
    return requestCode == 100 && resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("BARCODE_SCAN_RESULT") != null;
  }

}
