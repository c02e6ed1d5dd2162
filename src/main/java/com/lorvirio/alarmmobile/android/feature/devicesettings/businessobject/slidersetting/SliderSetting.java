/*
 * Holds the configuration of a slider setting on top of BaseSetting: the integer range and step,
 * the enum images at each end, optional end labels, and two display flags. The fields are plain
 * mutable values set one by one, and nothing enforces an order between them or that min is below
 * max. Equality and hashing combine the BaseSetting state with every field here, so two settings
 * are equal only when all of them match.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;

import java.util.Objects;

public class SliderSetting extends BaseSetting
{
    //region Private properties
    private int mMinValue;
    private int mMaxValue;
    private int mStep;
    /**
     * Stays null until setMinLeftImage is called, since no default is assigned; the same holds for
     * mMaxRightImage. Callers that need an icon must handle null or pass NOT_SET.
     */
    private BackendImagesEnum mMinLeftImage;
    private BackendImagesEnum mMaxRightImage;
    /**
     * Optional labels for the two ends; null is allowed and equals compares them null-safely.
     */
    private String mMinValueTextToShow;
    private String mMaxValueTextToShow;
    /**
     * Display flags that default to false until they are set.
     */
    private boolean mCanShowValue;
    private boolean mCanShowTickMarks;
    //endregion

    //region Public methods
    public int getMinValue()
    {
        return mMinValue;
    }

    public void setMinValue(int minValue)
    {
        mMinValue = minValue;
    }

    public int getMaxValue()
    {
        return mMaxValue;
    }

    public void setMaxValue(int maxValue)
    {
        mMaxValue = maxValue;
    }

    public int getStep()
    {
        return mStep;
    }

    public void setStep(int step)
    {
        mStep = step;
    }

    public BackendImagesEnum getMinLeftImage()
    {
        return mMinLeftImage;
    }

    public void setMinLeftImage(BackendImagesEnum minLeftImage)
    {
        mMinLeftImage = minLeftImage;
    }

    public BackendImagesEnum getMaxRightImage()
    {
        return mMaxRightImage;
    }

    public void setMaxRightImage(BackendImagesEnum maxRightImage)
    {
        mMaxRightImage = maxRightImage;
    }

    public String getMinValueTextToShow()
    {
        return mMinValueTextToShow;
    }

    public void setMinValueTextToShow(String mMinValueTextToShow)
    {
        this.mMinValueTextToShow = mMinValueTextToShow;
    }

    public String getMaxValueTextToShow()
    {
        return mMaxValueTextToShow;
    }

    public void setMaxValueTextToShow(String maxValueTextToShow)
    {
        mMaxValueTextToShow = maxValueTextToShow;
    }

    public boolean getCanShowValue()
    {
        return mCanShowValue;
    }

    public void setCanShowValue(boolean canShowValue)
    {
        mCanShowValue = canShowValue;
    }

    public boolean getCanShowTickMarks()
    {
        return mCanShowTickMarks;
    }

    public void setCanShowTickMarks(boolean canShowTickMarks)
    {
        mCanShowTickMarks = canShowTickMarks;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // Requires the exact class, so an instance of a subclass is never equal to a plain
        // SliderSetting, which keeps equals symmetric.
        if (o == null || SliderSetting.class != o.getClass())
        {
            return false;
        }

        // Lets BaseSetting compare its own fields first; the slider fields are checked only if
        // that passes.
        if (!super.equals(o))
        {
            return false;
        }

        SliderSetting that = (SliderSetting) o;
        // Enum images are compared with == because each constant has one instance, and null ==
        // null counts as equal. The label strings go through Objects.equals so null labels do not
        // throw.
        return mCanShowValue == that.mCanShowValue &&
                mCanShowTickMarks == that.mCanShowTickMarks &&
                mMinValue == that.mMinValue &&
                mMaxValue == that.mMaxValue &&
                mStep == that.mStep &&
                mMinLeftImage == that.mMinLeftImage &&
                mMaxRightImage == that.mMaxRightImage &&
                Objects.equals(mMinValueTextToShow, that.mMinValueTextToShow) &&
                Objects.equals(mMaxValueTextToShow, that.mMaxValueTextToShow);
    }

    @Override
    public int hashCode()
    {
        // Hashes super.hashCode() and the same nine fields that equals compares, so equal objects
        // get equal hashes.
        return Objects.hash(super.hashCode(), mMinValue, mMaxValue, mStep, mMinLeftImage, mMaxRightImage, mMinValueTextToShow, mMaxValueTextToShow, mCanShowValue, mCanShowTickMarks);
    }
    //endregion
}
