/*
 * Turns a list reply into TaskItems. The base list parser is given the element name tsk, and
 * doParseListElement builds one item from the attributes of each such element. Missing attributes
 * fall back to defaults: feature and web page codes become 0, the texts become empty strings and
 * the task counts as not completed.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum;
import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.TaskItem;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each "tsk" element becomes one TaskItem: f (feature), mh (title), md (description), bl (button
 * label), c (completed) and wv (web page).
 */
public class TaskItemListParser extends ArrayListParser<TaskItem> {

    @Override
    protected String getListElementName() {
        return "tsk";
    }

    @Override
    protected TaskItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        TaskItem item = new TaskItem();
        item.setFeature(FeatureEnum.fromInt(getInteger(parser, "f", 0)));
        item.setMessageHeader(getString(parser, "mh", ""));
        item.setMessageDescription(getString(parser, "md", ""));
        item.setButtonLabel(getString(parser, "bl", ""));
        item.setCompleted(getBoolean(parser, "c", false));
        item.setWebView(WebViewItemEnum.fromInt(getInteger(parser, "wv", 0)));
        return item;
    }
}
