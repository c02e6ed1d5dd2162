/*
 * Shows one device's name, status text, status glyph and malfunction state, and arranges them
 * according to a ViewStyle. The constructor inflates the layout into this view, looks up the
 * children and applies the style-dependent layout. After that, setAdapter has to be called before
 * update, which copies text, colours, accessibility text and malfunction state from the adapter.
 * startPolling and clearPolling run a pulse animation on the glyph and status text while a state
 * change is pending.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.view.wrapper.ProgressPulseAnimationWrapper;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.sectoralarm.sectoradc.R;

/**
 * Simple View used to display a particular Device's State.
 */
public class SimpleDeviceView extends LinearLayout implements PollingView, AdapterView<DevicePresentableStateAdapter>
{
    /**
     * Source of every value shown by update. It stays null until setAdapter is called.
     */
    protected DevicePresentableStateAdapter mDeviceAdapter;

    private ProgressPulseAnimationWrapper mProgressPulseAnimationPrimary;
    private LinearLayout mLayoutText;
    private LinearLayout mLayoutMalfunctionRow;
    private TextView mDeviceName;
    private ImageView mDeviceGlyph;
    private TextView mDeviceStatus;
    private ImageView mDeviceErrorGlyph;
    private TextView mDeviceMalfunction;
    private ImageView mDeviceMalfunctionGlyph;
    /**
     * When true, update also sets a spoken action hint, and when false it sets only the content
     * description.
     */
    private boolean readTalkbackDescription = true;

    public enum ViewStyle
    {
        FEATURE_SCREEN, CARD, DIALOG;
    }

    /**
     * The constructor assigns this before init runs, so updateAttributes sees the requested style
     * rather than this default.
     */
    private ViewStyle mViewStyle = ViewStyle.FEATURE_SCREEN;

    public SimpleDeviceView(Context context, ViewStyle viewStyle)
    {
        super(context);
        mViewStyle = viewStyle;
        // The view is inflated before init so the findViewById lookups can find the children.
        init(getView(context));
    }

    /**
     * Only affects update calls made after this one.
     */
    public void disableTalkbackDescription() {
        readTalkbackDescription = false;
    }

    protected void init(View view)
    {
        mDeviceName = (TextView) view.findViewById(R.id.device_name);
        mDeviceGlyph = (ImageView) view.findViewById(R.id.device_glyph);
        mDeviceStatus = (TextView) view.findViewById(R.id.device_status);
        mDeviceErrorGlyph = (ImageView) view.findViewById(R.id.device_error_glyph);
        mLayoutText = (LinearLayout) view.findViewById(R.id.layout_text);
        mLayoutMalfunctionRow = (LinearLayout) view.findViewById(R.id.layout_malfunction_row);
        mDeviceMalfunction = (TextView) view.findViewById(R.id.device_malfunction);
        mDeviceMalfunctionGlyph = (ImageView) view.findViewById(R.id.device_malfunction_glyph);

        mProgressPulseAnimationPrimary = new ProgressPulseAnimationWrapper();

        updateAttributes();
    }

    protected View getView(Context context)
    {
        // Attaches the inflated layout to this view, so the returned view is this view.
        return LinearLayout.inflate(context, R.layout.simple_device_view, this);
    }

    /**
     * Update the attributes of this View based on the ViewStyle, which determines what
     * layout this View should present itself in.
     */
    protected void updateAttributes()
    {
        // CARD places the glyph beside the text, while the other styles stack them.
        setOrientation(mViewStyle == ViewStyle.CARD ? HORIZONTAL : VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        mLayoutText.setGravity(mViewStyle == ViewStyle.CARD ? Gravity.START : Gravity.CENTER_HORIZONTAL);

        // CARD and DIALOG fix the glyph at 80dp square, and FEATURE_SCREEN keeps the size set in
        // the layout.
        if (mViewStyle != ViewStyle.FEATURE_SCREEN)
        {
            mDeviceGlyph.getLayoutParams().height = (int) ScreenUtils.dpToPixels(80);
            mDeviceGlyph.getLayoutParams().width = (int) ScreenUtils.dpToPixels(80);
        }

        // The sides and bottom get 20dp, and the top gets 30dp for FEATURE_SCREEN and 0 otherwise.
        setPadding((int) ScreenUtils.dpToPixels(20),
                (int) ScreenUtils.dpToPixels(mViewStyle == ViewStyle.FEATURE_SCREEN ? 30 : 0),
                (int) ScreenUtils.dpToPixels(20),
                (int) ScreenUtils.dpToPixels(20));
    }

    @Override
    public void setAdapter(DevicePresentableStateAdapter adapter)
    {
        mDeviceAdapter = adapter;
    }

    @Override
    public void update()
    {
        if (readTalkbackDescription) {
            AccessibilityExtensionsKt.setTalkBackActionDescription(this, mDeviceAdapter.getContentDescription(), mDeviceAdapter.getAccessibilityInstruction(this.getContext()));
        } else {
            this.setContentDescription(mDeviceAdapter.getContentDescription());
        }
        mDeviceName.setText(mDeviceAdapter.getDeviceName());
        mDeviceStatus.setText(mDeviceAdapter.getDeviceStatusText());
        mDeviceStatus.setTextColor(mDeviceAdapter.getDeviceStatusTextColor());
        mDeviceGlyph.setImageResource(mDeviceAdapter.getDeviceStatusGlyph());
        BrandingUtils.setHDImageViewTint(mDeviceGlyph, mDeviceAdapter.getDeviceStatusColor());

        // When the device is malfunctioning, the text row is shown only if error text exists and
        // the style is not CARD, so CARD always falls back to the tinted error glyph.
        if (mDeviceAdapter.isDeviceInMalfunction())
        {
            if (mDeviceAdapter.hasDeviceErrorText() && mViewStyle != ViewStyle.CARD)
            {
                mLayoutMalfunctionRow.setVisibility(VISIBLE);
                mDeviceErrorGlyph.setVisibility(GONE);
                mDeviceMalfunction.setText(mDeviceAdapter.getDeviceMalfunctionText());
                BaseBrandingUtils.setImageViewTint(mDeviceMalfunctionGlyph, mDeviceAdapter.getMalfunctionColor());
            }
            else if (mDeviceErrorGlyph != null)
            {
                mLayoutMalfunctionRow.setVisibility(View.GONE);
                mDeviceErrorGlyph.setVisibility(VISIBLE);
                BaseBrandingUtils.setImageViewTint(mDeviceErrorGlyph, mDeviceAdapter.getMalfunctionColor());
            }
        }
        else
        {
            mLayoutMalfunctionRow.setVisibility(View.GONE);
            mDeviceErrorGlyph.setVisibility(View.GONE);
        }
    }

    @Override
    public void startPolling()
    {
        // Pulses the glyph and status text together until clearPolling is called.
        mProgressPulseAnimationPrimary.startPolling(mDeviceGlyph, mDeviceStatus);
    }

    @Override
    public void clearPolling()
    {
        mProgressPulseAnimationPrimary.clearPolling(true);
    }

    @Override
    public View getView() {
        return this;
    }
}
