/*
 * Shows one post-installation step of a camera as a web page and moves the user through the
 * camera's ordered list of steps. The factory packs the camera and a step index into arguments,
 * which are read back when the web view is inflated. The index then picks the step's web item and
 * decides whether the toolbar offers advancing or finishing. Skipping from the menu and finishing
 * the page both log an analytics event. They then either open the next step's fragment or mark the
 * camera complete and return to the configure screen.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.CameraInstallationsAnalyticsLogger;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.SharedInstallingCamera;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep;
import com.sectoralarm.sectoradc.R;

import java.util.List;

/**
 * The camera install web view with post installation step actions.
 */

public class WebViewPostInstallationStepFragment extends BaseWebViewInstallationFragment
{
    /**
     * Camera whose post-installation steps are walked; it is read from the arguments, so it is
     * only set once inflateWebView has run.
     */
    private SharedInstallingCamera mCamera;
    /**
     * Zero-based index into the camera's post-installation step list, naming the step this
     * fragment shows.
     */
    private int mPosition;

    /**
     * The factory method for the fragment.
     *
     * @param camera the {@link SharedInstallingCamera} to set up.
     * @param position the position of the {@link com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep} to display.
     * @return the {@link WebViewPostInstallationStepFragment}.
     */
    public static WebViewPostInstallationStepFragment newInstance(SharedInstallingCamera camera, int position)
    {
        Bundle intentExtras = new Bundle();
        intentExtras.putParcelable("EXTRA_CAMERA", camera);
        intentExtras.putInt("EXTRA_POSITION", position);

        WebViewPostInstallationStepFragment fragment = new WebViewPostInstallationStepFragment();
        fragment.setArguments(intentExtras);
        return fragment;
    }

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = super.inflateWebView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null)
        {
            mCamera = arguments.getParcelable("EXTRA_CAMERA");
            mPosition = arguments.getInt("EXTRA_POSITION");
            // The inherited specific id is set to the camera's identifier before the root view is
            // returned.
            mSpecificId = mCamera.getIdentifier();
        }

        return rootView;
    }

    @Override
    protected void initOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // A step counts as last when the index reaches size minus one: with 3 steps, index 2 gets
        // Done and index 1 gets Next, and an index past the end also counts as last.
        boolean isOnLastPostInstallationStep = mPosition >= (mCamera.getPostInstallationSteps().size() - 1);

        if (isOnLastPostInstallationStep)
        {
            addDoneMenuItem(menu);
        }
        else
        {
            addNextMenuItem(menu);
        }
    }

    @Override
    protected WebViewItemEnum getWebViewItemEnum()
    {
        List<PostInstallationStep> postInstallationSteps = mCamera.getPostInstallationSteps();

        // This throws instead of returning a value when the index is outside the list or the
        // step's web item equals NOT_SET, so menu and logging calls that reach it throw too.
        if (postInstallationSteps.size() > mPosition)
        {
            if (postInstallationSteps.get(mPosition).getWebViewItem().getValue() == WebViewItemEnum.NOT_SET.getValue())
            {
                throw new IllegalArgumentException("The passed in post installation step does not have a WebViewItemEnum.");
            }

            return mCamera.getPostInstallationSteps().get(mPosition).getWebViewItem();
        }
        else
        {
            throw new IllegalArgumentException("Post installation steps should be larger than the passed in position.");
        }
    }

    /**
     * Adds a next menu item.
     *
     * @param menu the menu to add the next menu item.
     */
    public void addNextMenuItem(Menu menu)
    {
        addStringMenuItem(menu, 3, R.string.camera_installations_skip, view ->
        {
            // Passing true marks the step as skipped before advancing.
            logEvent(true);
            onPostInstallationStepNextClicked();
        });
    }

    /**
     * Adds a done menu item.
     *
     * @param menu the menu to add the done menu item.
     */
    public void addDoneMenuItem(Menu menu)
    {
        addStringMenuItem(menu, 4, R.string.camera_installations_skip, view ->
        {
            logEvent(true);
            onPostInstallationStepDoneClicked();
        });
    }

    private void addStringMenuItem(Menu menu, int menuId, int menuLabelId, View.OnClickListener onClickListener)
    {
        //noinspection ConstantConditions
        addStringMenuItem(menu, menuId, menuLabelId)
                .getActionView()
                .setOnClickListener(onClickListener);
    }

    /**
     * Starts the fragment of the next {@link PostInstallationStep} based on mPosition.
     */
    public void onPostInstallationStepNextClicked()
    {
        int position = mPosition + 1;

        // If there is no following step, nothing opens; with 2 steps at index 1, position 2 equals
        // the size and the method returns.
        if (position >= mCamera.getPostInstallationSteps().size())
        {
            return;
        }

        // Each step builds its own fragment from the camera and its own index, so the new fragment
        // continues the same walk.
        startNewFragment(mCamera.getPostInstallationSteps()
                .get(position)
                .getPostInstallationFragment(mCamera, position), true);
    }

    /**
     * Sets the {@link SharedInstallingCamera} to complete and pops
     * the back stack back to the {@link ConfigureCameraFragment}.
     */
    public void onPostInstallationStepDoneClicked()
    {
        // The flag is set on the camera even when the fragment is not active and no navigation
        // follows.
        mCamera.setPostInstallationComplete(true);

        if (isActiveFragment() && (getFragmentManager() != null))
        {
            // Flags of 0 pop the entries above the configure fragment's named entry and keep that
            // entry on the stack.
            getFragmentManager().popBackStack(ConfigureCameraFragment.class.getCanonicalName(), 0);
        }
    }

    @Override
    public void finish(WebViewAppCodeEnum webViewAppCodeEnum, String callbackData)
    {
        // Finishing the page is logged as not skipped, then advances just like the menu actions,
        // ending as Done on the last step.
        logEvent(false);

        boolean isOnLastPostInstallationStep = mPosition >= (mCamera.getPostInstallationSteps().size() - 1);

        if (isOnLastPostInstallationStep)
        {
            onPostInstallationStepDoneClicked();
        }
        else
        {
            onPostInstallationStepNextClicked();
        }
    }

    private void logEvent(boolean skipped)
    {
        WebViewItemEnum webViewItemEnum = getWebViewItemEnum();
        // Only the SVR_SETUP item produces an analytics event, recorded as Skip or No_Skip; every
        // other item logs nothing.
        switch (webViewItemEnum)
        {
            case SVR_SETUP:
                CameraInstallationsAnalyticsLogger.trackSvrPostInstall(skipped ? "Skip" : "No_Skip");
                break;
            default:
                break;
        }
    }
}
