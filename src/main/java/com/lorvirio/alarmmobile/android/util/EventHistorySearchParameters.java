/*
 * Turns a time-frame filter choice into the event count and date window for an event-history
 * query. The static factory computes today's local midnight and fixed day offsets from it. A
 * switch on TimeFrameFilterEnum then picks the window and count, and the result is a holder read
 * through three getters. A null start date means no lower bound, and the short-history flag
 * replaces that open bound with a 30-day one.
 */
package com.lorvirio.alarmmobile.android.util;

import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventHistorySearchParameters {
    /**
     * Null for count-based filters without the short limit; for a specified range it holds
     * whatever the caller passed.
     */
    Date mStartDate;
    Date mEndDate;
    int mNumEvents;

    public EventHistorySearchParameters(int numEvents, Date startDate, Date endDate) {
        mNumEvents = numEvents;
        mStartDate = startDate;
        mEndDate = endDate;
    }
    public int getNumEvents() {
        return mNumEvents;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public static EventHistorySearchParameters getEventHistorySearchParameters(int searchTimeFrame, Date specifiedStartDate, Date specifiedEndDate, boolean customerHasShortEventHistoryLimit) {
        // The GMT calendar only carries the instant of local midnight, since a Date has no zone.
        // For example, 00:00 in UTC+1 is 23:00 GMT on the previous day.
        Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // midnight in the local time zone
        Calendar localCal = Calendar.getInstance();
        localCal.set(Calendar.HOUR_OF_DAY, 0);
        localCal.set(Calendar.MINUTE, 0);
        localCal.set(Calendar.SECOND, 0);
        localCal.set(Calendar.MILLISECOND, 0);
        gmtCal.setTime(localCal.getTime());

        int numEventsToFetch;
        Date startDate;
        Date endDate;

        Date midnight = gmtCal.getTime();
        // 86400000 ms is one day. The offsets are fixed 24-hour steps, so on a day when daylight
        // saving changes they land an hour away from local midnight.
        Date tomorrowMidnight = new Date(midnight.getTime() + 86400000);
        Date yesterdayMidnight = new Date(midnight.getTime() - 86400000);

        // 86400000 * 7 is evaluated in int arithmetic as 604800000, and the 15-day product of
        // 1296000000 also fits in an int.
        Date lastWeekMidnight = new Date(midnight.getTime() - 86400000 * 7);

        Date fifteenDaysAgoMidnight = new Date(midnight.getTime() - 86400000 * 15);
        // Two 15-day steps put this 30 days before today's midnight.
        Date thirtyDaysAgoMidnight = new Date(fifteenDaysAgoMidnight.getTime() - 86400000 * 15);

        switch (TimeFrameFilterEnum.fromInt(searchTimeFrame)) {

            // Only this case uses the caller's dates, and it fetches at most 25 events within
            // them.
            case SPECIFIED_DATE_RANGE:
                startDate = specifiedStartDate;
                endDate = specifiedEndDate;
                numEventsToFetch = 25;
                break;

            case TODAY:
                startDate = midnight;
                endDate = tomorrowMidnight;
                numEventsToFetch = 200;
                break;

            case YESTERDAY:
                startDate = yesterdayMidnight;
                endDate = midnight;
                numEventsToFetch = 200;
                break;

            case LAST_SEVEN_DAYS:
                startDate = lastWeekMidnight;
                // Runs from seven days back to the end of today, so the window spans eight
                // calendar days.
                endDate = tomorrowMidnight;
                numEventsToFetch = 200;
                break;

            case LAST_25_EVENTS:
                // With the short limit, the start is capped at 30 days back. Otherwise it is null
                // and only the count bounds the result.
                if (customerHasShortEventHistoryLimit) {
                    startDate = thirtyDaysAgoMidnight;
                    endDate = tomorrowMidnight;
                } else {
                    startDate = null;
                    endDate = tomorrowMidnight;
                }

                numEventsToFetch = 25;
                break;

            case LAST_50_EVENTS:
                if (customerHasShortEventHistoryLimit) {
                    startDate = thirtyDaysAgoMidnight;
                    endDate = tomorrowMidnight;
                } else {
                    startDate = null;
                    endDate = tomorrowMidnight;
                }
                numEventsToFetch = 50;
                break;

            case LAST_20_EVENTS:
                if (customerHasShortEventHistoryLimit) {
                    startDate = thirtyDaysAgoMidnight;
                    endDate = tomorrowMidnight;
                } else {
                    startDate = null;
                    endDate = tomorrowMidnight;
                }
                numEventsToFetch = 20;
                break;

            default:
                // Enum values without a case here are rejected.
                throw new IllegalArgumentException("Unexpected timeFrameType=" + searchTimeFrame);
        }

        return new EventHistorySearchParameters(numEventsToFetch, startDate, endDate);
    }

    /**
     * Without dates, SPECIFIED_DATE_RANGE yields a null start and a null end.
     */
    public static EventHistorySearchParameters getEventHistorySearchParameters(int searchTimeFrame, boolean customerHasShortEventHistoryLimit) {
        return getEventHistorySearchParameters(searchTimeFrame, null, null, customerHasShortEventHistoryLimit);
    }

}
