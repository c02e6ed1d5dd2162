/*
 * Reads audio controllers from XML into AudioControllerItem objects. The list base class hands
 * each "aci" element to a new ControllerParser. ControllerParser first reads the controller's own
 * attributes, then walks its children and gives each inner list to a ListParser built with a zone,
 * source or favorite parser. Each item parser receives the controller's id, so an item without its
 * own "cdid" still points to its controller. Sources also receive the controller's connection type
 * and screen flags.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.ListParser;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the list of audio controllers ("aci" elements). Each controller carries its attributes
 * and three inner lists: zones ("azl" of "azi"), sources ("asl" of "asi") and favorites ("afl" of
 * "afi"). A list missing from a controller is read as empty.
 */
public class AudioControllerItemListParser extends ArrayListParser<AudioControllerItem>
{
    @Override
    protected String getListElementName()
    {
        // Each list entry is an "aci" element.
        return "aci";
    }

    @Override
    protected AudioControllerItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new ControllerParser is made for each element, so no state is carried from one
        // controller to the next.
        return new ControllerParser().parse(parser);
    }

    private static class ControllerParser extends BaseParser<AudioControllerItem>
    {
        @Override
        protected AudioControllerItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
        {
            AudioControllerItem controller = new AudioControllerItem();
            // A missing "id" gives -1, and that value is then passed to the zone, source and
            // favorite parsers as their default controller id.
            controller.setId(getInteger(parser, "id", -1));
            controller.setCustomerId(getInteger(parser, "cid", -1));
            controller.setName(getString(parser, "n", ""));
            controller.setModel(getString(parser, "m", ""));
            controller.setFirmwareVersion(getString(parser, "fv", ""));
            controller.setMacAddress(getString(parser, "mac", ""));
            controller.setIsSetupComplete(getBoolean(parser, "isc", false));
            controller.setIsInMalfunction(getBoolean(parser, "mal", false));
            // A missing "ct" is read as 0 before ConnectionTypeEnum.fromInt maps it; the result is
            // kept in a local so it can be handed to the sources later.
            ConnectionTypeEnum connectionType = ConnectionTypeEnum.fromInt(getInteger(parser, "ct", 0));
            controller.setConnectionType(connectionType);
            // Unlike most flags here, showing in the feature screen and in edit scenes ("cses")
            // default to true when the attribute is absent.
            controller.setCanShowInFeatureScreen(getBoolean(parser, "csfs", true));
            controller.setSupportsPlayMultiple(getBoolean(parser, "spm", false));
            controller.setCanShowInEditScenes(getBoolean(parser, "cses", true));
            controller.setSupportsCastingScreen(getBoolean(parser, "scs", false));
            controller.setSupportsRoomsScreen(getBoolean(parser, "srs", false));
            controller.setShowMetadataInScenes(getBoolean(parser, "smis", false));
            // The empty lists are set before the children are read, so a controller whose element
            // lacks "azl", "asl" or "afl" ends with an empty list rather than whatever the item
            // holds by default.
            controller.setZones(new ArrayList<AudioZoneItem>());
            controller.setSources(new ArrayList<AudioSourceItem>());
            controller.setFavorites(new ArrayList<AudioFavoriteItem>());

            // If the parser is not on the controller's start tag, there are no children to walk,
            // and the controller is returned with its attributes only.
            if (parser.getEventType() != XmlPullParser.START_TAG)
            {
                return controller;
            }
            // The controller element's depth marks where to stop: with "aci" at depth 3 and its
            // "azl" at depth 4, the loop runs until the end tag back at depth 3, so end tags of
            // nested lists do not stop it early.
            int depth = parser.getDepth();
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT
                    && !(eventType == XmlPullParser.END_TAG && parser.getDepth() == depth))
            {
                // Only start tags are dispatched; text and other events are passed over by the
                // next call at the bottom of the loop.
                if (eventType == XmlPullParser.START_TAG)
                {
                    switch (parser.getName())
                    {
                        case "azl":
                            // The controller id is read from the attributes before any child, so
                            // it is already set when the zone parser takes it as its default
                            // "cdid".
                            controller.setZones(new ListParser<>("azi", new ZoneParser(controller.getId())).parse(parser));
                            break;
                        case "asl":
                            // If "asl" appears twice, the second list replaces the first, and only
                            // the second list's sources get the capabilities below.
                            controller.setSources(new ListParser<>("asi", new SourceParser(controller.getId())).parse(parser));
                            // A source acts within its controller, so it carries the controller's
                            // connection type and screen support.
                            for (AudioSourceItem source : controller.getSources())
                            {
                                // The screen flags read here come from the controller attributes
                                // parsed above, so they are already set when the sources are
                                // filled.
                                source.setControllerCapabilities(connectionType, controller.supportsCastingScreen(),
                                        controller.supportsRoomsScreen(), controller.canShowInEditScenes());
                            }
                            break;
                        case "afl":
                            controller.setFavorites(new ListParser<>("afi", new FavoriteParser(controller.getId())).parse(parser));
                            break;
                        default:
                            // Unknown children are skipped as a whole, so their inner tags are not
                            // mistaken for controller lists.
                            skip(parser);
                            break;
                    }
                }
                // Advancing here, after a case has parsed its list, moves past wherever that list
                // parser left the stream.
                eventType = parser.next();
            }
            return controller;
        }
    }

    private static class ZoneParser extends BaseParser<AudioZoneItem>
    {
        /**
         * The owning controller's id, used when a zone element has no "cdid" of its own.
         */
        private final int mControllerDeviceId;

        ZoneParser(int controllerDeviceId)
        {
            mControllerDeviceId = controllerDeviceId;
        }

        @Override
        protected AudioZoneItem doParse(XmlPullParser parser)
        {
            AudioZoneItem zone = new AudioZoneItem();
            zone.setDeviceId(getInteger(parser, "id", -1));
            // An explicit "cdid" on the zone wins over the controller's id.
            zone.setControllerDeviceId(getInteger(parser, "cdid", mControllerDeviceId));
            zone.setName(getString(parser, "n", ""));
            zone.setPower(getBoolean(parser, "p", false));
            zone.setMute(getBoolean(parser, "mu", false));
            zone.setRemoteZoneId(getString(parser, "rzid", ""));
            zone.setRemoteSourceId(getString(parser, "rsid", ""));
            zone.setDnd(getBoolean(parser, "dnd", false));
            zone.setVolume(getInteger(parser, "v", 0));
            // The maximum volume defaults to 100 and on/off toggle support to true; the other
            // missing numbers fall back to 0 and the other flags to false.
            zone.setMaxVolume(getInteger(parser, "mv", 100));
            zone.setTurnOnVolume(getInteger(parser, "tov", 0));
            zone.setMono(getBoolean(parser, "mo", false));
            zone.setBrightness(getInteger(parser, "b", 0));
            zone.setIndicatorBrightness(getInteger(parser, "ib", 0));
            zone.setInactivityTimeout(getInteger(parser, "it", 0));
            zone.setSupportsOnOffToggle(getBoolean(parser, "soot", true));
            // The last-updated time is read as a GMT XML date string; a missing "lud" passes an
            // empty string to parseGmtXmlDate.
            zone.setLastUpdatedDate(BaseStringUtils.parseGmtXmlDate(getString(parser, "lud", "")));
            zone.setIsInMalfunction(getBoolean(parser, "mal", false));
            zone.setIsVolumeFixed(getBoolean(parser, "ivf", false));
            return zone;
        }
    }

    private static class SourceParser extends BaseParser<AudioSourceItem>
    {
        /**
         * The owning controller's id, used when a source element has no "cdid" of its own.
         */
        private final int mControllerDeviceId;

        SourceParser(int controllerDeviceId)
        {
            mControllerDeviceId = controllerDeviceId;
        }

        @Override
        protected AudioSourceItem doParse(XmlPullParser parser)
        {
            AudioSourceItem source = new AudioSourceItem();
            source.setUniqueId(getString(parser, "uid", ""));
            source.setControllerDeviceId(getInteger(parser, "cdid", mControllerDeviceId));
            source.setRemoteSourceId(getString(parser, "rsid", ""));
            source.setName(getString(parser, "n", ""));
            source.setDescription(getString(parser, "d", ""));
            source.setImageUrl(getString(parser, "iu", ""));
            source.setContentCreator(getString(parser, "cc", ""));
            source.setContentCreatorImageUrl(getString(parser, "cciu", ""));
            // A missing "ps" is read as 0 before SourcePlayStateEnum.fromInt maps it.
            source.setPlayState(SourcePlayStateEnum.fromInt(getInteger(parser, "ps", 0)));
            // Every control flag defaults to false, so a source that reports none of them offers
            // none of those controls.
            source.setIsControllable(getBoolean(parser, "ic", false));
            source.setCanPause(getBoolean(parser, "cp", false));
            source.setCanStop(getBoolean(parser, "cs", false));
            source.setCanSkip(getBoolean(parser, "csk", false));
            source.setCanSkipBack(getBoolean(parser, "csb", false));
            source.setSupportsBackNextControls(getBoolean(parser, "sbnc", false));
            source.setSupportsPlayMultiple(getBoolean(parser, "spm", false));
            source.setLastUpdatedDate(BaseStringUtils.parseGmtXmlDate(getString(parser, "lud", "")));
            return source;
        }
    }

    private static class FavoriteParser extends BaseParser<AudioFavoriteItem>
    {
        /**
         * The owning controller's id, used when a favorite element has no "cdid" of its own.
         */
        private final int mControllerDeviceId;

        FavoriteParser(int controllerDeviceId)
        {
            mControllerDeviceId = controllerDeviceId;
        }

        @Override
        protected AudioFavoriteItem doParse(XmlPullParser parser)
        {
            AudioFavoriteItem favorite = new AudioFavoriteItem();
            favorite.setUniqueId(getString(parser, "uid", ""));
            favorite.setControllerDeviceId(getInteger(parser, "cdid", mControllerDeviceId));
            // A favorite without "zdid" gets zone -1; "iclf" separately marks whether it belongs
            // to the controller as a whole.
            favorite.setZoneDeviceId(getInteger(parser, "zdid", -1));
            favorite.setIsControllerLevelFavorite(getBoolean(parser, "iclf", false));
            favorite.setRemoteFavoriteId(getString(parser, "rfid", ""));
            favorite.setName(getString(parser, "n", ""));
            favorite.setDescription(getString(parser, "d", ""));
            favorite.setImageUrl(getString(parser, "iu", ""));
            favorite.setContentCreator(getString(parser, "cc", ""));
            favorite.setContentCreatorImageUrl(getString(parser, "cciu", ""));
            favorite.setLastUpdatedDate(BaseStringUtils.parseGmtXmlDate(getString(parser, "lud", "")));
            return favorite;
        }
    }
}
