/*
 * Base card section with no behaviour of its own. It inflates the layout named by
 * getContentLayoutResource into the given container without attaching it, keeps the context and
 * view, and does nothing on update or click. Subclasses override the layout and the hooks.
 * startNewFragment passes a fragment to the host only when the host is a MainActivity.
 */
package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.sectoralarm.sectoradc.R;

public class AlarmCardContent implements AlarmCard.Content {
    protected Context mContext;
    protected View mView;
    protected BaseAlarmFragmentActivity mActivity;

    @Override
    public void setup(Context context,
                      LayoutInflater inflater,
                      ViewGroup container) {
        if (null == mView) {
            // An existing view is reused, so inflation happens once per setup/tearDown cycle.
            // attachToRoot is false because AlarmCard adds the view itself.
            this.mView = inflater.inflate(this.getContentLayoutResource(), container, false);
        }

        // Routing through the view overload means a subclass that overrides only that overload
        // also runs on this path.
        setup(context, mView);
    }

    /**
     * Lets a caller supply a view that was inflated elsewhere.
     */
    public void setup(Context context, View inflatedView) {
        this.mContext = context;
        this.mView = inflatedView;
    }

    @Override
    public void tearDown(ViewGroup container) {
        // The container may be null, for instance when the card was never built; mView is cleared
        // either way so the next setup inflates again.
        if (null != container) {
            container.removeView(mView);
        }

        this.mView = null;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void attachClickListener(View.OnClickListener clickListener) {
        // Requires setup first; with mView null this throws a NullPointerException.
        this.mView.setOnClickListener(clickListener);
    }

    public void startNewFragment(AlarmFragment newFragment,
                                 boolean clearStack,
                                 boolean animate) {
        // Silently does nothing when no activity was set or the activity is not a MainActivity.
        if (null != this.mActivity) {
            if (this.mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).attachFragment(newFragment, clearStack, animate);
            }
        }
    }

    public void setActivity(BaseAlarmFragmentActivity activity) {
        this.mActivity = activity;
    }

    public int getContentLayoutResource() {
        return R.layout.dashboard_card_content;
    }

    @Override
    public boolean hasOverlay() {
        return false;
    }

    @Override
    public AlarmCard.Content getOverlay() {
        return null;
    }

    @Override
    public void update() {

    }

    @Override
    public void handleClick() {
    }
}
