/*
 * Builds a SolarSessionSummary from an element's attributes and from its children. Children named
 * tss, yss, pmss and pyss supply the same attributes again. An sdpl child supplies the data point
 * list through SolarDataPointListParser. The loop walks tag by tag until it reaches the end tag of
 * the element it started on.
 */
package com.lorvirio.alarmmobile.android.feature.solar.webservices.parser;

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarSessionSummary;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SolarSessionSummaryParser extends BaseParser<SolarSessionSummary> {
    @Override
    protected SolarSessionSummary doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        SolarSessionSummary summary = new SolarSessionSummary();
        parseAttributes(summary, xpp);

        // This is the depth of the starting element. Its end tag has the same depth, and that is
        // the point where this summary is returned.
        int targetDepth = xpp.getDepth();
        while (true) {
            switch (xpp.getEventType()) {
                // The first pass sees the starting element itself, so its own name is also checked
                // against the names below.
                case XmlPullParser.START_TAG:
                    String name = xpp.getName();

                    if (name.equals("tss")
                            || name.equals("yss")
                            || name.equals("pmss")
                            || name.equals("pyss")) {
                        // Every field is rewritten here, so the last such child wins. Any
                        // attribute that child lacks resets its field to "" or 0.
                        parseAttributes(summary, xpp);
                    } else  if (name.equals("sdpl")) {
                        SolarDataPointListParser parser = new SolarDataPointListParser();
                        summary.setDataPoints(parser.parse(xpp));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xpp.getDepth() == targetDepth) {
                        return summary;
                    }
                    break;
            }
            // nextTag moves to the next start or end tag and skips whitespace between tags.
            xpp.nextTag();
        }
    }

    protected void parseAttributes(SolarSessionSummary response, XmlPullParser xpp) {
        response.setProductionGraphLeftLabel(getString(xpp, "pgll", ""));
        response.setProductionGraphMiddleLabel(getString(xpp, "pgml", ""));
        response.setProductionGraphRightLabel(getString(xpp, "pgrl", ""));
        response.setTotalProduction(getDouble(xpp, "tp", 0D));
        response.setTotalConsumption(getDouble(xpp, "tc", 0D));
        response.setNetEnergy(getDouble(xpp, "ne", 0D));
        response.setTreesSaved(getDouble(xpp, "ts", 0D));
        response.setGallonsSaved(getDouble(xpp, "gs", 0D));
        response.setFuelSaved(getDouble(xpp, "fs", 0D));
        response.setDollarsSaved(getDouble(xpp, "ds", 0D));
    }
}
