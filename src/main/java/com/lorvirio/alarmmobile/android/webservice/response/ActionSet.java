/*
 * Holds one named set of device actions and keeps three views of them in step: one list per device
 * group, one combined list (mBaseActions), and maps keyed by device id that file each action under
 * its desired state. Each list setter and add method writes to the group list and the combined
 * list, then calls a place...InBucket helper to put the action into the matching map. The clear
 * methods empty a group's list and its maps in place. serialize builds an XML string for the set,
 * and writeToParcel pairs with the Parcel constructor to move it between Android components, both
 * following one fixed field order. Both colors are checked with Color.parseColor when set and fall
 * back to fixed defaults.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActionAudioZone;
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.ActionShade;
import com.lorvirio.alarmmobile.android.util.CollectionUtils;
import com.lorvirio.alarmmobile.android.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The typed lists, mBaseActions and the maps all hold the same action objects, so an action
 * changed in place is seen through every view. Adding or removing through only one view leaves the
 * others stale.
 */
public class ActionSet implements Parcelable
{
    /**
     * Written as the aid attribute in serialize and first in the parcel. updateActionSet does not
     * copy it, so an update keeps this set's own id.
     */
    private long                         mActionSetId;
    private String                       mActionSetName;
    private String                       mActionSetImage;
    /**
     * The setter stores either a color that Color.parseColor accepted or #333333. The Parcel
     * constructor stores whatever string was written, without that check.
     */
    private String                       mActionSetImageColor;
    /**
     * Null means not yet set. getActionSetDarkModeImageColor turns null into #DDDDDE the first
     * time it is read.
     */
    private String                       mActionSetDarkModeImageColor;
    private int                          mActionSetType;

    /**
     * One list per device group. Each setter keeps the list it is given by reference, and the add
     * methods append to it. Each list must stay in step with mBaseActions and the maps below.
     */
    private ArrayList<ActionPartition>   mActionPartitions;
    private ArrayList<SimpleAction>      mActionLocks;
    private ArrayList<SimpleAction>      mActionGarages;
    private ArrayList<SimpleAction>      mActionGates;
    private ArrayList<SimpleAction>      mActionWaters;
    private ArrayList<ActionLight>       mActionLights;
    private ArrayList<ActionThermostat>  mActionThermostats;
    private ArrayList<ActionAudioZone>   mActionAudioZones;
    private ArrayList<SimpleAction>      mActionAccessControlDoors;
    private ArrayList<ActionShade>       mActionShades;



    /**
     * Every action from every group, in the order it was added. The list setters append to it and
     * never replace it, so it only matches the group lists if it was cleared first.
     */
    private ArrayList<BaseAction>        mBaseActions;

    /**
     * Keyed by device id, with one entry per device for each desired state. A later action for the
     * same device and state replaces the earlier one in the map, while the group list keeps both.
     */
    private HashMap<Integer, ActionPartition> mDisarmActions;
    private HashMap<Integer, ActionPartition> mArmStayActions;
    private HashMap<Integer, ActionPartition> mArmAwayActions;
    private HashMap<Integer, SimpleAction>   mLockActions;
    private HashMap<Integer, SimpleAction>   mUnlockActions;
    private HashMap<Integer, SimpleAction>   mGarageCloseActions;
    private HashMap<Integer, SimpleAction>   mGarageOpenActions;
    private HashMap<Integer, SimpleAction>   mGateCloseActions;
    private HashMap<Integer, SimpleAction>   mGateOpenActions;
    private HashMap<Integer, SimpleAction>   mWaterCloseActions;
    private HashMap<Integer, SimpleAction>   mWaterOpenActions;
    private HashMap<Integer, ActionLight>    mTurnOffActions;
    private HashMap<Integer, ActionLight>    mTurnOnActions;
    /**
     * Takes every thermostat action whatever its status, so a device has at most one entry here.
     */
    private HashMap<Integer, ActionThermostat>    mThermostatActions;
    /**
     * The three audio zone maps are filled by desired status: 30 goes to mute, 2 to turn-off and 3
     * to play.
     */
    private HashMap<Integer, ActionAudioZone>    mAudioZoneMuteActions;
    private HashMap<Integer, ActionAudioZone>    mAudioZoneTurnOffActions;
    private HashMap<Integer, ActionAudioZone>    mAudioZonePlayActions;
    private HashMap<Integer, SimpleAction>   mAccessControlDoorLockActions;
    private HashMap<Integer, SimpleAction>   mAccessControlDoorUnlockActions;
    private HashMap<Integer, ActionShade>    mShadeOpenActions;
    private HashMap<Integer, ActionShade>    mShadeCloseActions;

    /**
     * Both flags travel in the parcel and count in equals and hashCode, but serialize does not
     * write them and updateActionSet does not copy them.
     */
    private boolean                      mIsEditable;
    private boolean                      mIsUserCodePromptRequired;


    /**
     * Parcelled and compared like the flags above. It is absent from the XML and is not copied by
     * updateActionSet.
     */
    private int mThermostatPresetType;

    public long getActionSetId()
    {
        return mActionSetId;
    }

    public String getActionSetName()
    {
        return mActionSetName;
    }

    public String getActionSetImage()
    {
        return mActionSetImage;
    }

    public String getActionSetImageColor()
    {
        return mActionSetImageColor;
    }

    /**
     * Reading this writes the default into the field when it is null. After that first read,
     * equals and hashCode see #DDDDDE instead of null, so two sets can compare differently before
     * and after a getter call.
     */
    public String getActionSetDarkModeImageColor()
    {
        // serialize and writeToParcel read the color through this getter, so both always emit a
        // non-null dark color.
        if(mActionSetDarkModeImageColor == null){
            mActionSetDarkModeImageColor = "#DDDDDE";
        }

        return mActionSetDarkModeImageColor;
    }

    /**
     * Reads the light color from the field directly and the dark color through its getter, so the
     * dark color falls back to the default when none was set.
     */
    public String getActionSetImageColor(Resources resources)
    {
        if(Utils.isDarkThemeActive(resources)){
            return getActionSetDarkModeImageColor();
        }else{
            return mActionSetImageColor;
        }
    }

    public int getActionSetType()
    {
        return mActionSetType;
    }

    /**
     * Returns the live combined list. Changes made through it do not reach the typed lists or the
     * maps.
     */
    public ArrayList<BaseAction> getBaseActions()
    {
        return mBaseActions;
    }

    /**
     * Returns the stored list itself. Adding to it directly skips mBaseActions and the maps, which
     * the add methods keep in step.
     */
    public ArrayList<ActionPartition> getActionPartitions()
    {
        return mActionPartitions;
    }

    public ArrayList<SimpleAction> getActionLocks()
    {
        return mActionLocks;
    }

    public ArrayList<SimpleAction> getActionGarages()
    {
        return mActionGarages;
    }

    public ArrayList<SimpleAction> getActionGates()
    {
        return mActionGates;
    }

    public ArrayList<SimpleAction> getActionWaters()
    {
        return mActionWaters;
    }

    public ArrayList<ActionLight> getActionLights()
    {
        return mActionLights;
    }

    public ArrayList<ActionThermostat> getActionThermostats()
    {
        return mActionThermostats;
    }

    public ArrayList<ActionAudioZone> getActionAudioZones()
    { return mActionAudioZones; }

    public ArrayList<SimpleAction> getActionAccessControlDoors()
    { return mActionAccessControlDoors; }

    public ArrayList<ActionShade> getActionShades()
    { return mActionShades; }

    /**
     * The map getters also return the live maps. They are rebuilt only through the setters, the
     * add methods and the clear methods.
     */
    public HashMap<Integer, ActionPartition> getDisarmActions()
    {
        return mDisarmActions;
    }

    public HashMap<Integer, ActionPartition> getArmStayActions()
    {
        return mArmStayActions;
    }

    public HashMap<Integer, ActionPartition> getArmAwayActions()
    {
        return mArmAwayActions;
    }

    public HashMap<Integer, SimpleAction> getLockActions()
    {
        return mLockActions;
    }

    public HashMap<Integer, SimpleAction> getUnlockActions()
    {
        return mUnlockActions;
    }

    public HashMap<Integer, SimpleAction> getGarageCloseActions()
    {
        return mGarageCloseActions;
    }

    public HashMap<Integer, SimpleAction> getGarageOpenActions()
    {
        return mGarageOpenActions;
    }

    public HashMap<Integer, SimpleAction> getGateCloseActions()
    {
        return mGateCloseActions;
    }

    public HashMap<Integer, SimpleAction> getGateOpenActions()
    {
        return mGateOpenActions;
    }

    public HashMap<Integer, SimpleAction> getWaterCloseActions()
    {
        return mWaterCloseActions;
    }

    public HashMap<Integer, SimpleAction> getWaterOpenActions()
    {
        return mWaterOpenActions;
    }

    public HashMap<Integer, ActionLight> getTurnOffActions()
    {
        return mTurnOffActions;
    }

    public HashMap<Integer, ActionLight> getTurnOnActions()
    {
        return mTurnOnActions;
    }

    public HashMap<Integer, ActionThermostat> getThermostatActions()
    {
        return mThermostatActions;
    }

    public HashMap<Integer, ActionAudioZone> getAudioZoneMuteActions()
    {
        return mAudioZoneMuteActions;
    }

    public HashMap<Integer, ActionAudioZone> getAudioZoneTurnOffActions()
    {
        return mAudioZoneTurnOffActions;
    }

    public HashMap<Integer, ActionAudioZone> getAudioZonePlayActions(){return mAudioZonePlayActions; }

    public HashMap<Integer, SimpleAction> getAccessControlDoorLockActions()
    {
        return mAccessControlDoorLockActions;
    }

    public HashMap<Integer, SimpleAction> getAccessControlDoorUnlockActions()
    {
        return mAccessControlDoorUnlockActions;
    }

    public HashMap<Integer, ActionShade> getShadeOpenActions()
    {
        return mShadeOpenActions;
    }

    public HashMap<Integer, ActionShade> getShadeCloseActions()
    {
        return mShadeCloseActions;
    }

    public boolean isEditable()
    {
        return mIsEditable;
    }

    public void setActionSetId(long actionSetId)
    {
        mActionSetId = actionSetId;
    }

    public void setActionSetName(String name)
    {
        this.mActionSetName = name;
    }

    public void setActionSetImage(String url)
    {
        this.mActionSetImage = url;
    }

    /**
     * The value is prefixed with '#' when needed, then kept only if parseColor accepts it. For
     * example, 1A2B3C becomes #1A2B3C and is stored, while #ZZ fails to parse and #333333 is
     * stored instead.
     */
    public void setActionSetImageColor(String color)
    {

        // An empty or null color gets the '#' prefix and then fails the parse below, so the
        // fallback applies.
        if (color == null || color.isEmpty() || color.charAt(0) != '#')
        {
            color = "#" + color;
        }
        try
        {
            // The parsed int is discarded; the call is made only so that it throws for a bad
            // string.
            Color.parseColor(color);
            mActionSetImageColor = color;
        }
        catch (Exception e)
        {
            // Any exception from parseColor lands here, so the field is never left null by this
            // setter.
            mActionSetImageColor = "#333333";
        }

    }

    /**
     * Follows the same steps as setActionSetImageColor, but falls back to #DDDDDE, the same
     * default that the getter supplies for null.
     */
    public void setActionSetDarkModeImageColor(String color){

        // An empty or null color gets the '#' prefix and then fails the parse, so the fallback applies.
        if (color == null || color.isEmpty() || color.charAt(0) != '#')
        {
            color = "#" + color;
        }
        try
        {
            Color.parseColor(color);
            mActionSetDarkModeImageColor = color;
        }
        catch (Exception e)
        {
            mActionSetDarkModeImageColor = "#DDDDDE";
        }
    }

    public void setActionSetType(int typeEnum)
    {
        mActionSetType = typeEnum;
    }

    /**
     * The list must be non-null, because both addAll and the loop read it. The list is kept by
     * reference, so later clears empty the caller's list too.
     */
    public void setActionPartitions(ArrayList<ActionPartition> actionPartitions)
    {
        this.mActionPartitions = actionPartitions;
        // This appends rather than replaces, so calling the setter twice without clearAllActions
        // puts each partition into mBaseActions twice.
        this.mBaseActions.addAll(actionPartitions);
        for(ActionPartition action : actionPartitions){
            placeActionPartitionInBucket(action);
        }
    }

    /**
     * For locks, status 2 goes to mLockActions and 3 to mUnlockActions. For example, a lock action
     * for device 12 with status 3 ends up under key 12 in mUnlockActions.
     */
    public void setActionLocks(ArrayList<SimpleAction> actionLocks)
    {
        this.mActionLocks = actionLocks;
        this.mBaseActions.addAll(actionLocks);
        for(SimpleAction action : actionLocks){
            placeActionCommonInBucket(action, mLockActions, mUnlockActions);
        }
    }

    /**
     * For garage doors, status 2 goes to the close map and 3 to the open map. The gate and water
     * setters below follow the same pattern with their own maps.
     */
    public void setActionGarages(ArrayList<SimpleAction> actionGarages)
    {
        this.mActionGarages = actionGarages;
        this.mBaseActions.addAll(actionGarages);
        for(SimpleAction action : actionGarages){
            placeActionCommonInBucket(action, mGarageCloseActions, mGarageOpenActions);
        }
    }

    public void setActionGates(ArrayList<SimpleAction> actionGates)
    {
        this.mActionGates = actionGates;
        this.mBaseActions.addAll(actionGates);
        for(SimpleAction action : actionGates){
            placeActionCommonInBucket(action, mGateCloseActions, mGateOpenActions);
        }
    }

    public void setActionWaters(ArrayList<SimpleAction> actionWaters)
    {
        this.mActionWaters = actionWaters;
        this.mBaseActions.addAll(actionWaters);
        for(SimpleAction action : actionWaters){
            placeActionCommonInBucket(action, mWaterCloseActions, mWaterOpenActions);
        }
    }

    /**
     * Lights with status 2 go to mTurnOffActions and those with status 3 go to mTurnOnActions.
     */
    public void setActionLights(ArrayList<ActionLight> actionLights)
    {
        this.mActionLights = actionLights;
        this.mBaseActions.addAll(actionLights);
        for(ActionLight action : actionLights){
            placeActionLightInBucket(action);
        }
    }

    public void setActionThermostats(ArrayList<ActionThermostat> actionThermostats)
    {
        this.mActionThermostats = actionThermostats;
        this.mBaseActions.addAll(actionThermostats);
        for(ActionThermostat action : actionThermostats){
            placeActionThermostatInBucket(action);
        }
    }

    public void setActionAudioZones(ArrayList<ActionAudioZone> actionAudioZones){
        this.mActionAudioZones = actionAudioZones;
        this.mBaseActions.addAll(actionAudioZones);
        for(ActionAudioZone action : actionAudioZones){
            placeActionAudioZoneInBucket(action);
        }
    }

    /**
     * For access-control doors, status 2 goes to the lock map and 3 to the unlock map.
     */
    public void setActionAccessControlDoors(ArrayList<SimpleAction> actionAccessControlDoors)
    {
        mActionAccessControlDoors = actionAccessControlDoors;
        mBaseActions.addAll(actionAccessControlDoors);
        for (SimpleAction action : actionAccessControlDoors)
        {
            placeActionCommonInBucket(action, mAccessControlDoorLockActions, mAccessControlDoorUnlockActions);
        }
    }

    /**
     * Here the parameter shares the field's name, so the right-hand side of the first assignment
     * is the argument and the remaining lines read the newly stored list.
     */
    public void setActionShades(ArrayList<ActionShade> mActionShades)
    {
        this.mActionShades = mActionShades;
        this.mBaseActions.addAll(mActionShades);
        for (ActionShade action : mActionShades)
        {
            placeActionShadeInBucket(action);
        }
    }

    /**
     * Copies the image, both colors, the name and every action group from updatedSet. The id,
     * type, thermostat preset and the two flags stay as they were.
     */
    public void updateActionSet(ActionSet updatedSet)
    {
        setActionSetImage(updatedSet.getActionSetImage());
        // Both colors pass through the checking setters again. The dark color is read through the
        // getter, so it is never null here.
        setActionSetImageColor(updatedSet.getActionSetImageColor());
        setActionSetDarkModeImageColor(updatedSet.getActionSetDarkModeImageColor());
        setActionSetName(updatedSet.getActionSetName());
        // This must run before the list setters, because they append to mBaseActions. Without it,
        // the old actions would remain in the combined list.
        clearAllActions();
        // From here on, this set holds updatedSet's own list objects rather than copies.
        setActionPartitions(updatedSet.getActionPartitions());
        setActionLocks(updatedSet.getActionLocks());
        setActionGarages(updatedSet.getActionGarages());
        setActionGates(updatedSet.getActionGates());
        setActionWaters(updatedSet.getActionWaters());
        setActionLights(updatedSet.getActionLights());
        setActionThermostats(updatedSet.getActionThermostats());
        setActionAudioZones(updatedSet.getActionAudioZones());
        setActionAccessControlDoors(updatedSet.getActionAccessControlDoors());
        setActionShades(updatedSet.getActionShades());
    }

    public void setIsEditable(boolean isEditable)
    { this.mIsEditable = isEditable; }

    public void setIsUserCodePromptRequired(boolean isPromptRequired) {
        this.mIsUserCodePromptRequired = isPromptRequired; }

    /**
     * Builds one actnset element whose attributes carry the id, name, type, image and both colors.
     * It is followed by one child element per device group, in the same order as the parcel, and
     * each action contributes its own serialize output.
     */
    public String serialize()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"utf-16\"?> ");
        // Locale.US keeps %d in ASCII digits. The name is escaped with escapeXml11, so quotes,
        // ampersands and angle brackets in it cannot break the aname attribute.
        sb.append(String.format(Locale.US,
                "<actnset xmlns:xsd=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
                "aid=\"%1$d\" aname=\"%2$s\" atype=\"%3$d\" in=\"%4$s\" ic=\"%5$s\" dmic=\"%6$s\"> ",
                getActionSetId(),
                StringEscapeUtils.escapeXml11(getActionSetName()),
                getActionSetType(),
                getActionSetImage(),
                getActionSetImageColor(),
                getActionSetDarkModeImageColor()));
        // A null or empty group becomes a self-closing element. Every group element therefore
        // appears, in a fixed order, even when the set has no actions of that kind.
        if (!CollectionUtils.isNullOrEmpty(mActionPartitions)) {
            sb.append("<apd>");
            for (ActionPartition action : mActionPartitions) {
                sb.append(action.serialize());
            }
            sb.append("</apd>");
        } else {
            sb.append("<apd />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionLocks)) {
            sb.append("<ald>");
            for (SimpleAction action : mActionLocks) {
                sb.append(action.serialize());
            }
            sb.append("</ald>");
        } else {
            sb.append("<ald />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionGarages)) {
            sb.append("<agd>");
            for (SimpleAction action : mActionGarages) {
                sb.append(action.serialize());
            }
            sb.append("</agd>");
        } else {
            sb.append("<agd />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionGates)) {
            sb.append("<agad>");
            for (SimpleAction action : mActionGates) {
                sb.append(action.serialize());
            }
            sb.append("</agad>");
        } else {
            sb.append("<agad />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionWaters)) {
            sb.append("<awd>");
            for (SimpleAction action : mActionWaters) {
                sb.append(action.serialize());
            }
            sb.append("</awd>");
        } else {
            sb.append("<awd />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionLights)) {
            sb.append("<alid>");
            for (ActionLight action : mActionLights) {
                sb.append(action.serialize());
            }
            sb.append("</alid>");
        } else {
            sb.append("<alid />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionThermostats)) {
            sb.append("<atd>");
            for (ActionThermostat action : mActionThermostats) {
                sb.append(action.serialize());
            }
            sb.append("</atd>");
        } else {
            sb.append("<atd />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionAudioZones)) {
            sb.append("<aazd>");
            for (ActionAudioZone action : mActionAudioZones) {
                sb.append(action.serialize());
            }
            sb.append("</aazd>");
        } else {
            sb.append("<aazd />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionAccessControlDoors)) {
            sb.append("<acd>");
            for (SimpleAction action : mActionAccessControlDoors) {
                sb.append(action.serialize());
            }
            sb.append("</acd>");
        } else {
            sb.append("<acd />");
        }

        if (!CollectionUtils.isNullOrEmpty(mActionShades)) {
            sb.append("<ashd>");
            for (ActionShade action : mActionShades) {
                sb.append(action.serialize());
            }
            sb.append("</ashd>");
        } else {
            sb.append("<ashd />");
        }

        // Closes the root element opened by the format string above.
        sb.append("</actnset>");
        return sb.toString();
    }
    /**
     * Files a partition action by its arming state. Any state other than the three handled cases
     * is left out of every map but still stays in the lists.
     */
    private void placeActionPartitionInBucket(ActionPartition action) {
        switch (action.getDeviceArmingState()){
            case DISARM:
                mDisarmActions.put(action.getDeviceId(), action);
                break;
            case ARM_STAY:
                mArmStayActions.put(action.getDeviceId(), action);
                break;
            case ARM_AWAY:
                mArmAwayActions.put(action.getDeviceId(), action);
                break;
        }
    }

    // Desired status 2 means close/off, 3 means open/on
    private void placeActionCommonInBucket(SimpleAction action, HashMap<Integer, SimpleAction> closeActions, HashMap<Integer, SimpleAction> openActions){
        // A status other than 2 or 3 puts the action in neither map, so it exists only in the
        // group list and mBaseActions.
        if(action.getDesiredOpenCloseStatus() == 2){
            closeActions.put(action.getDeviceId(), action);
        }else if(action.getDesiredOpenCloseStatus() == 3){
            openActions.put(action.getDeviceId(), action);
        }
    }

    private void placeActionLightInBucket(ActionLight actionLight){
        // The light, audio zone and shade helpers follow the same rule: an unmatched status leaves
        // the action out of every map.
        switch (actionLight.getDesiredOpenCloseStatus())
        {
            case 2:
                mTurnOffActions.put(actionLight.getDeviceId(), actionLight);
                break;
            case 3:
                mTurnOnActions.put(actionLight.getDeviceId(), actionLight);
                break;
        }
    }

    private void placeActionThermostatInBucket(ActionThermostat actionThermostat){
        // This is the only helper with no status check, so every thermostat action is filed here.
        mThermostatActions.put(actionThermostat.getDeviceId(), actionThermostat);
    }

    private void placeActionAudioZoneInBucket(ActionAudioZone actionAudioZone){
        switch(actionAudioZone.getDesiredOpenCloseStatus())
        {
            case 2:
                mAudioZoneTurnOffActions.put(actionAudioZone.getDeviceId(), actionAudioZone);
                break;
            case 3:
                mAudioZonePlayActions.put(actionAudioZone.getDeviceId(), actionAudioZone);
                break;
            // Status 30 is the only case that differs from the other device groups.
            case 30:
                mAudioZoneMuteActions.put(actionAudioZone.getDeviceId(), actionAudioZone);
                break;
        }
    }

    private void placeActionShadeInBucket(ActionShade actionShade){
        switch (actionShade.getDesiredOpenCloseStatus()){
            case 2:
                mShadeCloseActions.put(actionShade.getDeviceId(), actionShade);
                break;
            case 3:
                mShadeOpenActions.put(actionShade.getDeviceId(), actionShade);
                break;
        }
    }

    /**
     * Empties every list and map in place instead of replacing it. A list handed in through a
     * setter is therefore emptied for its original holder as well.
     */
    public void clearAllActions()
    {
        // The combined list is cleared here, because the per-group clear methods do not touch it.
        mBaseActions.clear();

        clearPartitions();
        clearLocks();
        clearGarages();
        clearGates();
        clearWaters();
        clearLights();
        clearThermostats();
        clearAudioZones();
        clearAccessControlDoors();
        clearShades();
    }

    /**
     * Clears a single group's list and maps. Enum values without a case below leave everything
     * unchanged.
     */
    public void clearDeviceType(DeviceTypeEnumForActions deviceTypeEnum)
    {

    	// Each case empties one group list and its maps, and mBaseActions keeps its entries.
    	switch(deviceTypeEnum){
    		case SECURITY:
    			clearPartitions();
    			break;
            case LOCKS:
                clearLocks();
                break;
            case GARAGE_DOOR:
                clearGarages();
                break;
            case GATE:
                clearGates();
                break;
            case WATER:
                clearWaters();
                break;
            case LIGHTS:
                clearLights();
                break;
            case THERMOSTATS:
                clearThermostats();
                break;
            case ACCESS_CONTROL_DOOR:
                clearAccessControlDoors();
                break;
            case SHADES:
                clearShades();
                break;
    	}
    }

    /**
     * The group clear methods empty the typed list together with every map filled from it, so
     * later placements start from empty maps.
     */
    public void clearPartitions(){
        mActionPartitions.clear();
        mDisarmActions.clear();
        mArmStayActions.clear();
        mArmAwayActions.clear();
    }

    public void clearLocks(){
        mActionLocks.clear();
        mLockActions.clear();
        mUnlockActions.clear();
    }

    public void clearGarages(){
        mActionGarages.clear();
        mGarageCloseActions.clear();
        mGarageOpenActions.clear();
    }

    public void clearGates(){
        mActionGates.clear();
        mGateCloseActions.clear();
        mGateOpenActions.clear();
    }

    public void clearWaters(){
        mActionWaters.clear();
        mWaterCloseActions.clear();
        mWaterOpenActions.clear();
    }

    public void clearLights(){
        mActionLights.clear();
        mTurnOffActions.clear();
        mTurnOnActions.clear();
    }

    public void clearThermostats(){
        mActionThermostats.clear();
        mThermostatActions.clear();
    }

    public void clearAudioZones() {
        mActionAudioZones.clear();
        mAudioZonePlayActions.clear();
        mAudioZoneTurnOffActions.clear();
        mAudioZoneMuteActions.clear();
    }

    public void clearAccessControlDoors()
    {
        mActionAccessControlDoors.clear();
        mAccessControlDoorLockActions.clear();
        mAccessControlDoorUnlockActions.clear();
    }

    public void clearShades() {
        mActionShades.clear();
        mShadeOpenActions.clear();
        mShadeCloseActions.clear();
    }

    /**
     * The add methods append one action to its group list and mBaseActions, then file it into a
     * map, leaving existing entries in place.
     */
    public void addActionPartition(ActionPartition actionPartition) {
        this.mActionPartitions.add(actionPartition);
        this.mBaseActions.add(actionPartition);
        placeActionPartitionInBucket(actionPartition);
    }

    /**
     * Routes the action by its own device type, because locks, garages, gates, water valves and
     * access-control doors all share the SimpleAction type.
     */
    public void addSimpleAction(SimpleAction action)
    {
        // This runs before the switch, so an action whose device type has no case below is stored
        // only in mBaseActions.
        this.mBaseActions.add(action);
        switch (action.getDeviceType()){
            case LOCKS:
                mActionLocks.add(action);
                placeActionCommonInBucket(action, mLockActions, mUnlockActions);
                break;
            case GARAGE_DOOR:
                mActionGarages.add(action);
                placeActionCommonInBucket(action, mGarageCloseActions, mGarageOpenActions);
                break;
            case GATE:
                mActionGates.add(action);
                placeActionCommonInBucket(action, mGateCloseActions, mGateOpenActions);
                break;
            case WATER:
                mActionWaters.add(action);
                placeActionCommonInBucket(action, mWaterCloseActions, mWaterOpenActions);
                break;
            case ACCESS_CONTROL_DOOR:
                this.mActionAccessControlDoors.add(action);
                placeActionCommonInBucket(action, mAccessControlDoorLockActions, mAccessControlDoorUnlockActions);
                break;
        }
    }

    public void addActionLight(ActionLight action) {
        this.mActionLights.add(action);
        this.mBaseActions.add(action);
        placeActionLightInBucket(action);
    }

    public void addActionThermostat(ActionThermostat action) {
        this.mActionThermostats.add(action);
        this.mBaseActions.add(action);
        placeActionThermostatInBucket(action);
    }

    public void addActionAudioZone(ActionAudioZone action){
        this.mActionAudioZones.add(action);
        this.mBaseActions.add(action);
        placeActionAudioZoneInBucket(action);
    }

    public void addActionShade(ActionShade action){
        this.mActionShades.add(action);
        this.mBaseActions.add(action);
        placeActionShadeInBucket(action);
    }

    /**
     * Returns 0 because no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getActionSetId());
        dest.writeString(getActionSetName());
        dest.writeString(getActionSetImage());
        dest.writeString(getActionSetImageColor());
        // Goes through the getter, so a null dark color is written as #DDDDDE.
        dest.writeString(getActionSetDarkModeImageColor());
        dest.writeInt(getActionSetType());
        dest.writeInt(getThermostatPresetType());
        // The booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // non-zero value as true.
        dest.writeInt(mIsEditable ? 1 : 0);
        dest.writeInt(mIsUserCodePromptRequired ? 1 : 0);
        // Only the group lists are written. The reader rebuilds mBaseActions and the maps from
        // them through the setters.
        dest.writeTypedList(getActionPartitions());
        dest.writeTypedList(getActionLocks());
        dest.writeTypedList(getActionGarages());
        dest.writeTypedList(getActionGates());
        dest.writeTypedList(getActionWaters());
        dest.writeTypedList(getActionLights());
        dest.writeTypedList(getActionThermostats());
        dest.writeTypedList(getActionAudioZones());
        dest.writeTypedList(getActionAccessControlDoors());
        dest.writeTypedList(getActionShades());
    }

    /**
     * Android uses this to rebuild instances from a parcel and to create arrays of them.
     */
    public static final Parcelable.Creator<ActionSet> CREATOR = new Parcelable.Creator<ActionSet>() {
        @Override
        public ActionSet createFromParcel(Parcel source) {
            return new ActionSet(source);
        }

        @Override
        public ActionSet[] newArray(int size) {
            return new ActionSet[size];
        }
    };

    /**
     * Starts with every list and map empty and every scalar at its default value.
     */
    public ActionSet(){
        init();
    }

    /**
     * init() must run first. An empty or null color falls back to the setter's default color.
     */
    public ActionSet(long actionSetId, String name, String image, String color, String darkModeColor, int actionSetTypeEnum)
    {
        init();

        // The setters are used instead of plain assignments so that both colors get checked by
        // parseColor.
        setActionSetId(actionSetId);
        setActionSetName(name);
        setActionSetImage(image);
        setActionSetImageColor(color);
        setActionSetDarkModeImageColor(darkModeColor);
        setActionSetType(actionSetTypeEnum);
    }

    /**
     * Creates every collection, so the getters and clear methods never meet a null field unless a
     * setter stores one. All three constructors call this first.
     */
    private void init(){
        mActionPartitions = new ArrayList<>();
        mActionGarages = new ArrayList<>();
        mActionGates = new ArrayList<>();
        mActionLights = new ArrayList<>();
        mActionLocks = new ArrayList<>();
        mActionWaters = new ArrayList<>();
        mActionThermostats = new ArrayList<>();
        mActionAudioZones = new ArrayList<>();
        mActionAccessControlDoors = new ArrayList<>();
        mActionShades = new ArrayList<>();
        mBaseActions = new ArrayList<>();

        mDisarmActions = new HashMap<>();
        mArmStayActions = new HashMap<>();
        mArmAwayActions = new HashMap<>();
        mLockActions = new HashMap<>();
        mUnlockActions = new HashMap<>();
        mGarageCloseActions = new HashMap<>();
        mGarageOpenActions = new HashMap<>();
        mGateCloseActions = new HashMap<>();
        mGateOpenActions = new HashMap<>();
        mWaterCloseActions = new HashMap<>();
        mWaterOpenActions = new HashMap<>();
        mTurnOffActions = new HashMap<>();
        mTurnOnActions = new HashMap<>();
        mThermostatActions = new HashMap<>();
        mAudioZoneMuteActions = new HashMap<>();
        mAudioZonePlayActions = new HashMap<>();
        mAudioZoneTurnOffActions = new HashMap<>();
        mAccessControlDoorLockActions = new HashMap<>();
        mAccessControlDoorUnlockActions = new HashMap<>();
        mShadeOpenActions = new HashMap<>();
        mShadeCloseActions = new HashMap<>();
    }

    /**
     * Reads fields in the same order that writeToParcel writes them. The collections must exist
     * before the setters below append to mBaseActions and fill the maps.
     */
    public ActionSet(Parcel in){
        init();
        // The scalars and colors are assigned directly, so the colors are not checked and a null
        // dark color stays null until its getter is called.
        mActionSetId = in.readLong();
        mActionSetName = in.readString();
        mActionSetImage = in.readString();
        mActionSetImageColor = in.readString();
        mActionSetDarkModeImageColor = in.readString();
        mActionSetType = in.readInt();
        mThermostatPresetType = in.readInt();
        mIsEditable = in.readInt() != 0;
        mIsUserCodePromptRequired = in.readInt() != 0;
        // Each group is read into a fresh list and handed to its setter. That setter rebuilds
        // mBaseActions in group order and files every action into the maps.
        ArrayList<ActionPartition> actionPartitionList = new ArrayList<>();
        in.readTypedList(actionPartitionList, ActionPartition.CREATOR);
        setActionPartitions(actionPartitionList);
        ArrayList<SimpleAction> actionLocksList = new ArrayList<>();
        in.readTypedList(actionLocksList, SimpleAction.CREATOR);
        setActionLocks(actionLocksList);
        ArrayList<SimpleAction> actionGaragesList = new ArrayList<>();
        in.readTypedList(actionGaragesList, SimpleAction.CREATOR);
        setActionGarages(actionGaragesList);
        ArrayList<SimpleAction> actionGatesList = new ArrayList<>();
        in.readTypedList(actionGatesList, SimpleAction.CREATOR);
        setActionGates(actionGatesList);
        ArrayList<SimpleAction> actionWatersList = new ArrayList<>();
        in.readTypedList(actionWatersList, SimpleAction.CREATOR);
        setActionWaters(actionWatersList);
        ArrayList<ActionLight> actionLightsList = new ArrayList<>();
        in.readTypedList(actionLightsList, ActionLight.CREATOR);
        setActionLights(actionLightsList);
        ArrayList<ActionThermostat> actionThermostatsList = new ArrayList<>();
        in.readTypedList(actionThermostatsList, ActionThermostat.CREATOR);
        setActionThermostats(actionThermostatsList);
        ArrayList<ActionAudioZone> actionAudioZoneList = new ArrayList<>();
        in.readTypedList(actionAudioZoneList, ActionAudioZone.CREATOR);
        setActionAudioZones(actionAudioZoneList);
        ArrayList<SimpleAction> actionAccessControlDoorList = new ArrayList<>();
        in.readTypedList(actionAccessControlDoorList, SimpleAction.CREATOR);
        setActionAccessControlDoors(actionAccessControlDoorList);
        ArrayList<ActionShade> actionShadeList = new ArrayList<>();
        in.readTypedList(actionShadeList, ActionShade.CREATOR);
        setActionShades(actionShadeList);
    }

    public int getThermostatPresetType()
    {
        return mThermostatPresetType;
    }

    public void setThermostatPresetType(int thermostatPresetType){
        this.mThermostatPresetType = thermostatPresetType;
    }

    /**
     * Compares every scalar, string, list and map field, including the maps that are derived from
     * the lists.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionSet actionSet = (ActionSet) o;

        // The id is only one of many fields compared, so two sets with the same id but different
        // actions are not equal.
        if (mActionSetId != actionSet.mActionSetId) return false;
        if (mActionSetType != actionSet.mActionSetType) return false;
        if (mThermostatPresetType != actionSet.mThermostatPresetType) return false;
        if (mIsEditable != actionSet.mIsEditable) return false;
        if (mIsUserCodePromptRequired != actionSet.mIsUserCodePromptRequired) return false;
        if (mActionSetName != null ? !mActionSetName.equals(actionSet.mActionSetName) : actionSet.mActionSetName != null)
            return false;
        if (mActionSetImage != null ? !mActionSetImage.equals(actionSet.mActionSetImage) : actionSet.mActionSetImage != null)
            return false;
        if (mActionSetImageColor != null ? !mActionSetImageColor.equals(actionSet.mActionSetImageColor) : actionSet.mActionSetImageColor != null)
            return false;
        if (mActionSetDarkModeImageColor != null ? !mActionSetDarkModeImageColor.equals(actionSet.mActionSetDarkModeImageColor) : actionSet.mActionSetDarkModeImageColor != null)
            return false;
        // List comparison depends on order, so the same actions added in a different order make
        // the two sets unequal.
        if (mBaseActions != null ? !mBaseActions.equals(actionSet.mBaseActions) : actionSet.mBaseActions != null)
            return false;
        if (mActionPartitions != null ? !mActionPartitions.equals(actionSet.mActionPartitions) : actionSet.mActionPartitions != null)
            return false;
        if (mActionLocks != null ? !mActionLocks.equals(actionSet.mActionLocks) : actionSet.mActionLocks != null)
            return false;
        if (mActionGarages != null ? !mActionGarages.equals(actionSet.mActionGarages) : actionSet.mActionGarages != null)
            return false;
        if (mActionGates != null ? !mActionGates.equals(actionSet.mActionGates) : actionSet.mActionGates != null)
            return false;
        if (mActionWaters != null ? !mActionWaters.equals(actionSet.mActionWaters) : actionSet.mActionWaters != null)
            return false;
        if (mActionLights != null ? !mActionLights.equals(actionSet.mActionLights) : actionSet.mActionLights != null)
            return false;
        if (mActionThermostats != null ? !mActionThermostats.equals(actionSet.mActionThermostats) : actionSet.mActionThermostats != null)
            return false;
        if (mActionAudioZones != null ? !mActionAudioZones.equals(actionSet.mActionAudioZones) : actionSet.mActionAudioZones != null)
            return false;
        if (mActionAccessControlDoors != null ? !mActionAccessControlDoors.equals(actionSet.mActionAccessControlDoors) : actionSet.mActionAccessControlDoors != null)
            return false;
        if (mActionShades != null ? !mActionShades.equals(actionSet.mActionShades) : actionSet.mActionShades != null)
            return false;
        if (mDisarmActions != null ? !mDisarmActions.equals(actionSet.mDisarmActions) : actionSet.mDisarmActions != null)
            return false;
        if (mArmStayActions != null ? !mArmStayActions.equals(actionSet.mArmStayActions) : actionSet.mArmStayActions != null)
            return false;
        if (mArmAwayActions != null ? !mArmAwayActions.equals(actionSet.mArmAwayActions) : actionSet.mArmAwayActions != null)
            return false;
        if (mLockActions != null ? !mLockActions.equals(actionSet.mLockActions) : actionSet.mLockActions != null)
            return false;
        if (mUnlockActions != null ? !mUnlockActions.equals(actionSet.mUnlockActions) : actionSet.mUnlockActions != null)
            return false;
        if (mGarageCloseActions != null ? !mGarageCloseActions.equals(actionSet.mGarageCloseActions) : actionSet.mGarageCloseActions != null)
            return false;
        if (mGarageOpenActions != null ? !mGarageOpenActions.equals(actionSet.mGarageOpenActions) : actionSet.mGarageOpenActions != null)
            return false;
        if (mGateCloseActions != null ? !mGateCloseActions.equals(actionSet.mGateCloseActions) : actionSet.mGateCloseActions != null)
            return false;
        if (mGateOpenActions != null ? !mGateOpenActions.equals(actionSet.mGateOpenActions) : actionSet.mGateOpenActions != null)
            return false;
        if (mWaterCloseActions != null ? !mWaterCloseActions.equals(actionSet.mWaterCloseActions) : actionSet.mWaterCloseActions != null)
            return false;
        if (mWaterOpenActions != null ? !mWaterOpenActions.equals(actionSet.mWaterOpenActions) : actionSet.mWaterOpenActions != null)
            return false;
        if (mTurnOffActions != null ? !mTurnOffActions.equals(actionSet.mTurnOffActions) : actionSet.mTurnOffActions != null)
            return false;
        if (mTurnOnActions != null ? !mTurnOnActions.equals(actionSet.mTurnOnActions) : actionSet.mTurnOnActions != null)
            return false;
        if (mThermostatActions != null ? !mThermostatActions.equals(actionSet.mThermostatActions) : actionSet.mThermostatActions != null)
            return false;
        if (mAudioZoneMuteActions != null ? !mAudioZoneMuteActions.equals(actionSet.mAudioZoneMuteActions) : actionSet.mAudioZoneMuteActions != null)
            return false;
        if (mAudioZoneTurnOffActions != null ? !mAudioZoneTurnOffActions.equals(actionSet.mAudioZoneTurnOffActions) : actionSet.mAudioZoneTurnOffActions != null)
            return false;
        if (mAccessControlDoorLockActions != null ? !mAccessControlDoorLockActions.equals(actionSet.mAccessControlDoorLockActions) : actionSet.mAccessControlDoorLockActions != null)
            return false;
        if (mAccessControlDoorUnlockActions != null ? !mAccessControlDoorUnlockActions.equals(actionSet.mAccessControlDoorUnlockActions) : actionSet.mAccessControlDoorUnlockActions != null)
            return false;
        if (mShadeOpenActions != null ? !mShadeOpenActions.equals(actionSet.mShadeOpenActions) : actionSet.mShadeOpenActions != null)
            return false;
        if (mShadeCloseActions != null ? !mShadeCloseActions.equals(actionSet.mShadeCloseActions) : actionSet.mShadeCloseActions != null)
            return false;
        // The last field is compared in the return statement. hashCode covers this same set of
        // fields, so equal sets produce equal hashes.
        return mAudioZonePlayActions != null ? mAudioZonePlayActions.equals(actionSet.mAudioZonePlayActions) : actionSet.mAudioZonePlayActions == null;

    }

    /**
     * Mixes each field with the usual multiply-by-31 steps. The hash changes whenever an action is
     * added or cleared, so a set that is stored in a hash-based collection should not be modified
     * while it is there.
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. For example, an id
        // of 5 gives 5, and an id of 4294967296 (2^32) gives 1.
        int result = (int) (mActionSetId ^ (mActionSetId >>> 32));
        result = 31 * result + (mActionSetName != null ? mActionSetName.hashCode() : 0);
        result = 31 * result + (mActionSetImage != null ? mActionSetImage.hashCode() : 0);
        result = 31 * result + (mActionSetImageColor != null ? mActionSetImageColor.hashCode() : 0);
        result = 31 * result + (mActionSetDarkModeImageColor != null ? mActionSetDarkModeImageColor.hashCode() : 0);
        result = 31 * result + mActionSetType;
        result = 31 * result + mThermostatPresetType;
        result = 31 * result + (mIsEditable ? 1 : 0);
        result = 31 * result + (mIsUserCodePromptRequired ? 1 : 0);
        result = 31 * result + (mBaseActions != null ? mBaseActions.hashCode() : 0);
        result = 31 * result + (mActionPartitions != null ? mActionPartitions.hashCode() : 0);
        result = 31 * result + (mActionLocks != null ? mActionLocks.hashCode() : 0);
        result = 31 * result + (mActionGarages != null ? mActionGarages.hashCode() : 0);
        result = 31 * result + (mActionGates != null ? mActionGates.hashCode() : 0);
        result = 31 * result + (mActionWaters != null ? mActionWaters.hashCode() : 0);
        result = 31 * result + (mActionLights != null ? mActionLights.hashCode() : 0);
        result = 31 * result + (mActionThermostats != null ? mActionThermostats.hashCode() : 0);
        result = 31 * result + (mActionAudioZones != null ? mActionAudioZones.hashCode() : 0);
        result = 31 * result + (mActionAccessControlDoors != null ? mActionAccessControlDoors.hashCode() : 0);
        result = 31 * result + (mActionShades != null ? mActionShades.hashCode() : 0);
        result = 31 * result + (mDisarmActions != null ? mDisarmActions.hashCode() : 0);
        result = 31 * result + (mArmStayActions != null ? mArmStayActions.hashCode() : 0);
        result = 31 * result + (mArmAwayActions != null ? mArmAwayActions.hashCode() : 0);
        result = 31 * result + (mLockActions != null ? mLockActions.hashCode() : 0);
        result = 31 * result + (mUnlockActions != null ? mUnlockActions.hashCode() : 0);
        result = 31 * result + (mGarageCloseActions != null ? mGarageCloseActions.hashCode() : 0);
        result = 31 * result + (mGarageOpenActions != null ? mGarageOpenActions.hashCode() : 0);
        result = 31 * result + (mGateCloseActions != null ? mGateCloseActions.hashCode() : 0);
        result = 31 * result + (mGateOpenActions != null ? mGateOpenActions.hashCode() : 0);
        result = 31 * result + (mWaterCloseActions != null ? mWaterCloseActions.hashCode() : 0);
        result = 31 * result + (mWaterOpenActions != null ? mWaterOpenActions.hashCode() : 0);
        result = 31 * result + (mTurnOffActions != null ? mTurnOffActions.hashCode() : 0);
        result = 31 * result + (mTurnOnActions != null ? mTurnOnActions.hashCode() : 0);
        result = 31 * result + (mThermostatActions != null ? mThermostatActions.hashCode() : 0);
        result = 31 * result + (mAudioZoneMuteActions != null ? mAudioZoneMuteActions.hashCode() : 0);
        result = 31 * result + (mAudioZoneTurnOffActions != null ? mAudioZoneTurnOffActions.hashCode() : 0);
        result = 31 * result + (mAudioZonePlayActions != null ? mAudioZonePlayActions.hashCode() : 0);
        result = 31 * result + (mAccessControlDoorLockActions != null ? mAccessControlDoorLockActions.hashCode() : 0);
        result = 31 * result + (mAccessControlDoorUnlockActions != null ? mAccessControlDoorUnlockActions.hashCode() : 0);
        result = 31 * result + (mShadeOpenActions != null ? mShadeOpenActions.hashCode() : 0);
        result = 31 * result + (mShadeCloseActions != null ? mShadeCloseActions.hashCode() : 0);
        return result;
    }
}
