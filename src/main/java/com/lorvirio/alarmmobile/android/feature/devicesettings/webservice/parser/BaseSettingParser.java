/*
 * Builds a device-setting object from the attributes of the current XML element and leaves the
 * concrete type to subclasses. doParse asks createSettingItem for a fresh instance, then fills it
 * through parseAttributes. Subclasses extend parseAttributes by calling this version first and
 * then reading their own attributes. Only attributes are read here, so doParse never advances the
 * parser past the element.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.BaseSetting;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseSettingParser<T extends BaseSetting> extends BaseParser<T> {

  @Override
  protected T doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

    T setting = createSettingItem();

    parseAttributes(setting, parser);

    return setting;
  }

  /**
   * Copies the shared attributes onto the setting. The last argument of each getter is the value
   * passed as its default, such as true for "isa" and 2 for "w".
   */
  protected void parseAttributes(T response, XmlPullParser parser)
      throws IOException, XmlPullParserException {
    response.setSettingId(getInteger(parser, "sid", 0));
    response.setUniqueSettingId(getString(parser, "uid", ""));
    response.setDeviceId(getInteger(parser, "did", 0));
    response.setIsStandAlone(getBoolean(parser, "isa", true));
    response.setPermissionValue(PermissionValueEnum.fromInt(
        getInteger(parser, "srwp", 0)));
    response.setUpdatedDateUtc(getString(parser, "ud", ""));
    response.setShouldShowWarning(getBoolean(parser, "ssw", false));
    response.setWarningMessage(getString(parser, "wmt", ""));
    response.setSettingTitle(getString(parser, "st", ""));
    response.setSettingName(getString(parser, "sn", ""));
    response.setSettingDescription(getString(parser, "sd", ""));
    response.setCurrentValue(getString(parser, "csk", ""));
    response.setWeight(getInteger(parser, "w", 2));
    response.setHelpText(getString(parser, "ht", ""));
  }

  protected abstract T createSettingItem();
}
