/*
 * Asks the server for a customer's saved video clip history, turning the caller's filter choices
 * into post fields named by the constants. Optional filters are left out rather than sent empty: a
 * null date, or a null or empty filter option list, adds no field. A second constructor unpacks a
 * SavedClipsFilter into the same arguments. SavedClipsHistoryResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.savedclips.businessobject.SavedClipsFilter;
import com.lorvirio.alarmmobile.android.webservice.parser.SavedClipsHistoryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetSavedClipsHistoryResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SavedClipsHistoryRequest extends BaseTokenRequest<GetSavedClipsHistoryResponse>{

    // Param names
    private final static String PARAM_NAME_FOR_MAX_NUM_CLIPS = "MaxNumberOfClips";
    private final static String PARAM_NAME_FOR_START_DATE = "StartDate";
    private final static String PARAM_NAME_FOR_END_DATE = "EndDate";
    private final static String PARAM_NAME_FOR_CUSTOM_DESCRIPTION = "ClipDescriptionFilter";
    private final static String PARAM_NAME_FOR_CAMERA_MAC_ADDRESS = "MacAddress";
    private final static String PARAM_NAME_FOR_INCLUDE_DELETED_CLIPS = "IncludedDeletedClips";
    private final static String PARAM_NAME_FOR_FILTER_OPTIONS = "FilterOptions";
    private final static String PARAM_NAME_FOR_CLIP_TYPE = "ClipTypeFilter";
    private final static String PARAM_NAME_FOR_INCLUDE_ONLY_PROTECTED_CLIPS = "IncludeOnlyProtectedClips";

    /**
     * maxNumberOfClips and clipTypeFilter are sent as decimal text and both booleans as "true" or
     * "false", whatever the other arguments are.
     */
    public SavedClipsHistoryRequest(int customerId, int maxNumberOfClips, Date startDate, Date endDate, String customDescrFilter, String cameraMacAddr, boolean includeDeletedClips, boolean onlyProtectedClips, List<Integer> filterOptions, int clipTypeFilter) {
        super(customerId);

        setPostData(PARAM_NAME_FOR_MAX_NUM_CLIPS, Integer.toString(maxNumberOfClips));

        // A null start or end date leaves that field out, so the range can be open on either side.
        // Dates that are set are formatted in GMT by BaseStringUtils.getGmtDateFormatted.
        if (startDate != null) {
            setPostData(PARAM_NAME_FOR_START_DATE, BaseStringUtils.getGmtDateFormatted(startDate));
        }

        if (endDate != null) {
            setPostData(PARAM_NAME_FOR_END_DATE, BaseStringUtils.getGmtDateFormatted(endDate));
        }

        // customDescrFilter and cameraMacAddr are posted as given with no null check here, so what
        // a null becomes depends on setPostData.
        setPostData(PARAM_NAME_FOR_CUSTOM_DESCRIPTION, customDescrFilter);
        setPostData(PARAM_NAME_FOR_CAMERA_MAC_ADDRESS, cameraMacAddr);
        setPostData(PARAM_NAME_FOR_INCLUDE_DELETED_CLIPS, Boolean.toString(includeDeletedClips));
        setPostData(PARAM_NAME_FOR_INCLUDE_ONLY_PROTECTED_CLIPS, Boolean.toString(onlyProtectedClips));
        setPostData(PARAM_NAME_FOR_CLIP_TYPE, String.valueOf(clipTypeFilter));

        // BaseStringUtils.buildIntegerList joins a list such as 1 and 3 into one field value. A
        // null or empty list sends no FilterOptions field at all.
        if (filterOptions != null && !filterOptions.isEmpty()) {
            setPostData(PARAM_NAME_FOR_FILTER_OPTIONS, BaseStringUtils.buildIntegerList(filterOptions));
        }
    }

    /**
     * filters must be non-null. Each getter maps in order onto one argument of the main
     * constructor, so a new filter field needs a matching parameter there too.
     */
    public SavedClipsHistoryRequest(int customerId, SavedClipsFilter filters) {
        this(customerId, filters.getMaxNumberOfClips(), filters.getStartDate(), filters.getEndDate(), filters.getClipDescription(), filters.getCameraMacAddress(), filters.isIncludeDeleteClips(), filters.getIncludeOnlyProtectedClips(), filters.getFilterOptionsAsList(), filters.getClipTypeFilter());
    }

    @Override
    protected GetSavedClipsHistoryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        SavedClipsHistoryResponseParser responseParser = new SavedClipsHistoryResponseParser();
        return responseParser.parse(parser);
    }

    @Override
    protected String getAction() {
        // This action name starts with "Get", unlike the class name.
        return "GetSavedClipsHistory";
    }
}
