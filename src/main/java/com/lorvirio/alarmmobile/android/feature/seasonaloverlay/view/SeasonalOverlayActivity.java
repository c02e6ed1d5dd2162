/*
 * Hosts an image-blending fragment that lets the user place seasonal overlay images on a cached
 * frame image, then download or share the result. onCreate reads a parcelable SeasonalOverlayData
 * from the launching intent (built by newIntent), brands the toolbar, splits the overlay paths
 * into color and black-and-white lists, builds the blender config and attaches the fragment. It
 * finishes early when the data, the paths or the frame URI are missing. The fragment then calls
 * back through the listener methods, which log analytics events tagged with the last selected
 * image path; that path survives recreation through the saved instance state.
 */
package com.lorvirio.alarmmobile.android.feature.seasonaloverlay.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.IntentUtils;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.dialog.DialogListener;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;
import com.softvision.graphicblender.image.ImageBlenderConfig;
import com.softvision.graphicblender.image.ImageBlenderError;
import com.softvision.graphicblender.image.ImageBlenderFragment;
import com.softvision.graphicblender.image.ImageBlenderListener;
import com.softvision.graphicblender.image.model.OverlayData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Contains the ImageBlenderFragment that handles displaying and selecting seasonal overlays for image sharing
 */
public class SeasonalOverlayActivity extends BaseActivity implements ImageBlenderListener, DialogListener {

    /**
     * Root layout view, set in onCreate right after the content view is inflated and returned as
     * the snackbar container.
     */
    private CoordinatorLayout mSeasonalOverlayCoordinatorLayout;
    /**
     * Path of the overlay image most recently picked in the fragment. It is null until the first
     * selection, is saved and restored under the "Image Path" key, and is attached to every
     * analytics event.
     */
    private String mLastSelectedSantaPath;

    /**
     * Data from the launching intent; the share callback reads it, relying on onCreate having
     * passed its null check.
     */
    private SeasonalOverlayData mData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seasonal_overlay_activity);
        // Keeps the activity open when the user taps outside its window.
        setFinishOnTouchOutside(false);
        mSeasonalOverlayCoordinatorLayout = (CoordinatorLayout) findViewById(R.id.seasonal_overlay_container);
        // Restores the selection before the intent data is read, so a recreated activity reports
        // the same path in analytics.
        if (savedInstanceState != null) {
            // restore the last selected image path.
            mLastSelectedSantaPath = savedInstanceState.getString("Image Path");
        }
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {

            // The key must match the one newIntent uses to store the data.
            mData = intentExtras.getParcelable("SEASONAL_OVERLAY_DATA");


            // Without data there is nothing to configure; the return keeps the rest of the setup
            // from touching a null mData.
            if(mData == null){
                BaseLogger.w("No seasonal mData passed to the activity");
                finish();
                return;
            }

            BrandingManager brandingManager = getAlarmApplication().getBrandingManager();

            applyBrandingToWindow(brandingManager, mData);

            // fill color image list and black and white respectively.
            List<String> imageList = new ArrayList<>();
            List<String> blackAndWhiteList = new ArrayList<>();
            // Splits the flat path list into the two lists the blender expects, e.g. [a, a_bw, b,
            // b_bw] gives color [a, b] and black-and-white [a_bw, b_bw].
            fillListsWithPaths(imageList, blackAndWhiteList, mData);

            // there were not image paths
            if (imageList.isEmpty() && blackAndWhiteList.isEmpty()) {
                // Reached only when both lists are empty; one non-empty list is enough to
                // continue.
                BaseLogger.w("Empty stamp image list");
                finish();
                return;
            }

            OverlayData overlayData = new OverlayData(imageList, blackAndWhiteList);

            // Downloads go to the shared public Pictures directory, while the cache folder may be
            // null when FileUtils returns no directory. Scale limits come from the frame size: for
            // a frame size of {400, 300}, the constraints are (int)(0.1*400)=40 and
            // (int)(20*300)=6000.
            ImageBlenderConfig config = new ImageBlenderConfig.Builder()
                    .shareDialogTitle(mData.getShareTitle())
                    .shareDialogMessage(mData.getShareBody())
                    .watermarkDrawableResId(R.drawable.seasonal_overlay_watermark)
                    .downloadFolderPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                    .cacheFolderPath(getShareCacheDir())
                    .hintText(mData.getSeasonalOverlayBody())
                    .overlayData(overlayData)
                    .shareIconResId(R.drawable.icn_share)
                    .downloadIconResId(R.drawable.icn_download)
                    .menuIconTintColorResId(brandingManager.getToolbarTextColor())
                    .imageScaleConstraints((int) (0.1f* mData.getFrameSize()[0]), (int) (20f* mData.getFrameSize()[1]))
                    .build();


            Uri frameUri = mData.getCachedFrameUri();

            // The fragment needs a file path for the background, so a missing URI, or a URI with
            // no path, ends the activity.
            if (frameUri == null || frameUri.getPath() == null) {
                // there is no background.
                BaseLogger.w("No uri was set for the background image");
                finish();
                return;
            }

            // Hands the frame path and config to the fragment, which from here drives the listener
            // callbacks below.
            attachFragment(R.id.frame_layout, ImageBlenderFragment.newInstance(frameUri.getPath(), config), false, true, "SEASONAL_OVERLAY_FRAGMENT");

        } else {
            // No extras at all, so there is nothing to show.
            BaseLogger.w("Nothing sent to overlay screen");
            finish();
        }
    }


    /**
     * Returns the absolute path of the SeasonalOverlayCache directory from FileUtils, or null when
     * FileUtils gives no directory.
     */
    private String getShareCacheDir() {
        File dir = FileUtils.getCacheDir(this, "SeasonalOverlayCache");
        if (dir != null) {
            return dir.getAbsolutePath();
        }
        return null;
    }





    /**
     * Walks the paths two at a time. Null or empty entries are skipped individually, so one list
     * can end up shorter than the other. An odd-length list leaves its last path as a color image
     * with no partner: [a, a_bw, b] gives color [a, b] and black-and-white [a_bw]. A null list
     * leaves both lists empty, which makes onCreate finish.
     */
    private void fillListsWithPaths(List<String> colorPath, List<String> blackAndWhitePath, SeasonalOverlayData data) {
        ArrayList<String> seasonalOverlayPaths = data.getSeasonalOverlayPaths();
        if (seasonalOverlayPaths != null) {
            int size = seasonalOverlayPaths.size();
            for (int i = 0; i < size; i += 2) {
                // paths come in pairs: the color image at the even index, its black and white version right after it
                if (!BaseStringUtils.isNullOrEmpty(seasonalOverlayPaths.get(i))) {
                    colorPath.add(seasonalOverlayPaths.get(i));
                }
                // The bounds check keeps an odd-length list from reading past its end.
                if ( i + 1 < size && !BaseStringUtils.isNullOrEmpty(seasonalOverlayPaths.get(i + 1))) {
                    blackAndWhitePath.add(seasonalOverlayPaths.get(i + 1));
                }

            }
        }
    }

    /**
     * The toolbar must be installed as the support action bar before getSupportActionBar can
     * return it. When no action bar results, both the title and the window branding are skipped.
     */
    private void applyBrandingToWindow(BrandingManager brandingManager, SeasonalOverlayData seasonalOverlayData) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(seasonalOverlayData.getSeasonalOverlayTitle());

            BrandingUtils.brandWindow(this, getWindow(), actionBar, getResources(),
                    brandingManager.getNotificationBarColor(), brandingManager.getToolbarColor(), brandingManager.getToolbarColor());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save the last selected image path for recreate.
        outState.putString("Image Path", mLastSelectedSantaPath);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation just finishes the activity; other items go to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onImageDownload(final String path) {
        // The media scan broadcast makes the saved file appear in the gallery, and the snackbar
        // action opens that same file in a viewer.
        final File file = new File(path);
        // update gallery.
        sendBroadcast(FileUtils.getMediaScanIntent(file));
        // let the user know where did the image go.
        showSnackbar(R.string.image_download, R.string.view, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(FileUtils.getViewFileIntent(SeasonalOverlayActivity.this, file));
            }
        });
    }

    @Override
    public CoordinatorLayout getSnackbarContainer() {
        return mSeasonalOverlayCoordinatorLayout;
    }


    /**
     * The download and share taps here only log an analytics action.
     */
    @Override
    public void onDownloadTap() {
        logAction("Santa Downloaded");
    }

    @Override
    public void onShareTap() {
        logAction("Santa Shared");
    }

    /**
     * Wraps the share intent in a chooser, adding mData's share title and body as subject and
     * text. mData is non-null here, since onCreate finishes before attaching the fragment when it
     * is null.
     */
    @Override
    public void onShareableImagePathReady(String path) {
        //Share button dialog ui
        Intent intent = FileUtils.getShareFileIntent(this, new File(path));

        intent.putExtra(Intent.EXTRA_SUBJECT, mData.getShareTitle());
        intent.putExtra(Intent.EXTRA_TEXT, mData.getShareBody());

        startActivity(Intent.createChooser(intent,getString(R.string.image_sensor_share_with)));
    }

    @Override
    public void onImageSelect(String currentImagePath) {
        // Stores the path first, so the "Santa Selected" event already carries the newly selected
        // image.
        mLastSelectedSantaPath = currentImagePath;
        logAction("Santa Selected");
    }


    /**
     * Every event is reported under the "Seasonal Overlay" feature and "Feature Screen", with the
     * selected image path as an extra parameter.
     */
    private void logAction(String action) {
        ADCAnalyticsUtilsActions.feature("Seasonal Overlay",
                "Feature Screen", action, createAdditionalAnalyticsParameters());
    }

    @Override
    public void onError(ImageBlenderError imageBlenderError) {
        // Blender errors are only logged; the screen stays open.
        BaseLogger.e(imageBlenderError.getMessage());
    }

    @Override
    public void onStoragePermissionDenial() {
        BaseLogger.w("Storage permission denied");
        // Request code 1001 ties this dialog to the check in onDialogFinished.
        showFragmentDialog(DialogFactory.buildGoToPermissionSettingsDialogFragment(this, 1001, R.string.image_sensor_need_storage_permission));
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Only a positive answer to the storage permission dialog opens the app settings; any
        // other result or request code is ignored.
        if (requestCode == 1001  && resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            startActivity(IntentUtils.createOpenSettingsIntent(this));
        }
    }

    @Override
    public String getListenerTag() {
        return this.getClass().getCanonicalName();
    }

    /**
     * Use this to launch the screen; onCreate reads the data back under the same key and closes if
     * it is missing.
     */
    public static Intent newIntent(Context callerContext, SeasonalOverlayData seasonalOverlayData) {
        Intent intent = new Intent(callerContext, SeasonalOverlayActivity.class);
        intent.putExtra("SEASONAL_OVERLAY_DATA", seasonalOverlayData);
        return intent;
    }

    private HashMap<String, String> createAdditionalAnalyticsParameters() {
        HashMap<String, String> map = new HashMap<>();
        // A null path is sent as an empty string, so the parameter is always present.
        map.put("Image Path", mLastSelectedSantaPath == null ? "" : mLastSelectedSantaPath );
        return map;
    }
}
