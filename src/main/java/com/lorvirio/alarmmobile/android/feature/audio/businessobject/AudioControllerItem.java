/*
 * Holds the state of one audio controller as a poll item: descriptive strings, setup and
 * malfunction flags, its zones, sources and favorites, a connection type, and flags for which
 * screens and scene options apply. Values arrive only through setters and stay null or false until
 * set. equals and hashCode both take in every field, so two items are equal only when all the
 * state matches, including the contents of the three lists.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

import java.util.List;

public class AudioControllerItem extends UberPollItem
{
    private String mName;
    private String mModel;
    private String mFirmwareVersion;
    private String mMacAddress;
    private boolean mIsSetupComplete;
    private boolean mIsInMalfunction;
    /**
     * The zone, source and favorite lists are stored exactly as the setters receive them and
     * compared by content in equals, so the element classes' own equals decides whether two
     * controllers match.
     */
    private List<AudioZoneItem> mZones;
    private List<AudioSourceItem> mSources;
    private List<AudioFavoriteItem> mFavorites;
    private ConnectionTypeEnum mConnectionType;
    private boolean mCanShowInFeatureScreen;
    private boolean mSupportsPlayMultiple;
    private boolean mCanShowInEditScenes;
    private boolean mSupportsCastingScreen;
    private boolean mSupportsRoomsScreen;
    private boolean mShowMetadataInScenes;

    /**
     * Overrides the base poll item's name getter and returns whatever setName last stored, or null
     * before any call.
     */
    @Override
    public String getName()
    {
        return mName;
    }

    public List<AudioZoneItem> getZones()
    {
        return mZones;
    }

    public List<AudioSourceItem> getSources()
    {
        return mSources;
    }

    public List<AudioFavoriteItem> getFavorites()
    {
        return mFavorites;
    }

    public void setName(String name)
    {
        this.mName = name;
    }

    public void setModel(String Model)
    {
        this.mModel = Model;
    }

    public void setFirmwareVersion(String firmwareVersion)
    {
        this.mFirmwareVersion = firmwareVersion;
    }

    public void setMacAddress(String macAddress)
    {
        this.mMacAddress = macAddress;
    }

    public void setIsSetupComplete(boolean isSetupComplete)
    {
        this.mIsSetupComplete = isSetupComplete;
    }

    public void setIsInMalfunction(boolean isInMalfunction)
    {
        this.mIsInMalfunction = isInMalfunction;
    }

    public void setZones(List<AudioZoneItem> zones)
    {
        this.mZones = zones;
    }

    public void setSources(List<AudioSourceItem> sources)
    {
        this.mSources = sources;
    }

    public void setFavorites(List<AudioFavoriteItem> favorites)
    {
        this.mFavorites = favorites;
    }

    public void setConnectionType(ConnectionTypeEnum connectionType)
    {
        this.mConnectionType = connectionType;
    }

    public void setCanShowInFeatureScreen(boolean canShowInFeatureScreen)
    {
        this.mCanShowInFeatureScreen = canShowInFeatureScreen;
    }

    public void setSupportsPlayMultiple(boolean supportsPlayMultiple)
    {
        this.mSupportsPlayMultiple = supportsPlayMultiple;
    }

    /**
     * Boolean flags default to false, so this and the other flag readers report false until their
     * setter is called.
     */
    public boolean canShowInEditScenes()
    {
        return mCanShowInEditScenes;
    }

    public void setCanShowInEditScenes(boolean canShowInEditScenes)
    {
        this.mCanShowInEditScenes = canShowInEditScenes;
    }

    public boolean supportsCastingScreen()
    {
        return mSupportsCastingScreen;
    }

    public void setSupportsCastingScreen(boolean supportCastingScreen)
    {
        mSupportsCastingScreen = supportCastingScreen;
    }

    public boolean supportsRoomsScreen()
    {
        return mSupportsRoomsScreen;
    }

    public void setSupportsRoomsScreen(boolean supportsRoomsScreen)
    {
        mSupportsRoomsScreen = supportsRoomsScreen;
    }

    public void setShowMetadataInScenes(boolean showMetadataInScenes)
    {
        mShowMetadataInScenes = showMetadataInScenes;
    }

    public boolean showMetadataInScenes()
    {
        return mShowMetadataInScenes;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }

        // Requires o to be exactly AudioControllerItem; if o is an instance of a subclass it is
        // rejected, even when its fields are identical.
        if (o == null || o.getClass() != AudioControllerItem.class)
        {
            return false;
        }

        AudioControllerItem item = (AudioControllerItem) o;
        if (mIsSetupComplete != item.mIsSetupComplete)
        {
            return false;
        }
        if (mIsInMalfunction != item.mIsInMalfunction)
        {
            return false;
        }
        // Null-safe pattern used for each string and list: a null field matches only a null field,
        // and otherwise String or List equals decides.
        if (mName != null ? !mName.equals(item.mName) : item.mName != null)
        {
            return false;
        }
        if (mModel != null ? !mModel.equals(item.mModel) : item.mModel != null)
        {
            return false;
        }
        if (mFirmwareVersion != null ? !mFirmwareVersion.equals(item.mFirmwareVersion) : item.mFirmwareVersion != null)
        {
            return false;
        }
        if (mMacAddress != null ? !mMacAddress.equals(item.mMacAddress) : item.mMacAddress != null)
        {
            return false;
        }
        if (mZones != null ? !mZones.equals(item.mZones) : item.mZones != null)
        {
            return false;
        }
        if (mSources != null ? !mSources.equals(item.mSources) : item.mSources != null)
        {
            return false;
        }
        if (mFavorites != null ? !mFavorites.equals(item.mFavorites) : item.mFavorites != null)
        {
            return false;
        }
        if (mCanShowInFeatureScreen != item.mCanShowInFeatureScreen)
        {
            return false;
        }
        if (mSupportsPlayMultiple != item.mSupportsPlayMultiple)
        {
            return false;
        }
        if (mCanShowInEditScenes != item.mCanShowInEditScenes)
        {
            return false;
        }
        if (mSupportsCastingScreen != item.mSupportsCastingScreen)
        {
            return false;
        }
        if (mSupportsRoomsScreen != item.mSupportsRoomsScreen)
        {
            return false;
        }
        if (mShowMetadataInScenes != item.mShowMetadataInScenes)
        {
            return false;
        }

        // The connection type is compared with ==, so two nulls match and otherwise only the same
        // instance matches.
        return mConnectionType == item.mConnectionType;
    }

    @Override
    public int hashCode()
    {
        // Folds the fields together in a fixed order with the multiplier 31, counting null as 0
        // and booleans as 1 or 0. It uses the same fields as equals, so equal items get equal
        // hashes. Example: name "a" (hash 97) gives 97, then the model step makes it 31*97+0 =
        // 3007. Each later step multiplies by 31 again, and int overflow simply wraps around
        // without raising an error.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mModel != null ? mModel.hashCode() : 0);
        result = 31 * result + (mFirmwareVersion != null ? mFirmwareVersion.hashCode() : 0);
        result = 31 * result + (mMacAddress != null ? mMacAddress.hashCode() : 0);
        result = 31 * result + (mIsSetupComplete ? 1 : 0);
        result = 31 * result + (mIsInMalfunction ? 1 : 0);
        result = 31 * result + (mZones != null ? mZones.hashCode() : 0);
        result = 31 * result + (mSources != null ? mSources.hashCode() : 0);
        result = 31 * result + (mFavorites != null ? mFavorites.hashCode() : 0);
        result = 31 * result + (mConnectionType != null ? mConnectionType.hashCode() : 0);
        result = 31 * result + (mCanShowInFeatureScreen ? 1 : 0);
        result = 31 * result + (mSupportsPlayMultiple ? 1 : 0);
        result = 31 * result + (mCanShowInEditScenes ? 1 : 0);
        result = 31 * result + (mSupportsCastingScreen ? 1 : 0);
        result = 31 * result + (mSupportsRoomsScreen ? 1 : 0);
        result = 31 * result + (mShowMetadataInScenes ? 1 : 0);
        return result;
    }
}
