/*
 * Runs one barcode scan from start to result. onCreate reads the scan type, code type and prompt
 * from the launching intent. The scanner is opened through zxing's IntentIntegrator once camera
 * permission is held, and a scanned value is queued as a ParseBarcodeScanRequest on the
 * application's request processor. ParseBarcodeRepository sits between the request listener and
 * this activity: the activity subscribes in onResume, unsubscribes in onPause, and is called back
 * through the show* methods to show progress, reopen the scanner or finish. Message dialogs report
 * through onDialogFinished, and each finish in this class goes through setResultAndFinish.
 */
package com.lorvirio.alarmmobile.barcode

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType
import com.lorvirio.alarmmobile.barcode.request.ParseBarcodeScanRequest
import com.lorvirio.alarmmobile.core.dialog.DialogListener
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessorClient
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

class BarcodeScanActivity : AppCompatActivity(), ParseBarcodeRequestSubscriber, DialogListener {

    private lateinit var parsingProgressBar: ProgressBar
    private lateinit var parsingText: TextView
    /**
     * Stays null until onCreate runs, which falls back to the scan_a_barcode string when the extra
     * is missing or empty.
     */
    private var promptText: String? = null
    private var barcodeScanType: ParseBarcodeScanType = ParseBarcodeScanType.Default
    private var scanCodeType: BarcodeScanCodeType = BarcodeScanCodeType.ALL

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_barcode_scan)

        parsingText = findViewById(R.id.parsingText)
        parsingProgressBar = findViewById(R.id.parsingProgressBar)
        // A missing extra reads as 0 and is mapped by fromInt, while the code type defaults to
        // ALL.
        barcodeScanType = ParseBarcodeScanType.fromInt(intent.getIntExtra(BARCODE_SCAN_TYPE, 0))
        scanCodeType = BarcodeScanCodeType.fromInt(intent.getIntExtra(BARCODE_SCAN_CODE_TYPE, BarcodeScanCodeType.ALL.type))
        promptText = intent.getStringExtra(BARCODE_PROMPT_TEXT)
        if (promptText == null || promptText!!.isEmpty()) {
            promptText = getString(R.string.scan_a_barcode)
        }

        // finish() does not return early, so setParsingText below still runs on the views found
        // above.
        if (!hasCameraFeature()) {
            Toast.makeText(this, R.string.no_available_camera, Toast.LENGTH_LONG).show()
            setResultAndFinish(Activity.RESULT_CANCELED, null)
        }

        setParsingText()
    }

    override fun onResume() {
        super.onResume()
        // Paired with removeSubscriber in onPause, so the subscription spans the resumed period.
        ParseBarcodeRepository.updateSubscriberUi(this)
    }

    private fun showProgressViews() {
        parsingProgressBar.visibility = View.VISIBLE
        parsingText.visibility = View.VISIBLE
    }

    private fun hideProgressViews() {
        parsingProgressBar.visibility = View.GONE
        parsingText.visibility = View.GONE
    }

    private fun hasCameraFeature(): Boolean {
        val pm = packageManager
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)
    }

    private fun launchPermissionsRationaleDialog() {
        launchSimpleMessageDialog(DIALOG_ID_BARCODE_PERMISSIONS_RATIONALE, R.string.barcode_camera_permission_rationale)
    }

    private fun launchUnableToScanDialog() {
        launchSimpleMessageDialog(DIALOG_ID_BARCODE_UNABLE_TO_SCAN, R.string.unable_to_scan)
    }

    /**
     * Shows nothing if state is already saved, the fragment manager is destroyed or the activity
     * is finishing, since DialogFragment.show commits a transaction and a commit after the state
     * is saved throws IllegalStateException.
     */
    private fun launchSimpleMessageDialog(requestCode: Int, @StringRes messageId: Int) {
        if (shouldAttemptFragmentTransaction() && !this.isFinishing) {
            hideProgressViews()
            val typedValue = TypedValue()
            // With resolveRefs set to true, data holds the resolved accent colour, which is used
            // as both background and accent.
            theme.resolveAttribute(R.attr.colorAccent, typedValue, true)
            val colorAccent = typedValue.data

            // The request code comes back in onDialogFinished and picks the follow-up step.
            BarcodeDialogFragment.Builder(this, requestCode, colorAccent, colorAccent)
                    .message(resources.getString(messageId))
                    .positiveButton(R.string.okay)
                    .cancelable(false)
                    .build()
                    .show(supportFragmentManager, null)
        }
    }

    private fun startBarcodeScanner() {
        if (hasCameraPermissions()) {
            // Maps the code type to zxing format names: for example QRCODE gives ["QR_CODE"],
            // while ALL or any other value gives all nine names.
            val applicableBarcodeTypes = when (scanCodeType) {
                BarcodeScanCodeType.QRCODE -> QRCODE_TYPES
                BarcodeScanCodeType.BARCODE -> BARCODE_TYPES
                else -> ALL_SUPPORTED_BARCODE_TYPES
            }
            // Quotes around the prompt are stripped, so "\"Scan tag\"" becomes Scan tag. The
            // result returns to onActivityResult under IntentIntegrator.REQUEST_CODE.
            IntentIntegrator(this).setDesiredBarcodeFormats(applicableBarcodeTypes)
                    .setPrompt(promptText?.trim('"'))
                    .setCameraId(0)
                    .setBeepEnabled(false)
                    .setOrientationLocked(false)
                    .setBarcodeImageEnabled(false)
                    .initiateScan()
        } else {
            // If the user has denied before, the rationale dialog is shown first, and its OK
            // button requests the permission through onDialogFinished.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                launchPermissionsRationaleDialog()
            } else {
                requestCameraPermissions()
            }
        }
    }

    private fun shouldAttemptFragmentTransaction(): Boolean {
        return !supportFragmentManager.isStateSaved && !supportFragmentManager.isDestroyed
    }

    private fun requestCameraPermissions() {
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), BARCODE_PERMISSIONS_REQUEST)
    }

    private fun hasCameraPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        when (requestCode) {
            BARCODE_PERMISSIONS_REQUEST -> {
                // An empty grantResults array (an interrupted request) counts as a denial and
                // cancels the activity.
                if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    setResultAndFinish(Activity.RESULT_CANCELED, null)
                }
            }
        }
    }

    /**
     * A successful scan sends its contents for parsing, and a cancelled scan finishes with the
     * scanner's own result code and intent. All other codes only reach super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            val result: IntentResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
            val barcode = result.contents
            makeBarcodeScanRequest(barcode)
        } else if (requestCode == IntentIntegrator.REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            setResultAndFinish(resultCode, intent)
        }
        super.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onDialogFinished(requestCode: Int, resultCode: Int, intent: Intent?) {
        when (requestCode) {
            // The rationale dialog leads to the permission request, and the unable-to-scan dialog
            // reopens the scanner.
            BarcodeScanActivity.DIALOG_ID_BARCODE_PERMISSIONS_RATIONALE -> requestCameraPermissions()
            BarcodeScanActivity.DIALOG_ID_BARCODE_UNABLE_TO_SCAN -> startBarcodeScanner()
        }
    }

    override fun getListenerTag(): String {
        // canonicalName is null for local or anonymous classes, so simpleName is the fallback.
        return BarcodeScanActivity::class.java.canonicalName ?: BarcodeScanActivity::class.java.simpleName
    }

    private fun makeBarcodeScanRequest(barcode: String) {
        val application = application
        // The application object must implement RequestProcessorClient, otherwise the scan cannot
        // be sent and this throws.
        if (application !is RequestProcessorClient) {
            throw IllegalStateException("Not able to get instance of RequestProcessorClient")
        }

        // The repository is prepared with the scan type before the request is queued, so it is
        // ready before the listener can report.
        ParseBarcodeRepository.prepareForNewRequest(this, this.barcodeScanType)

        val requestProcessor = application.requestProcessor
        val baseRequest = ParseBarcodeScanRequest(application.buildConfigHelper!!,
                barcode, this.barcodeScanType)
        // The no-argument Handler binds to the calling thread's looper, which is the main thread
        // here because this runs from onActivityResult. This lets the listener post back to the
        // UI.
        val mainHandler = Handler()
        baseRequest.setListener(ParseBarcodeScanRequestListener(mainHandler))
        // If requestProcessor is null, nothing is queued.
        requestProcessor?.queueRequest(baseRequest)
    }

    override fun onPause() {
        // Unsubscribes before super.onPause, matching the subscription made in onResume.
        ParseBarcodeRepository.removeSubscriber()
        super.onPause()
    }

    /**
     * After a failed request the toast is shown and the scanner opens again for another attempt.
     */
    override fun showRequestFailed() {
        Toast.makeText(this, R.string.request_failed, Toast.LENGTH_LONG).show()
        this.startBarcodeScanner()
    }

    override fun showValidBarcodeReceived(barcode: String) {
        setParsedBarcodeResultAndFinish(barcode)
    }

    override fun showInvalidBarcodeReceived() {
        hideProgressViews()
        launchUnableToScanDialog()
    }

    override fun showRequestInProgress() {
        showProgressViews()
    }

    override fun showBarcodeScanner() {
        startBarcodeScanner()
    }

    /**
     * Returns the scanned value and echoes FIELD_NAME_EXTRA from the launching intent, so the
     * caller can match the result to its field.
     */
    private fun setParsedBarcodeResultAndFinish(barcode: String) {
        val intent = Intent()
        intent.putExtra(BARCODE_SCAN_RESULT, barcode)

        intent.putExtra(FIELD_NAME_EXTRA, getIntent()
                .getStringExtra(FIELD_NAME_EXTRA))
        setResultAndFinish(Activity.RESULT_OK, intent)
    }

    private fun setResultAndFinish(resultCode: Int, intent: Intent?) {
        // Resets the repository before setting the result and finishing.
        ParseBarcodeRepository.resetRepo()
        setResult(resultCode, intent)
        finish()

    }

    private fun setParsingText() {
        // The label matches the scanner's format set chosen in startBarcodeScanner.
        when (scanCodeType) {
            BarcodeScanCodeType.ALL -> {
                parsingText.text = getString(R.string.scanning_code)
            }
            BarcodeScanCodeType.BARCODE -> {
                parsingText.text = getString(R.string.scanning_barcode)
            }
            BarcodeScanCodeType.QRCODE -> {
                parsingText.text = getString(R.string.scanning_qr)
            }
        }
    }


    companion object {
        /**
         * The two dialog IDs must stay distinct because onDialogFinished branches on them.
         */
        internal const val DIALOG_ID_BARCODE_PERMISSIONS_RATIONALE = 2
        private const val BARCODE_PERMISSIONS_REQUEST = 100
        internal const val DIALOG_ID_BARCODE_UNABLE_TO_SCAN = 1
        private val QRCODE_TYPES = listOf("QR_CODE")
        private val BARCODE_TYPES = listOf("UPC_A", "UPC_E", "EAN_8", "EAN_13", "CODE_39",
                "CODE_93", "CODE_128", "DATA_MATRIX")
        /**
         * Holds QR_CODE followed by the eight barcode formats, nine names in total.
         */
        private val ALL_SUPPORTED_BARCODE_TYPES = QRCODE_TYPES + BARCODE_TYPES
        private const val BARCODE_SCAN_TYPE = "BARCODE_SCAN_TYPE"
        private const val BARCODE_SCAN_CODE_TYPE = "BARCODE_SCAN_CODE_TYPE"
        private const val BARCODE_PROMPT_TEXT = "BARCODE_PROMPT_TEXT"
        const val FIELD_NAME_EXTRA = "FIELD_NAME_EXTRA"
        const val BARCODE_SCAN_RESULT = "BARCODE_SCAN_RESULT"

        /**
         * Create a new intent for the barcode scan activity
         * @param context Current context
         * @return The intent to launch an instance of BarcodeScanActivity
         */
        fun newInstanceIntent(context: Context, barcodeScanType: ParseBarcodeScanType): Intent {
            // Uses code type ALL, an empty field name and the default prompt.
            return newInstanceIntent(context, barcodeScanType, BarcodeScanCodeType.ALL, "",
                    context.getString(R.string.scan_a_barcode))
        }

        /**
         * Both enums are stored as their type ints and read back with fromInt in onCreate.
         */
        fun newInstanceIntent(context: Context, barcodeScanType: ParseBarcodeScanType, barcodeScanCodeType: BarcodeScanCodeType, fieldName: String, promptText: String): Intent {
            val intent = Intent(context, BarcodeScanActivity::class.java)
            intent.putExtra(BARCODE_SCAN_TYPE, barcodeScanType.type)
            intent.putExtra(BARCODE_SCAN_CODE_TYPE, barcodeScanCodeType.type)
            intent.putExtra(BARCODE_PROMPT_TEXT, promptText)
            intent.putExtra(FIELD_NAME_EXTRA, fieldName)
            return intent
        }
    }

}
