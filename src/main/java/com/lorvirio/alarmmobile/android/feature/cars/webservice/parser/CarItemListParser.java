/*
 * Turns "ci" elements into CarItem objects for ArrayListParser and supplies nested parsers for
 * locations, trips, trip alerts, issues and error codes. Each parser reads its attributes first,
 * then walks the children with forEachChild, sending each known name to a nested parser and
 * skipping the rest. Lists are set empty before the walk, so an element without its list child
 * still yields an empty list rather than null. Numbers that may be absent or malformed go through
 * getNullableInteger and getNullableDouble, which give null instead of failing.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of cars ("ci" elements). A car carries its state as attributes and, as inner
 * elements, its last known location ("lkl"), its last trip ("lt") and its issues ("cil" of "cii").
 * The trip and location parsers are shared with the trip requests.
 */
public class CarItemListParser extends ArrayListParser<CarItem>
{
    @Override
    protected String getListElementName()
    {
        return "ci";
    }

    @Override
    protected CarItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Everything up to the child walk comes from the "ci" start tag's attributes, so the
        // parser must still be on that tag.
        CarItem car = new CarItem();
        car.setDeviceId(getInteger(parser, "id", -1));
        car.setCustomerId(getInteger(parser, "cid", -1));
        car.setName(getString(parser, "n", ""));
        car.setEngineOn(getBoolean(parser, "eo", false));
        car.setEngineStatusDate(getString(parser, "esd", ""));
        car.setNeedsStatusUpdate(getBoolean(parser, "nsu", false));
        car.setSupportsFuelLevel(getBoolean(parser, "sfl", false));
        // Fuel level and battery voltage stay null when absent or unreadable; the status page
        // hides the fuel gauge on a null level.
        car.setFuelLevel(getNullableInteger(parser, "fl"));
        car.setBatteryVoltage(getNullableDouble(parser, "bv"));
        car.setHasLowBattery(getBoolean(parser, "lb", false));
        // Starts with an empty list so that a car without a "cil" child still has one; a "cil"
        // child replaces it.
        car.setIssuesList(new ArrayList<CarIssueItem>());

        // Each child name sets one field, so a repeated child, such as two "lkl" elements, leaves
        // the later value.
        forEachChild(parser, (name, childParser) -> {
            switch (name)
            {
                case "lkl":
                    car.setLastKnownLocation(new CarLocationParser().parse(childParser));
                    break;
                case "lt":
                    car.setLastTrip(new TripItemParser().parse(childParser));
                    break;
                case "cil":
                    car.setIssuesList(new ListParser<>("cii", new CarIssueParser()).parse(childParser));
                    break;
                default:
                    skip(childParser);
                    break;
            }
        });
        return car;
    }

    /**
     * Called for each child element of the element the parser is on.
     */
    interface ChildHandler
    {
        /**
         * Gets the child's name and the parser on the child's start tag. Unless the handler
         * consumes the child through its end tag, the walk's next step enters the child, and its
         * inner elements reach the handler as if they were children.
         */
        void onChild(String name, XmlPullParser parser) throws XmlPullParserException, IOException;
    }

    /**
     * Hands each child element of the current element to the handler, and leaves the parser on
     * the current element's end tag.
     */
    static void forEachChild(XmlPullParser parser, ChildHandler handler) throws XmlPullParserException, IOException
    {
        // Called off a start tag, the method returns without moving the parser.
        if (parser.getEventType() != XmlPullParser.START_TAG)
        {
            return;
        }
        // An end tag reports the depth of its start tag. So with "ci" at depth 2, the end of "lkl"
        // at depth 3 does not stop the loop, while the end of "ci" at depth 2 does.
        int depth = parser.getDepth();
        int eventType = parser.next();
        // The END_DOCUMENT check ends the walk on a cut-off document instead of looping.
        while (eventType != XmlPullParser.END_DOCUMENT
                && !(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                handler.onChild(parser.getName(), parser);
            }
            eventType = parser.next();
        }
    }

    /**
     * There is no default here: missing, empty or non-numeric text such as "abc" gives null, and
     * so does an overflowing value such as "99999999999"; "-5" gives -5.
     */
    private static Integer getNullableInteger(XmlPullParser parser, String name)
    {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.isEmpty())
        {
            return null;
        }
        try
        {
            return Integer.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * Same rules for doubles: "12.5" gives 12.5 and "" gives null, but "NaN" parses to NaN rather
     * than null. It is package-visible, unlike the integer helper.
     */
    static Double getNullableDouble(XmlPullParser parser, String name)
    {
        String value = parser.getAttributeValue(null, name);
        if (value == null || value.isEmpty())
        {
            return null;
        }
        try
        {
            return Double.valueOf(value);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    /**
     * A position: latitude, longitude, heading and when it was recorded.
     */
    public static class CarLocationParser extends BaseParser<CarLocationItem>
    {
        @Override
        protected CarLocationItem doParse(XmlPullParser parser)
        {
            CarLocationItem location = new CarLocationItem();
            // 0 is passed as the fallback for the coordinates and the heading, so a position
            // without them is set to 0,0 rather than left absent.
            location.setLatitude(getDouble(parser, "lat", 0));
            location.setLongitude(getDouble(parser, "lng", 0));
            location.setLocationDate(getString(parser, "ld", ""));
            location.setHeading(getDouble(parser, "h", 0));
            return location;
        }
    }

    /**
     * A trip: its figures as attributes, its start ("sp") and end ("ep") positions and its alerts
     * ("tal" of "tai") as inner elements.
     */
    public static class TripItemParser extends BaseParser<TripItem>
    {
        /**
         * GetAllTripsRequest uses this parser for its "ti" elements, and the car parser uses it
         * for a car's last trip.
         */
        @Override
        protected TripItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            TripItem trip = new TripItem();
            // The trip id falls back to -1, while distance, mileage, speed and fuel stay null when
            // absent, so a missing figure is told apart from zero.
            trip.setTripId(getLong(parser, "tid", -1L));
            trip.setDistance(getNullableDouble(parser, "d"));
            trip.setMileage(getNullableDouble(parser, "m"));
            trip.setMaxSpeed(getNullableDouble(parser, "ms"));
            trip.setFuelConsumed(getNullableDouble(parser, "fc"));
            trip.setDistanceUnits(getInteger(parser, "du", 0));
            trip.setStartTimeUTC(getString(parser, "st", ""));
            trip.setEndTimeUTC(getString(parser, "et", ""));
            // Alerts start empty, and a "tal" child replaces the list.
            trip.setTripAlertsList(new ArrayList<TripAlertItem>());

            forEachChild(parser, (name, childParser) -> {
                switch (name)
                {
                    case "sp":
                        // Start and end positions use the same location parser; a trip without
                        // "sp" or "ep" leaves them unset.
                        trip.setStartPosition(new CarLocationParser().parse(childParser));
                        break;
                    case "ep":
                        trip.setEndPosition(new CarLocationParser().parse(childParser));
                        break;
                    case "tal":
                        trip.setTripAlertsList(new ListParser<>("tai", new TripAlertParser()).parse(childParser));
                        break;
                    default:
                        skip(childParser);
                        break;
                }
            });
            return trip;
        }
    }

    /**
     * Reads one "tai" alert from its attributes, then an optional "al" child as its location;
     * other children are skipped.
     */
    private static class TripAlertParser extends BaseParser<TripAlertItem>
    {
        @Override
        protected TripAlertItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            TripAlertItem alert = new TripAlertItem();
            alert.setAlertTypeId(getInteger(parser, "at", 0));
            alert.setAlertDesc(getString(parser, "ad", ""));
            alert.setAlertDetails(getString(parser, "adt", ""));
            alert.setAlertDate(getString(parser, "adate", ""));
            forEachChild(parser, (name, childParser) -> {
                if ("al".equals(name))
                {
                    alert.setAlertLocation(new CarLocationParser().parse(childParser));
                }
                else
                {
                    skip(childParser);
                }
            });
            return alert;
        }
    }

    /**
     * Reads one "cii" issue. Here the "id" attribute is the issue description, not an id as on a
     * car, and the error codes come from an "ecl" list of "ec" elements.
     */
    private static class CarIssueParser extends BaseParser<CarIssueItem>
    {
        @Override
        protected CarIssueItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            CarIssueItem issue = new CarIssueItem();
            issue.setIssueTypeId(getInteger(parser, "it", 0));
            issue.setIssueDesc(getString(parser, "id", ""));
            issue.setIssueDate(getString(parser, "idate", ""));
            issue.setIssueDetails(getString(parser, "idt", ""));
            issue.setErrorCodeList(new ArrayList<CarErrorCodeItem>());
            forEachChild(parser, (name, childParser) -> {
                if ("ecl".equals(name))
                {
                    issue.setErrorCodeList(new ListParser<>("ec", new ErrorCodeParser()).parse(childParser));
                }
                else
                {
                    skip(childParser);
                }
            });
            return issue;
        }
    }

    /**
     * Every error code field, including the date, is kept as the string sent.
     */
    private static class ErrorCodeParser extends BaseParser<CarErrorCodeItem>
    {
        @Override
        protected CarErrorCodeItem doParse(XmlPullParser parser)
        {
            CarErrorCodeItem errorCode = new CarErrorCodeItem();
            errorCode.setErrorCode(getString(parser, "c", ""));
            errorCode.setErrorDetails(getString(parser, "d", ""));
            errorCode.setErrorDateUtc(getString(parser, "dt", ""));
            return errorCode;
        }
    }
}
