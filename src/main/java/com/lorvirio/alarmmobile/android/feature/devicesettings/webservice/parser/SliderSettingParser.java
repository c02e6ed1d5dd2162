/*
 * Reads slider settings: first the shared setting attributes through BaseSettingParser, then the
 * slider's range, step, end labels, end images and display flags. createSettingItem supplies the
 * SliderSetting that all of these fill.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.SliderSetting;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SliderSettingParser extends BaseSettingParser<SliderSetting> {

  @Override
  protected SliderSetting createSettingItem() {
    return new SliderSetting();
  }

  @Override
  protected void parseAttributes(SliderSetting response, XmlPullParser parser)
      throws IOException, XmlPullParserException {
    // The base fields must be set before the slider fields. The defaults passed for the slider
    // describe a 0 to 100 range with a step of 1.
    super.parseAttributes(response, parser);

    response.setMaxValue(getInteger(parser, "max", 100));
    response.setMinValue(getInteger(parser, "min", 0));
    response.setMaxValueTextToShow(getString(parser, "maxts", ""));
    response.setMinValueTextToShow(getString(parser, "mints", ""));
    response.setStep(getInteger(parser, "step", 1));

    BackendImagesEnum notsetImage = BackendImagesEnum.NOT_SET;
    // For both end images, the default handed to getInteger is NOT_SET's own value, which then
    // goes through fromInt like any read number.
    response.setMinLeftImage(BackendImagesEnum.fromInt(
        getInteger(parser, "minimg", notsetImage.getValue())));

    response.setMaxRightImage(BackendImagesEnum.fromInt(
        getInteger(parser, "maximg", notsetImage.getValue())));

    response.setCanShowValue(getBoolean(parser, "csv", false));
    response.setCanShowTickMarks(getBoolean(parser, "cstm", false));
  }
}
