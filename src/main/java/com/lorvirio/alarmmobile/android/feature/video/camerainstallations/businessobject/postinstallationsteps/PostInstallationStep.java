package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * One step offered after a camera is installed (peek in, notifications, recording schedules, a
 * web page...). PostInstallationStepFactory builds the steps from the server's wrappers; each step
 * builds the fragment that shows it. The fields are filled by the subclasses that need them.
 */
public abstract class PostInstallationStep {
    protected String mImageLocation = "";
    protected String mText = "";
    protected String mTitle = "";
    protected WebViewItemEnum mWebViewItem = WebViewItemEnum.NOT_SET;

    /**
     * Builds the fragment of this step, the stepNumber-th of the camera's steps.
     */
    public abstract AlarmFragment getPostInstallationFragment(SharedInstallingCamera camera, int stepNumber);

    /**
     * Steps this app cannot show return false and are left out of the camera's list.
     */
    public abstract boolean isSupported();

    /**
     * The page of a web view step; NOT_SET for every other step.
     */
    public WebViewItemEnum getWebViewItem() {
        return mWebViewItem;
    }
}
