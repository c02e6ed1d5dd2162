/*
 * A view pager that follows the app's RTL setting, can have swiping turned off, and reports to two
 * optional listeners. When swiping is off, both onInterceptTouchEvent and onTouchEvent return
 * false without calling super, so the pager ignores drags. While swiping is on, the intercept
 * listener hears about each ACTION_DOWN before paging handles it. The measure listener gets the
 * raw measure specs after super has measured.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvirio.alarmmobile.android.util.RTLUtil;
import com.duolingo.open.rtlviewpager.RtlViewPager;

public class AlarmRTLViewPager extends RtlViewPager
{
    private OnTouchEventInterceptListener mOnTouchEventInterceptListener;
    private OnMeasureListener mMeasureListener;
    
    protected boolean mEnableSwipe;

    public AlarmRTLViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);  

        init();
    }    
    
    private void init()
    {    
        // The direction is fixed once, at construction. A later change in RTL state is not picked
        // up.
        setLayoutDirection(RTLUtil.isRTL() ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        mEnableSwipe = true;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) 
    {
        
        // The action is compared without a mask, so only the first finger's ACTION_DOWN notifies
        // the listener.
        if(mEnableSwipe && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(mOnTouchEventInterceptListener != null)
                mOnTouchEventInterceptListener.onInterceptTouchEvent();
        }
        
        // Short-circuiting means super never sees events while swiping is off, so it cannot start
        // a drag.
        return mEnableSwipe && super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return mEnableSwipe && super.onTouchEvent(event);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        if(mMeasureListener != null)
            mMeasureListener.onViewPagerMeasured(widthMeasureSpec, heightMeasureSpec);
    }
    
    
    public void enableSwipe()
    {
        mEnableSwipe = true;
    }
    
    public void disableSwipe()
    {
        mEnableSwipe = false;
    }
    
    
    /**
     * This interface is package-private, even though its getter and setter are public.
     */
    interface OnMeasureListener
    {
        void onViewPagerMeasured(int widthMeasureSpec, int heightMeasureSpec);
    }    
    
    public interface OnTouchEventInterceptListener
    {
        void onInterceptTouchEvent();
    }    
    
    public void setOnTouchEventInterceptListener(OnTouchEventInterceptListener interceptListener)
    {
        mOnTouchEventInterceptListener = interceptListener;
    }
    
    public OnMeasureListener getMeasureListener()
    {
        return mMeasureListener;
    }

    public void setMeasureListener(OnMeasureListener measureListener)
    {
        this.mMeasureListener = measureListener;
    }
}
