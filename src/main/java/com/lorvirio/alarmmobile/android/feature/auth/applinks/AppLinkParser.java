/*
 * Turns an app link url into a map from intent extra keys to Integer, Long, String or Boolean
 * values, which the caller copies onto a login intent. There are three entry points, for login-as
 * links, generic wizard webview links and "web/deep-redirect/" links. For deep-redirect links, the
 * first path segment is resolved to a CustomerSitePageEnum, and a switch on that entry's action
 * code decides which query parameters to read. Successful maps carry action code 108, while
 * malformed input yields a map holding only action code 110.
 */
package com.lorvirio.alarmmobile.android.feature.auth.applinks;

import com.lorvirio.alarmmobile.android.businessobject.LaunchActionTypeEnum;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class AppLinkParser
{
    private static final String AL_INTENT_EXTRA_ACTION_CODE = "ACTION_CODE";
    private static final String AL_INTENT_EXTRA_CUSTOMER_PAGE_ENUM = "EXTRA_APP_LINK_CUSTOMER_PAGE_ENUM";
    private static final String AL_INTENT_EXTRA_CUSTOMER_TOKEN = "EXTRA_CUSTOMER_TOKEN";
    private static final String AL_INTENT_EXTRA_LAUNCH_ACTIVITY = "ACTIVITY_TO_LAUNCH";
    private static final String AL_INTENT_EXTRA_WIZARD_URL = "EXTRA_WIZARD_URL";
    private static final String AL_CN_INTENT_EXTRA_WELCOME_LOGIN = "EXTRA_WELCOME_LOGIN";
    private static final String AL_CN_INTENT_EXTRA_WELCOME_CHANGE_PASSWORD_KEY = "EXTRA_WELCOME_CHANGE_PASSWORD_KEY";
    private static final String AL_CN_INTENT_EXTRA_WELCOME_LINK_SOURCE = "EXTRA_WELCOME_LINK_SOURCE";
    private static final String AL_CN_INTENT_EXTRA_AMBIENT_CARE_GIVER_NAME = "EXTRA_AMBIENT_CARE_GIVER_NAME";
    private static final String AL_INTENT_EXTRA_DEVICE_ID = "EXTRA_DEVICE_ID";
    public static final String AL_INTENT_EXTRA_SPECIFIC_ID_TO_PASS_TO_WEBVIEW = "EXTRA_SPECIFIC_ID_TO_PASS_WEBVIEW";
    private static final String AL_INTENT_EXTRA_LOGIN_AS_TOKEN = "EXTRA_LOGIN_AS_TOKEN";
    private static final String AL_INTENT_EXTRA_LOGIN_AS_REMEMBER_ME = "EXTRA_LOGIN_AS_REMEMBER_ME";
    private static final String AL_INTENT_EXTRA_VIDEO_CLIP_ID = "EXTRA_VIDEO_CLIP_ID";
    private static final String AL_INTENT_EXTRA_SHOW_SYSTEM_CHANGE_DIALOG = "EXTRA_SHOW_SYSTEM_CHANGE_DIALOG";
    public static final String AL_INTENT_EXTRA_MOBILE_CREDENTIALS_TOKEN = "EXTRA_MOBILE_CREDENTIALS_TOKEN";

    private CustomerSitePageEnum getAppLinkActionFromPageEnum(String pageEnumFromUrl)
    {
        // Null or empty input goes straight to UNKNOWN. Otherwise the enum does its own
        // case-insensitive lookup, which also falls back to UNKNOWN.
        if (BaseStringUtils.isNullOrEmpty(pageEnumFromUrl))
        {
            return CustomerSitePageEnum.UNKNOWN;
        }
        else
        {
            return CustomerSitePageEnum.getPageEnum(pageEnumFromUrl);
        }
    }

    private String getPageEnumToken(String path)
    {
        // Null or empty input is returned unchanged, so the caller maps it to UNKNOWN. Otherwise
        // only the text before the first "/" is kept, e.g. "EmberUsers/abc123" gives "EmberUsers".
        String pageEnum = path;
        if (!BaseStringUtils.isNullOrEmpty(path))
        {
            String[] pathSegments = path.split("/");

            if (!ArrayUtils.isEmpty(pathSegments))
            {
                pageEnum = pathSegments[0];
            }
        }

        return pageEnum;
    }

    private Map<String, Object> createErrorIntentParameters(int activityToLaunch)
    {
        // Every error path returns this shape: a map holding only the action code, with no launch
        // activity.
        Map<String, Object> intentParameters = new HashMap<>();
        intentParameters.put(AL_INTENT_EXTRA_ACTION_CODE, activityToLaunch);

        return intentParameters;
    }

    private String getAppLinkPortionOfPath(String fullLinkUrl)
    {
        String appLinkPath = null;
        String token = "web/deep-redirect/";
        // Takes whatever follows the first "web/deep-redirect/" marker. It returns null when the
        // marker is absent, and also when nothing follows it, because String.split drops trailing
        // empty strings.
        String[] separatedPath = fullLinkUrl.split(token);

        if (separatedPath.length > 1)
        {
            appLinkPath = separatedPath[1];
        }

        return appLinkPath;
    }

    private int getLoginAsActionFromPath(String action)
    {
        // NOT_SET's value is passed to parseInt as the fallback. The switch below maps NOT_SET,
        // like any unlisted entry, to -1, and only the two listed launch actions get a positive
        // activity code.
        final LaunchActionTypeEnum launchAction = LaunchActionTypeEnum.fromInt(BaseStringUtils.parseInt(action, LaunchActionTypeEnum.NOT_SET.getValue()));
        int activityToLaunch;

        switch (launchAction)
        {
            case LAUNCH_ADD_DEVICE:
                activityToLaunch = 35;
                break;

            case LAUNCH_DOORBELL_INSTALL:
                activityToLaunch = 16;
                break;

            case NOT_SET:
                activityToLaunch = -1;
                break;

            default:
                BaseLogger.w("invalid LaunchActionTypeEnum for LoginAs: " + launchAction);
                activityToLaunch = -1;
        }

        return activityToLaunch;
    }

    /**
     * @param urlString             - The login as url to be parsed.
     * @return intentExtrasMap      - A Map with all of the parsed key-value extras to
     *                                pass to the login as intent.
     */
    Map<String, Object> getLoginAsIntentExtrasMap(String urlString)
    {
        final Map<String, String> parsedUrl = StringUtils.trySplitQueryParameters(urlString);
        // A null parse result means the query string could not be read, so the whole link goes to
        // the error code instead of producing a partial login.
        if (parsedUrl == null)
        {
            return createErrorIntentParameters(110); //go to deep link error page
        }

        final Map<String, Object> intentExtrasMap = new HashMap<>();
        intentExtrasMap.put(AL_INTENT_EXTRA_ACTION_CODE, 108);
        // The token is null when the query lacks it. The activity drops null values with a warning
        // instead of putting them on the intent.
        intentExtrasMap.put(AL_INTENT_EXTRA_LOGIN_AS_TOKEN, parsedUrl.get("token"));
        // Remember-me is true only for the query-style login-as prefix. The path-style prefix,
        // handled by this same method, always gets false.
        intentExtrasMap.put(AL_INTENT_EXTRA_LOGIN_AS_REMEMBER_ME, (urlString.startsWith("sectoradc://loginaslogin?")));
        intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, getLoginAsActionFromPath(parsedUrl.get("action")));

        return intentExtrasMap;
    }

    /* Passes the raw query string of a generic wizard webview link on as the wizard url.
     */
    Map<String, Object> getGenericWizardWebViewIntentExtrasMap(String urlString)
    {
        final Map<String, Object> intentExtrasMap = new HashMap<>();
        intentExtrasMap.put(AL_INTENT_EXTRA_ACTION_CODE, 108);
        intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, 44);
        // The wizard url is everything after the first "?", or "" when there is no "?".
        intentExtrasMap.put(AL_INTENT_EXTRA_WIZARD_URL, getRawQueryParameters(urlString));

        return intentExtrasMap;
    }

    /*
     * Builds the intent extras for a "web/deep-redirect/pageEnum/token" link.
     * Some pages read values from the query string, e.g. "slugs", "verificationCode", "Device" or "Model".
     */
    Map<String, Object> getAppLinkIntentExtrasMap(String urlString)
    {
        // For ".../web/deep-redirect/EmberUsers/abc123" this yields "EmberUsers/abc123", which is
        // split below into ["EmberUsers", "abc123"]. An absent portion becomes an empty array, so
        // the later index checks simply fail.
        final String pageEnumToken = getAppLinkPortionOfPath(urlString);

        final String[] sectionsFromUrl;
        if (BaseStringUtils.isNullOrEmpty(pageEnumToken))
        {
            sectionsFromUrl = new String[0];
        }
        else
        {
            sectionsFromUrl = pageEnumToken.split("/");
        }

        final Map<String, Object> intentExtrasMap = new HashMap<>();
        intentExtrasMap.put(AL_INTENT_EXTRA_ACTION_CODE, 108);

        final Map<String, String> parsedUrl = StringUtils.trySplitQueryParameters(urlString);

        // Get the pageEnum token and find out what the intent should contain
        final String customerPageEnumToken = getPageEnumToken(pageEnumToken);

        final CustomerSitePageEnum pageEnumFromUrl = getAppLinkActionFromPageEnum(customerPageEnumToken);
        // Codes without a case below, such as -1 or 44, reach the default branch. They return with
        // only the action code plus any token or dialog flag added above.
        int activityToLaunch = pageEnumFromUrl.appLinkActionCode;

        // Expecting "pageEnum/token": the second section is the customer token unless it is the query string.
        if (sectionsFromUrl.length > 1 && !sectionsFromUrl[1].startsWith("?"))
        {
            intentExtrasMap.put(AL_INTENT_EXTRA_CUSTOMER_TOKEN, sectionsFromUrl[1]);
        }

        // Set show system change dialog extra, if present
        if (pageEnumFromUrl.isSystemChangeAllowed)
        {
            intentExtrasMap.put(AL_INTENT_EXTRA_SHOW_SYSTEM_CHANGE_DIALOG, true);
        }

        switch (activityToLaunch)
        {
            // These codes need nothing beyond the token, so they break out of the switch and get
            // the launch activity added after it.
            case 1:
            case 12:
            case 19:
            case 20:
            case 24:
            case 25:
            case 28:
            case 31:
            case 32:
            case 33:
            case 34:
            case 40:
            case 42:
                break;
            case 107:
                if (parsedUrl == null)
                {
                    return createErrorIntentParameters(110); //go to deep link error page
                }

                final String login = parsedUrl.get("login");
                final String changePasswordKey = parsedUrl.get("key");
                if (BaseStringUtils.isNullOrEmpty(login) || BaseStringUtils.isNullOrEmpty(changePasswordKey))
                {
                    // This overwrites any token taken from the path with null, and the activity
                    // skips null values. As a result, an incomplete welcome link carries no
                    // customer token at all.
                    intentExtrasMap.put(AL_INTENT_EXTRA_CUSTOMER_TOKEN, null);
                }
                else
                {
                    intentExtrasMap.put(AL_CN_INTENT_EXTRA_WELCOME_LOGIN, login);
                    intentExtrasMap.put(AL_CN_INTENT_EXTRA_WELCOME_CHANGE_PASSWORD_KEY, changePasswordKey);
                    intentExtrasMap.put(AL_CN_INTENT_EXTRA_WELCOME_LINK_SOURCE, parsedUrl.get("src"));
                    intentExtrasMap.put(AL_CN_INTENT_EXTRA_AMBIENT_CARE_GIVER_NAME, parsedUrl.get("acgn"));
                }
                return intentExtrasMap;
            case 13:
                if (parsedUrl == null)
                {
                    return createErrorIntentParameters(110); //go to deep link error page
                }

                final String eventIdString = parsedUrl.get("event_id");
                long eventId = BaseStringUtils.parseLong(eventIdString);
                // Zero is treated as a missing or unparseable id, and -1 is passed on in its
                // place.
                if (eventId == 0) // "event_id" parameter wasn't found
                {
                    eventId = -1;
                }

                intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);
                intentExtrasMap.put(AL_INTENT_EXTRA_VIDEO_CLIP_ID, eventId);
                return intentExtrasMap;
            case 27:
                if (parsedUrl == null)
                {
                    return createErrorIntentParameters(110); //error page
                }

                String slugs = parsedUrl.get("slugs");

                if (BaseStringUtils.isNullOrEmpty(slugs))
                {
                    return createErrorIntentParameters(110); //error page
                }

                String prefix = "\"";
                // The slug must contain a quoted body: for ["Location-800000486"], the first and
                // last quote positions enclose Location-800000486. With no quote both markers are
                // -1, and with one quote they are equal, so either case is rejected below.
                int prefixMarker = slugs.indexOf(prefix);
                int suffixMarker = slugs.lastIndexOf(prefix);

                if (suffixMarker <= prefixMarker)
                {
                    return createErrorIntentParameters(110); //error page
                }

                String slugBody = slugs.substring(prefixMarker + 1, suffixMarker); //e.g. slugBody = "Location-800000486"

                String[] sectionTokens = slugBody.split("-");//e.g. sectionTokens = ["Location", "800000486"]

                if (sectionTokens.length < 2)
                {
                    return createErrorIntentParameters(110); //error page
                }

                int deviceId;
                try
                {
                    // Only the second dash-separated token is used as the device id. A non-numeric
                    // or out-of-int-range value goes to the error path.
                    deviceId = Integer.parseInt(sectionTokens[1]);
                }
                catch (NumberFormatException e)
                {
                    return createErrorIntentParameters(110); //error page
                }

                intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);
                intentExtrasMap.put(AL_INTENT_EXTRA_DEVICE_ID, deviceId);
                return intentExtrasMap;
            case 21:
                // Two pages share code 21, so the raw page token is passed on to tell them apart.
                intentExtrasMap.put(AL_INTENT_EXTRA_CUSTOMER_PAGE_ENUM, customerPageEnumToken);
                break;
            case 30:
                // Without ModelName the link is treated as malformed, rather than opening the page
                // with no model.
                if (parsedUrl == null || parsedUrl.get("ModelName") == null)
                {
                    return createErrorIntentParameters(110);
                }

                intentExtrasMap.put("CAMERA_MODEL", parsedUrl.get("ModelName"));
                intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);
                return intentExtrasMap;
            case 36:
                if (parsedUrl != null)
                {
                    intentExtrasMap.put("verificationCode", parsedUrl.get("verificationCode"));
                }

                intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);
                return intentExtrasMap;
            case 37:
                // Device and Model are stored even when null, and the activity logs and drops such
                // null values.
                final String device = parsedUrl != null ? parsedUrl.get("Device") : null;

                intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);
                intentExtrasMap.put("Device", device);
                return intentExtrasMap;
            case 38:
                final String model = parsedUrl != null ? parsedUrl.get("Model") : null;

                intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);
                intentExtrasMap.put("Model", model);
                return intentExtrasMap;
            case 45:
                if (parsedUrl != null)
                {
                    final String specificId = parsedUrl.get("slugs");
                    if (!BaseStringUtils.isNullOrEmpty(specificId))
                    {
                        // remove brackets and quotes that come around the specific Id
                        intentExtrasMap.put(AL_INTENT_EXTRA_SPECIFIC_ID_TO_PASS_TO_WEBVIEW, specificId.replaceAll("\\[|]|\"", ""));
                    }
                }
                break;
            case 46:
                // Unlike the stricter cases, this page still launches when the query is unreadable
                // or authToken is missing; the token extra is simply left out.
                intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);

                if (parsedUrl != null)
                {
                    // Grab authToken from query string, if present
                    final String authToken = parsedUrl.get("authToken");

                    if (authToken != null)
                    {
                        intentExtrasMap.put(AL_INTENT_EXTRA_MOBILE_CREDENTIALS_TOKEN, authToken);
                    }
                }
                return intentExtrasMap;
            default:
                return intentExtrasMap;
        }

        // Only the codes that break out of the switch reach this line: the pass-through list, 21
        // and 45.
        intentExtrasMap.put(AL_INTENT_EXTRA_LAUNCH_ACTIVITY, activityToLaunch);

        return intentExtrasMap;
    }

    private String getRawQueryParameters(String urlString)
    {
        String rawQueryParamters = "";

        if (!BaseStringUtils.isNullOrEmpty(urlString))
        {
            // split at the first '?' only, so the query string itself stays whole
            String[] splitString = urlString.split("\\?", 2);

            // "" is returned when the url is null, empty or has no "?".
            if (splitString.length > 1)
            {
                rawQueryParamters = splitString[1];
            }
        }

        return rawQueryParamters;
    }
}
