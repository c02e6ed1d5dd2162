/*
 * Fetches energy-usage graph images and legends for an EnergyUsageView, serving them from a file
 * cache when fresh enough and otherwise queueing a web-service request. displayImage() is the
 * entry point. It cancels any earlier request tied to the same ImageView, tries
 * getCachedResponse(), and on a miss tags the view with a new request and hands it to the request
 * processor. Results come back through the ModelDelegate callbacks registered in the constructor:
 * handleUpdate() posts decoding onto the view's thread, and doRequestFinished() prunes detached
 * views and hides the progress bar. The view from the latest displayImage() call is shared state
 * that every callback draws into.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.view.EnergyUsageView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.EnergyUsageImageRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetEnergyUsageImageResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;
import com.sectoralarm.sectoradc.R;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EnergyUsageImageDownloader implements ModelDelegate {

    /**
     * Directory holding cached responses. Each request is given this directory and names its own
     * cache file within it.
     */
    private File mCacheDir;
    private Context mContext;
    private IRequestProcessor mRequestProcessor;
    private EnergyUsageView mEnergyUsageView;
    /**
     * ImageViews whose tag holds a queued request. The list lets that request be cancelled when
     * the same view is asked for a new image.
     */
    private ArrayList<ImageView> mImageViewsWithPendingRequests;
    private AlarmApplication mApplication;
    /**
     * Last decoded web-service bitmap. Being static, it is shared by all instances.
     */
    private static Bitmap sBitmap;

    public EnergyUsageImageDownloader(Context context, IRequestProcessor requestProcessor) {
        mContext = context;
        mRequestProcessor = requestProcessor;

        mImageViewsWithPendingRequests = new ArrayList<ImageView>();

        // The context must be the AlarmMobile application object, or this cast throws. Registering
        // here is what routes request results back to this object.
        mApplication = (AlarmMobile) context;
        mApplication.addModelDelegate(this);

        // Set up the cache directory (try to use the external directory)
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            BaseLogger.i("EnergyUsageImageDownloader will use external storage");
            mCacheDir = new File(context.getExternalCacheDir(), "EnergyUsageImageCache");
        } else {
            BaseLogger.i("EnergyUsageImageDownloader will use application cache directory");
            mCacheDir = context.getCacheDir();
        }

        if (!mCacheDir.exists()) {
            BaseLogger.i("Creating cache directory " + mCacheDir.getAbsolutePath());
            // mkdirs() also creates any missing parent directories, which covers the external
            // cache subdirectory.
            mCacheDir.mkdirs();
        }
    }

    public void displayImage(final Activity activity, int locationId, int meterId, Calendar startDate, Calendar endDate, Calendar priorPeriodStartDate, ImageView imageView, final ProgressBar progressBar, EnergyUsageView energyUsageView) {

        // Runs first, so a new request for this view replaces the one already queued instead of
        // racing with it.
        clearPendingRequests(imageView);

        final String gmtStartDate = BaseStringUtils.getGmtDateFormatted(startDate.getTime());
        final String gmtEndDate = BaseStringUtils.getGmtDateFormatted(endDate.getTime());
        final String gmtPriorPeriodStartDate = priorPeriodStartDate != null ? BaseStringUtils.getGmtDateFormatted(priorPeriodStartDate.getTime()) : null;
        final String timeZone = TimeZone.getDefault().getDisplayName(Locale.US);

        // The view's measured height and width are sent with the request; a view that has not been
        // measured yet reports 0 for both.
        final EnergyUsageImageRequest request = new EnergyUsageImageRequest(locationId, meterId, imageView.getMeasuredHeight(), imageView.getMeasuredWidth(), timeZone, gmtStartDate, gmtEndDate, gmtPriorPeriodStartDate, mCacheDir, mContext);

        // see if the request exists in the cache already
        final GetEnergyUsageImageResponse cachedResponse = getCachedResponse(request);

        // Stored before the cache check, so later callbacks draw into the view from this most
        // recent call.
        mEnergyUsageView = energyUsageView;
        // request the image unless a usable cached response exists
        if (cachedResponse == null || cachedResponse.getLegend() == null || cachedResponse.getRawBytes().length == 0) {
            // Tell the request object not to use the cache, the cache is read manually here.
            request.setCached(false);
            request.setListener(new BaseModelRequestListener<GetEnergyUsageImageResponse>(request, mApplication));

            // The tag links the view to its request, so clearPendingRequests() can find and cancel
            // it later.
            imageView.setTag(request);
            mImageViewsWithPendingRequests.add(imageView);

            mRequestProcessor.queueRequest(request);

            if (progressBar != null) {
                // The progress bar is shown while the request runs. It is hidden again in
                // doEnergyUsageImageRequestFinished() or when the response carries a nonzero token
                // status.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                });
            }
        } else {
            Bitmap bitmap = BitmapFactory.decodeByteArray(cachedResponse.getRawBytes(), 0, cachedResponse.getRawBytes().length);
            energyUsageView.updateGraphAndLegend(bitmap, cachedResponse.getLegend());

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    private GetEnergyUsageImageResponse getCachedResponse(final EnergyUsageImageRequest request) {
        // A missing file reports lastModified() as 0, which is the epoch and fails both freshness
        // tests below for any later end date.
        final File cacheFile = request.getCacheFile();

        final Date cachedFileModifiedDate = new Date(cacheFile.lastModified());
        DateFormat gmtDateFormat = BaseStringUtils.GMT_DATE_FORMAT;

        Date endDate;
        try {
            endDate = gmtDateFormat.parse(request.getEndDate());
        } catch (ParseException e) {
            BaseLogger.e(e.getMessage());
            return null;
        }

        // Read from the cache if the cached file is less than an hour old,
        // or if it was written after the end of the requested period
        if (cachedFileModifiedDate.after(new Date(new Date().getTime() - 3600000)) || cachedFileModifiedDate.after(endDate)) {
            try {
                final FileInputStream cachedFileInputStream = new FileInputStream(cacheFile);

                // Set before the file is parsed. displayImage() resets it to false when the cached
                // result turns out to be unusable.
                request.setCached(true);
                return request.doExtractResponse(cachedFileInputStream);
            } catch (Exception e) {
                BaseLogger.e(e.getMessage());
                return null;
            }
        }

        return null;
    }

    private void clearPendingRequests(ImageView imageView) {
        BaseLogger.i("mImageViewsWithPendingRequests size=" + mImageViewsWithPendingRequests.size());

        // cancel any pending request for this image view
        for (int i = 0; i < mImageViewsWithPendingRequests.size(); i++) {
            ImageView currentImageView = mImageViewsWithPendingRequests.get(i);
            if (currentImageView == imageView) {

                // Only views in this list carry a request as their tag, so the tag is read back as
                // that request and cancelled.
                EnergyUsageImageRequest event = ((EnergyUsageImageRequest) currentImageView.getTag());

                currentImageView.setTag(null);

                BaseLogger.i("Canceling event=");
                event.cancel();

                mImageViewsWithPendingRequests.remove(i);
                i--; // since all the elements to the right just shifted to the left (and array size was reduced by one)
            }
        }
    }

    /**
     * Synchronized, unlike the other members. It empties the pending-view list without cancelling
     * those requests, then deletes each top-level file. listFiles() returns null when the
     * directory is missing, and the check skips that case.
     */
    public synchronized void clearCache() {
        mImageViewsWithPendingRequests.clear();

        // Delete all files from cache
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only updates for EnergyUsageImageRequest, compared by canonical class name, concern this
        // delegate.
        return requestClass.equals(EnergyUsageImageRequest.class.getCanonicalName());
    }

    @Override
    public void handlePollingStarted(final Bundle args) {
        // Starts the timed analytics event that handleGetEnergyUsageImageResponse() ends after a
        // successful response.
        ADCAnalyticsUtilsActions.startTimeEvent_eventName("Polling", "Energy", "Feature Screen", mContext);
    }

    @Override
    public void doRequestFinished(Bundle args) {
        // The finished request's class arrives under the REQUEST_CLASS key, and completions of
        // other request types are ignored.
        final String requestClass = args.getString("REQUEST_CLASS");

        if (requestClass.equals(EnergyUsageImageRequest.class.getCanonicalName())) {
            doEnergyUsageImageRequestFinished();
        }
    }

    private void doEnergyUsageImageRequestFinished() {
        // Views no longer attached to a window are not shown again, so they are dropped from the list.
        for (int i = mImageViewsWithPendingRequests.size() - 1; i >= 0; i--) {
            if (mImageViewsWithPendingRequests.get(i).getWindowToken() == null) {
                mImageViewsWithPendingRequests.remove(i);
            }
        }

        if (mEnergyUsageView != null) {
            final ProgressBar progressBar = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);

            if (progressBar != null) {
                // Visibility is changed through post(), so it runs on the thread that owns the
                // view.
                progressBar.post(new Runnable() {

                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T baseTokenRequest) {
        // empty
    }

    @Override
    public <T extends BaseResponse> void handleUpdate(final T response, final Bundle extraData) {
        if (response instanceof GetEnergyUsageImageResponse) {
            if (mEnergyUsageView != null) {
                // Decoding and drawing are posted to the view's thread. If displayImage() has
                // never set a view, the response is dropped.
                mEnergyUsageView.post(new Runnable() {

                    @Override
                    public void run() {
                        handleGetEnergyUsageImageResponse((GetEnergyUsageImageResponse) response);
                    }
                });
            }
        }
    }

    private void handleGetEnergyUsageImageResponse(GetEnergyUsageImageResponse response) {
        BaseLogger.i("Got image from web service");

        // A token status of 0 is the only case that draws. Any other status just hides the
        // progress bar.
        if (response.getTokenStatus() == 0) {
            BaseLogger.i("Size in bytes=" + response.getRawBytes().length);
            // decodeByteArray returns null for bytes that do not form an image, and that case is
            // logged instead of drawn.
            sBitmap = BitmapFactory.decodeByteArray(response.getRawBytes(), 0, response.getRawBytes().length);
            if (sBitmap == null) {
                BaseLogger.e("Failed to decode byte array");

            } else if (mEnergyUsageView != null) {
                mEnergyUsageView.updateGraphAndLegend(sBitmap, response.getLegend());
            }

            ADCAnalyticsUtilsActions.endTimeEventRefresh();

        } else {
            if (mEnergyUsageView != null) {
                final ProgressBar progressBar = (ProgressBar) mEnergyUsageView.findViewById(R.id.progress_bar);
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public <T extends BaseResponse> void uberPollingSucceeded(T response, Bundle extraData) {
    }

    @Override
    public <T extends BaseResponse> void uberPollingTimedOut(T response, Bundle extraData) {
        // Do nothing
    }

    @Override
    public void onRetryDialogCanceled(String requestClass) {
        // empty
    }

    @Override
    public void onRetryDialogConfirmed(String requestClass) {
        // empty
    }

}
