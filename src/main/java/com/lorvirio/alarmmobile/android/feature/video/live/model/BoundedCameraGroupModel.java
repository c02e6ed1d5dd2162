package com.lorvirio.alarmmobile.android.feature.video.live.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple implementation of CameraGroup with at most 4 cameras, either a grid subgroup or a single camera
 */
public class BoundedCameraGroupModel extends CameraGroupModel{

	/** is this group a subgroup of a group in gridview, or is it only containing one camera */
	private final boolean mIsGridViewSubGroup;
	
	/**
	 * Members are added one at a time and the list is not kept, so createGroup can clear and reuse
	 * its list afterwards.
	 */
	BoundedCameraGroupModel(long identifier, String cameraGroupName, List<CameraMemberModel> members, boolean belongsToCardViewGroup) {
		for(CameraMemberModel model: members){
			super.addMember(model);
		}

		setGroupId(identifier);
		setGroupName(cameraGroupName);
		
		mIsGridViewSubGroup = belongsToCardViewGroup;
	}
	
	/**
	 * Single-camera constructor; it sets no group id or name.
	 */
	public BoundedCameraGroupModel(CameraMemberModel model, boolean belongsToCardViewGroup) {
		super.addMember(model);
		
		mIsGridViewSubGroup = belongsToCardViewGroup;
	}
	
	@Override
	public String getIdentifier() {
		// Prefix plus every member identifier in order, e.g. members "A" and "B" in a grid give
		// "grid:AB", and one member "A" alone gives "single:A".
		StringBuilder identifier = new StringBuilder("");
		
		identifier.append(mIsGridViewSubGroup?"grid:":"single:");

		for(CameraMemberModel model: getAllMembers()){
			identifier.append(model.getIdentifier());
		}
		
		return identifier.toString();
	}
	
	/**
	 * @return is this the model of a subgroup within a group, or a group with 1 camera
	 */
	@Override
	public boolean isGridViewSubGroup(){
		return mIsGridViewSubGroup;
	}
	
	/**
	 * Returns the identifier of a single-camera group for the given macAddress
	 * @param macAddress
	 * @return the Identifier for one single camera
	 */
	public static String getIdentifierFromMacAddress(String macAddress){
		// Builds the same "single:" prefix that getIdentifier uses for non-grid groups, so the two
		// prefixes must stay in step.
		return "single:" + macAddress;
	}
	
	/**
	 * A builder that collects up to 4 cameras and creates grid subgroups from them
	 */
	public static class BoundedCameraGroupBuilder {
		List<CameraMemberModel> mmMembers;
		
		String mmGroupName;
		long mmGroupId;
		
		/**
		 * Construct a new BoundedCameraGroupBuilder with the given parameters
		 * @param groupId the id of this group component
		 * @param groupName the name of this group
		 */
		public BoundedCameraGroupBuilder(long groupId, String groupName){
			// Capacity four matches reachedMaxMemberCount; addMember does not stop at four, so
			// callers check the limit themselves.
			mmMembers = new ArrayList<>(4);
			mmGroupName = groupName;
			mmGroupId = groupId;
		}

        /**
         * Add a member
         * @param model the camera to add
         * @return the current builder for method chaining
         */
		public BoundedCameraGroupBuilder addMember(CameraMemberModel model){
			mmMembers.add(model);
			return this;
		}

		boolean reachedMaxMemberCount(){
			return mmMembers.size() == 4;
		}
		
		boolean hasMembers(){
			return mmMembers.isEmpty() == false;
		}
		
		/**
		 * Builds a grid subgroup from the collected members and clears them
		 * @return the 'built' BoundedCameraGroupModel
		 */
		public BoundedCameraGroupModel createGroup(){
			// Always marks the result as a grid subgroup and reuses this builder's id and name.
			// Clearing the list lets the builder collect the next batch. Check hasMembers first,
			// or the group is empty.
			BoundedCameraGroupModel newModel = new BoundedCameraGroupModel(mmGroupId, mmGroupName, mmMembers, true);

			// reset the instance data
			mmMembers.clear();
			
			return newModel;
		}
	}
}
