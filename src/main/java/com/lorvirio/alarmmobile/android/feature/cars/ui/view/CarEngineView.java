/*
 * Custom view showing whether the engine is on, when that state was recorded, and a spoken
 * description of both. setEngineState sets the title and icon tint, then the date subtitle, then
 * builds the content description from the title just set. The engine date must be non-null, since
 * each step calls getTime on it.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.util.AccessibilityExtensionsKt;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseBrandingUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

public class CarEngineView extends RelativeLayout {
	private Context mContext;
	private View container;
	private ImageView image;
	private TextView title;
	private TextView subTitle;

	public CarEngineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View v = RelativeLayout.inflate(context, R.layout.car_engine_layout, this);
		mContext = context;
		container = v.findViewById(R.id.car_detail_container);
		image = (ImageView) v.findViewById(R.id.car_detail_image);
		title = (TextView) v.findViewById(R.id.car_detail_text);
		subTitle = (TextView) v.findViewById(R.id.car_more_detail_text);
	}

	/**
	 * Tints the icon with the on or off color to match the title.
	 */
	private void setEngineOn(boolean engineOn) {
		title.setText(mContext.getString(engineOn ? R.string.car_detail_engine_on : R.string.car_detail_engine_off));
		BaseBrandingUtils.setImageViewTint(image, engineOn ? mContext.getResources().getColor(R.color.car_engine_on) 
                                                           : mContext.getResources().getColor(R.color.car_engine_off));
	}

	/**
	 * setEngineOn must run before setAccessibilityInfo, or the description would carry the
	 * previous title.
	 */
	public void setEngineState(boolean engineOn, Date engineDateTime) {
		setEngineOn(engineOn);
		setEngineDate(engineDateTime);
		setAccessibilityInfo(engineDateTime);
	}

	private void setEngineDate(Date engineDateTime) {
		String dateFormatted = CarUtils.getCarEngineDateFormatted(mContext, engineDateTime.getTime());
		subTitle.setText(dateFormatted);
	}

	private void setAccessibilityInfo(final Date engineDateTime) {
		String accessibilityTemplate = mContext.getString(
            DateUtils.isToday(engineDateTime.getTime())
                ? R.string.car_accessibility_recorded_today
                : R.string.car_accessibility_recorded_on);
        // String.format turns its arguments into plain text, so a placeholder word is formatted in
        // first and then replaced by the spannable talkback text, keeping its spans in the final
        // description.
        final String DATE_TIME_MARKER = "dateTime";
		String text = String.format(accessibilityTemplate, title.getText().toString(), DATE_TIME_MARKER);

		SpannableStringBuilder surface = new SpannableStringBuilder(text);
		// Replaces the first occurrence of the marker; the template must place the second argument
		// in its text, or indexOf returns -1 and replace throws.
		surface.replace(text.indexOf(DATE_TIME_MARKER), text.indexOf(DATE_TIME_MARKER) + DATE_TIME_MARKER.length(),
				getEngineDateTalkBack(engineDateTime, StringUtils.getTimeFormatted(engineDateTime.getTime(), false, BaseStringUtils.is24HourFormat(mContext))));

		container.setContentDescription(surface);
	}

	/**
	 * Builds the spoken date and time: for today the date part is empty and only the time talkback
	 * follows, otherwise the full-month date comes first.
	 */
	private SpannableStringBuilder getEngineDateTalkBack(Date engineDateTime, String engineDateTimeFormatted) {
		String dateTalkBack =
            DateUtils.isToday(engineDateTime.getTime())
                ? ""
                : CarUtils.getCarTripDateFormattedFullMonth(mContext, engineDateTime.getTime());
		SpannableString timeTalkBack = CarUtils.getCarTripTimeTalkBack(mContext, engineDateTime, engineDateTimeFormatted);
		SpannableStringBuilder res = new SpannableStringBuilder();
		AccessibilityExtensionsKt.appendWithSpace(res, dateTalkBack);
		res.append(timeTalkBack);
		return res;
	}
}
