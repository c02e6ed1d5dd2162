package com.lorvirio.alarmmobile.core.util;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Base64;
import android.util.SparseIntArray;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text helpers shared by the app: web service dates (GMT, "yyyy-MM-dd'T'HH:mm:ss"), post data
 * lists, hex and spans.
 */
public class BaseStringUtils
{
    private static final String XML_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Writes dates the way the web service reads them, in GMT. A SimpleDateFormat is not thread
     * safe: callers that share it use it on one thread, the helpers below make their own.
     */
    public static final SimpleDateFormat GMT_DATE_FORMAT = newGmtFormat(XML_DATE_PATTERN);

    /**
     * Reads web service dates in GMT.
     */
    public static final SimpleDateFormat GMT_PARSING_FORMAT = newGmtFormat(XML_DATE_PATTERN);

    /**
     * Text inside straight or curly double quotes.
     */
    private static final Pattern QUOTED_TEXT_PATTERN = Pattern.compile("\"[^\"]+\"|\u201C[^\u201D]+\u201D");

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Shared time formatters for display, in the device locale. Not thread safe.
     */
    protected static final SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    protected static final SimpleDateFormat TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR = new SimpleDateFormat("h:mm:ss a", Locale.getDefault());
    protected static final SimpleDateFormat TIME_FORMAT_TWENTY_FOUR_HOUR = new SimpleDateFormat("HH:mm", Locale.getDefault());
    protected static final SimpleDateFormat TIME_FORMAT_TWELVE_HOUR = new SimpleDateFormat("h:mm a", Locale.getDefault());

    /**
     * The builder that sFormatter writes into; callers clear it before each use. Not thread safe.
     */
    protected static final StringBuilder sStringBuilder = new StringBuilder();
    protected static final Formatter sFormatter = new Formatter(sStringBuilder, Locale.getDefault());

    private static SimpleDateFormat newGmtFormat(String pattern)
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    public static boolean isNullOrEmpty(CharSequence text)
    {
        return text == null || text.length() == 0;
    }

    public static String capitalize(String text)
    {
        if (isNullOrEmpty(text))
        {
            return text;
        }

        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    // ---------------------------------------------------------------------------------------------
    // Dates
    // ---------------------------------------------------------------------------------------------

    public static String getGmtDateFormatted(Date date)
    {
        if (date == null)
        {
            return null;
        }

        return newGmtFormat(XML_DATE_PATTERN).format(date);
    }

    public static String getGmtDateFormatted(long timeMillis)
    {
        return getGmtDateFormatted(new Date(timeMillis));
    }

    /**
     * The current time in web service form.
     */
    public static String getCurrentDateUtc()
    {
        return getGmtDateFormatted(new Date());
    }

    /**
     * Reads a web service date given in GMT. Fractions of a second and a trailing "Z" or offset
     * are accepted. A null text gives null; text that is not a date gives the epoch (1970-01-01),
     * so a missing date reads as long past.
     */
    public static Date parseGmtXmlDate(String gmtXmlDate)
    {
        if (gmtXmlDate == null)
        {
            return null;
        }

        Date date = parseXmlDate(gmtXmlDate, TimeZone.getTimeZone("GMT"));

        return date == null ? new Date(0) : date;
    }

    /**
     * Like parseGmtXmlDate, but null or text that is not a date throws ParseException instead of
     * giving null or the epoch.
     */
    public static Date parseGmtXmlDateNoExceptionHandling(String gmtXmlDate) throws ParseException
    {
        Date date = gmtXmlDate == null ? null : parseXmlDate(gmtXmlDate, TimeZone.getTimeZone("GMT"));

        if (date == null)
        {
            throw new ParseException("Unparseable date: \"" + gmtXmlDate + "\"", 0);
        }

        return date;
    }

    /**
     * Reads a web service date given in timeZone local time. Like parseGmtXmlDate, text that is not
     * a date gives the epoch.
     */
    public static Date parseXmlDateWithTimeZone(String xmlDate, TimeZone timeZone)
    {
        if (xmlDate == null)
        {
            return null;
        }

        Date date = parseXmlDate(xmlDate, timeZone == null ? TimeZone.getDefault() : timeZone);

        return date == null ? new Date(0) : date;
    }

    private static Date parseXmlDate(String text, TimeZone timeZone)
    {
        String value = text.trim();

        if (value.isEmpty())
        {
            return null;
        }

        TimeZone zone = timeZone;

        // A trailing "Z" or "+hh:mm" / "-hh:mm" overrides the given zone.
        if (value.endsWith("Z") || value.endsWith("z"))
        {
            zone = TimeZone.getTimeZone("GMT");
            value = value.substring(0, value.length() - 1);
        }
        else
        {
            Matcher offset = Pattern.compile("([+-]\\d{2}):?(\\d{2})$").matcher(value);

            if (value.indexOf('T') > 0 && offset.find())
            {
                zone = TimeZone.getTimeZone("GMT" + offset.group(1) + ":" + offset.group(2));
                value = value.substring(0, offset.start());
            }
        }

        long fractionMillis = 0;
        int dot = value.indexOf('.');

        if (dot > 0)
        {
            String fraction = value.substring(dot + 1);
            value = value.substring(0, dot);

            if (fraction.matches("\\d+"))
            {
                String millis = (fraction + "000").substring(0, 3);
                fractionMillis = Long.parseLong(millis);
            }
        }

        String[] patterns = { XML_DATE_PATTERN, "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };

        for (String pattern : patterns)
        {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(zone);
            format.setLenient(false);

            try
            {
                Date date = format.parse(value);

                return new Date(date.getTime() + fractionMillis);
            }
            catch (ParseException e)
            {
                // Try the next form.
            }
        }

        BaseLogger.w("Could not parse date: " + text);

        return null;
    }

    public static boolean is24HourFormat(Context context)
    {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Milliseconds as "m:ss", e.g. 65000 gives "1:05". Negative values count as 0.
     */
    public static String convertMilliSecondsToMinutesAndSecondsString(long milliseconds)
    {
        long totalSeconds = Math.max(0, milliseconds) / 1000;

        return String.format(Locale.US, "%d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    // ---------------------------------------------------------------------------------------------
    // Numbers
    // ---------------------------------------------------------------------------------------------

    public static int parseInt(String text, int defaultValue)
    {
        if (text == null)
        {
            return defaultValue;
        }

        try
        {
            return Integer.parseInt(text.trim());
        }
        catch (NumberFormatException e)
        {
            return defaultValue;
        }
    }

    /**
     * 0 when text is missing or not a number.
     */
    public static long parseLong(String text)
    {
        if (text == null)
        {
            return 0;
        }

        try
        {
            return Long.parseLong(text.trim());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Post data
    // ---------------------------------------------------------------------------------------------

    /**
     * Values joined by ';', the separator the service's integer lists use (ArmingUtils reads them back with it),
     * e.g. [1, 2, 3] gives "1;2;3"; null gives "".
     */
    public static String buildIntegerList(Iterable<Integer> values)
    {
        StringBuilder builder = new StringBuilder();

        if (values != null)
        {
            for (Integer value : values)
            {
                if (builder.length() > 0)
                {
                    builder.append(';');
                }

                builder.append(value);
            }
        }

        return builder.toString();
    }

    public static String buildIntegerList(int[] values)
    {
        StringBuilder builder = new StringBuilder();

        if (values != null)
        {
            for (int value : values)
            {
                if (builder.length() > 0)
                {
                    builder.append(';');
                }

                builder.append(value);
            }
        }

        return builder.toString();
    }

    public static String buildLongList(Iterable<Long> values)
    {
        return joinWithCommas(values);
    }

    public static String buildLongList(long[] values)
    {
        StringBuilder builder = new StringBuilder();

        if (values != null)
        {
            for (long value : values)
            {
                if (builder.length() > 0)
                {
                    builder.append(',');
                }

                builder.append(value);
            }
        }

        return builder.toString();
    }

    public static String buildStringList(Iterable<String> values)
    {
        return joinWithCommas(values);
    }

    private static String joinWithCommas(Iterable<?> values)
    {
        StringBuilder builder = new StringBuilder();

        if (values != null)
        {
            for (Object value : values)
            {
                if (builder.length() > 0)
                {
                    builder.append(',');
                }

                builder.append(value);
            }
        }

        return builder.toString();
    }

    /**
     * Pairs as "key=value" joined by commas, e.g. "a=1,b=2"; null gives "".
     */
    public static String buildKeyValueString(Map<?, ?> values)
    {
        StringBuilder builder = new StringBuilder();

        if (values != null)
        {
            for (Map.Entry<?, ?> entry : values.entrySet())
            {
                if (builder.length() > 0)
                {
                    builder.append(',');
                }

                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }

        return builder.toString();
    }

    public static String buildKeyValueString(SparseIntArray values)
    {
        StringBuilder builder = new StringBuilder();

        if (values != null)
        {
            for (int i = 0; i < values.size(); i++)
            {
                if (builder.length() > 0)
                {
                    builder.append(',');
                }

                builder.append(values.keyAt(i)).append('=').append(values.valueAt(i));
            }
        }

        return builder.toString();
    }

    /**
     * The query of url (the part after '?') as decoded name to value pairs, in order. A name
     * without '=' maps to "".
     */
    public static Map<String, String> splitQueryParameters(String url) throws UnsupportedEncodingException
    {
        Map<String, String> parameters = new LinkedHashMap<>();

        if (url == null)
        {
            return parameters;
        }

        int queryStart = url.indexOf('?');
        String query = queryStart >= 0 ? url.substring(queryStart + 1) : url;

        int fragmentStart = query.indexOf('#');

        if (fragmentStart >= 0)
        {
            query = query.substring(0, fragmentStart);
        }

        for (String pair : query.split("&"))
        {
            if (pair.isEmpty())
            {
                continue;
            }

            int equals = pair.indexOf('=');
            String name = equals >= 0 ? pair.substring(0, equals) : pair;
            String value = equals >= 0 ? pair.substring(equals + 1) : "";

            parameters.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }

        return parameters;
    }

    public static String urlEncode(String text)
    {
        if (text == null)
        {
            return "";
        }

        try
        {
            return URLEncoder.encode(text, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // UTF-8 is always there.
            return text;
        }
    }

    /**
     * Builds a culture name such as "en-US" from the context's current locale.
     */
    public static String buildCultureString(Context context)
    {
        Locale locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        }
        else
        {
            locale = context.getResources().getConfiguration().locale;
        }

        if (locale == null)
        {
            locale = Locale.getDefault();
        }

        String country = locale.getCountry();

        return isNullOrEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /**
     * Replaces each file path separator in name with replacement, so name can be a file name.
     */
    public static String replacePathSeparator(String name, char replacement)
    {
        if (name == null)
        {
            return null;
        }

        return name.replace(File.separatorChar, replacement).replace('/', replacement);
    }

    // ---------------------------------------------------------------------------------------------
    // Hex
    // ---------------------------------------------------------------------------------------------

    /**
     * Upper-case hex, two digits a byte; null gives null.
     */
    public static String toHex(byte[] bytes)
    {
        if (bytes == null)
        {
            return null;
        }

        char[] chars = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++)
        {
            chars[2 * i] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
            chars[2 * i + 1] = HEX_DIGITS[bytes[i] & 0x0F];
        }

        return new String(chars);
    }

    /**
     * The bytes that toHex wrote. Null, or text that is not hex, gives null.
     */
    public static byte[] fromHex(String hex)
    {
        if (hex == null || hex.length() % 2 != 0)
        {
            return null;
        }

        byte[] bytes = new byte[hex.length() / 2];

        for (int i = 0; i < bytes.length; i++)
        {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);

            if (high < 0 || low < 0)
            {
                return null;
            }

            bytes[i] = (byte) ((high << 4) | low);
        }

        return bytes;
    }

    /**
     * The bytes of a Base64 text written as hex; null or bad Base64 gives null.
     */
    public static String base64ToHexString(String base64)
    {
        if (base64 == null)
        {
            return null;
        }

        try
        {
            return toHex(Base64.decode(base64, Base64.DEFAULT));
        }
        catch (IllegalArgumentException e)
        {
            BaseLogger.w("Not Base64: " + e.getMessage());
            return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Spans
    // ---------------------------------------------------------------------------------------------

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html)
    {
        String source = html == null ? "" : html;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY);
        }

        return Html.fromHtml(source);
    }

    /**
     * text with length characters from start in bold. A range outside the text is clipped to it.
     */
    public static SpannableString getPartlyBoldedText(String text, int start, int length)
    {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        int from = Math.max(0, Math.min(start, spannable.length()));
        int to = Math.max(from, Math.min(start + length, spannable.length()));

        if (to > from)
        {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * text with each quoted part (in straight or curly double quotes, quotes included) drawn in
     * color.
     */
    public static SpannableString setForegroundTextToPatternMatchingText(String text, int color)
    {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Matcher matcher = QUOTED_TEXT_PATTERN.matcher(spannable);

        while (matcher.find())
        {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }
}
