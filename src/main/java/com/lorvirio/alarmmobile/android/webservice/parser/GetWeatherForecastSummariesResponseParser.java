/*
 * Reads the weather forecast answer. doParse passes a new response, with the "gwfsr" root name, to
 * parseResponse. parseAttributes copies the ZIP code and the temperature unit number from the root
 * element. parseInnerNode sends the "fl" child to a ListParser that builds one
 * WeatherForecastSummaryItem per "wfs" element through ItemParser, and every other child goes to
 * the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "gwfsr" weather forecast response: the ZIP code ("z") and temperature unit ("tu") as
 * attributes, and the daily forecasts ("wfs" elements of its "fl" child).
 */
public class GetWeatherForecastSummariesResponseParser extends BaseResponseParser<GetWeatherForecastSummariesResponse>
{
    @Override
    protected GetWeatherForecastSummariesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetWeatherForecastSummariesResponse response = new GetWeatherForecastSummariesResponse();
        parseResponse("gwfsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetWeatherForecastSummariesResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);
        response.setZip(getString(parser, "z", ""));
        // The unit is kept as a number, 0 when the attribute is missing.
        response.setTemperatureUnit(getInteger(parser, "tu", 0));
    }

    @Override
    protected void parseInnerNode(String name, GetWeatherForecastSummariesResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "fl":
                response.setForecasts(new ListParser<>("wfs", new ItemParser()).parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
        }
    }

    private static class ItemParser extends BaseParser<WeatherForecastSummaryItem>
    {
        @Override
        protected WeatherForecastSummaryItem doParse(XmlPullParser parser)
        {
            WeatherForecastSummaryItem item = new WeatherForecastSummaryItem();
            // The date, icon and description are kept as the text sent, each empty when missing.
            item.setWeatherDate(getString(parser, "d", ""));
            item.setWeatherIcon(getString(parser, "i", ""));
            item.setWeatherDesc(getString(parser, "desc", ""));
            // The integer is cast to short, which wraps values outside -32768 to 32767; for
            // example, 40000 becomes -25536. A missing attribute gives 0.
            item.setMinTemp((short) getInteger(parser, "min", 0));
            item.setMaxTemp((short) getInteger(parser, "max", 0));
            return item;
        }
    }
}
