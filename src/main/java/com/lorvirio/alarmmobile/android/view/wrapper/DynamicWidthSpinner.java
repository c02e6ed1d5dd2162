package com.lorvirio.alarmmobile.android.view.wrapper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import com.lorvirio.alarmmobile.android.feature.video.live.util.CameraSelectionOriginatedFrom;

/**
 * A spinner as wide as its selected item (not its widest item) that reports when its list opens
 * and closes, and that can be made read-only.
 */
public class DynamicWidthSpinner extends AppCompatSpinner {

    public interface OnDisplayListListener {
        void onDisplayList();
    }

    public interface OnSpinnerCloseListener {
        void onSpinnerClosed();
    }

    public interface OnSpinnerSetSelectionCalledListener {
        void onSpinnerSetSelectionCalled(CameraSelectionOriginatedFrom cameraSelectionOriginatedFrom);
    }

    private OnDisplayListListener mOnDisplayListListener;
    private OnSpinnerCloseListener mOnCloseListener;
    private OnSpinnerSetSelectionCalledListener mOnSetSelectionCalledListener;
    private boolean mIsInteractable = true;
    private boolean mOpenInitiated;

    public DynamicWidthSpinner(Context context) {
        super(context);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicWidthSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDisplayListListener(OnDisplayListListener listener) {
        mOnDisplayListListener = listener;
    }

    public void setOnCloseListener(OnSpinnerCloseListener listener) {
        mOnCloseListener = listener;
    }

    public void setOnSpinnerSetSelectionCalledListener(OnSpinnerSetSelectionCalledListener listener) {
        mOnSetSelectionCalledListener = listener;
    }

    /**
     * A spinner that is not interactable does not open its list when tapped.
     */
    public void setIsInteractable(boolean isInteractable) {
        mIsInteractable = isInteractable;
    }

    /**
     * True while the list opened by a tap is showing.
     */
    public boolean getOpenInitiated() {
        return mOpenInitiated;
    }

    /**
     * Selects position and first tells the listener where the selection came from.
     */
    public void setSelection(int position, CameraSelectionOriginatedFrom originatedFrom) {
        if (mOnSetSelectionCalledListener != null) {
            mOnSetSelectionCalledListener.onSpinnerSetSelectionCalled(originatedFrom);
        }
        setSelection(position);
    }

    @Override
    public boolean performClick() {
        if (!mIsInteractable) {
            return true;
        }
        mOpenInitiated = true;
        if (mOnDisplayListListener != null) {
            mOnDisplayListListener.onDisplayList();
        }
        return super.performClick();
    }

    /**
     * The window regains focus when the list popup closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mOpenInitiated && hasWindowFocus) {
            mOpenInitiated = false;
            if (mOnCloseListener != null) {
                mOnCloseListener.onSpinnerClosed();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        SpinnerAdapter adapter = getAdapter();
        int position = getSelectedItemPosition();
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        View selected = adapter.getView(position, null, this);
        if (selected.getLayoutParams() == null) {
            selected.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        selected.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = selected.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        if (getBackground() != null) {
            width = Math.max(width, getBackground().getMinimumWidth());
        }
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        setMeasuredDimension(width, getMeasuredHeight());
    }
}
