/*
 * A history entry that can add the person behind a business-hour event to its description, and
 * that formats the event time relative to now. The name is read from the comment map under key
 * "ew". The relative text is the clock time followed by today, yesterday or a formatted date.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Map;

public class BusinessHourItem extends HistoryItem
{
   private String whoIs;
   private Context context;

   public BusinessHourItem(EventHistoryItem eventHistoryItem, String formattedDate, Context context)
   {
      super(eventHistoryItem, formattedDate, context, false, null, null);
      this.context = context;
   }

   @Override
   public void doParseComment(Map<String, String> parserMap)
   {
      // Only the "ew" key is used and other keys are ignored; a null value under it leaves whoIs
      // null.
      for (String key : parserMap.keySet())
      {
         switch (key)
         {
            case "ew":
               whoIs = parserMap.get(key);
               break;
         }
      }
   }

   @Override
   public String getEventDescription()
   {
      // Runs before whoIs is read, since doParseComment is the only place that sets it.
      ensureCommentParsed();

      String eventDescription = getEventHistoryItem().getEventDescription();

      if (!BaseStringUtils.isNullOrEmpty(whoIs))
      {
         eventDescription = String.format(context.getString(R.string.business_hour_who_is),
                                          eventDescription,
                                          whoIs);
      }
      return eventDescription;
   }

   public String getBusinessHourRelativeTime(Date dateTime, Context context)
   {
      String timeText = StringUtils.getTimeFormatted(dateTime.getTime(), false,
                                                     BaseStringUtils.is24HourFormat(context)) + ", ";

      Date now = new Date();
      Long diffTime = now.getTime() - dateTime.getTime();

      // The weekdays for now and for the event are both read in the time zone from AlarmDateUtils.
      Calendar calendar = GregorianCalendar.getInstance();
      calendar.setTimeZone(AlarmDateUtils.getTimeZone());
      calendar.setTime(now);
      int currentDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
      calendar.setTime(dateTime);
      int oldDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

      // Less than 24 hours back, the two weekdays can only be equal or adjacent, so equal means
      // today and anything else yesterday; e.g. 23:00 Monday seen at 09:00 Tuesday is 10 hours on
      // different days, so yesterday.
      if (diffTime < DateUtils.DAY_IN_MILLIS)
      {
         // Within the last 24 hours
         if (currentDayOfWeek == oldDayOfWeek)
         {
            timeText += context.getResources().getString(R.string.today_tab_title);
         }
         else
         {
            timeText += context.getResources().getString(R.string.yesterday_tab_title);
         }
      }
      else if (diffTime > DateUtils.DAY_IN_MILLIS && diffTime < DateUtils.DAY_IN_MILLIS * 2 &&
               isNextDay(oldDayOfWeek, currentDayOfWeek))
      {
         // More than 24 hours ago, but still on the previous day of the week
         timeText += context.getResources().getString(R.string.yesterday_tab_title);
      }
      else
      {
         // Older than the previous day
         timeText += StringUtils.getDateFormatted(context, dateTime.getTime(), 26);
      }

      return timeText;
   }

   /**
    * Calendar numbers Sunday 1 through Saturday 7, so Sunday after Saturday is handled as a wrap;
    * e.g. 08:00 Monday (2) seen at 20:00 Tuesday (3) is 36 hours and 3 - 2 = 1, so yesterday,
    * while Sunday 20:00 seen at Tuesday 09:00 is 37 hours but not the next day, so it shows a
    * date.
    */
   private boolean isNextDay(int priorDayOfWeek, int currentDayOfWeek)
   {
      // There are 7 days in a week
      if (currentDayOfWeek == 1)
      {
         // Take into account the case when passing from Saturday to Sunday
         return priorDayOfWeek == 7;
      }
      else
      {
         return currentDayOfWeek - priorDayOfWeek == 1;
      }
   }
}
