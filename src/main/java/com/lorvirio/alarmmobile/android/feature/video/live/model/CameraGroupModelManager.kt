package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem

/**
 * The CameraGroupModelManager is responsible for storing and maintaining the list of cameras, camera
 * groups, and grid limited subgroups of these camera groups.
 */
class CameraGroupModelManager {
    private var hasMobileCameraGroupsPermission: Boolean = false

    private var singleCameraGroupings: LinkedHashMap<Long, List<CameraGroupModel>> = LinkedHashMap()
    private var gridCameraGroupings: LinkedHashMap<Long, List<CameraGroupModel>> = LinkedHashMap()

    /**
     * Keeps track of where each element in the pager adapter is placed so the model view can
     * find the appropriate position of a camera group model quickly.
     */
    private var positionMap: HashMap<Int, Long> = HashMap()

    /**
     * Singles represents the currently selected single layout.
     */
    private var singleGroups: List<CameraGroupModel> = emptyList()

    /**
     * Grids represents the currently selected grid layout.
     */
    private var gridGroups: List<CameraGroupModel> = emptyList()

    private var allCamerasGroupId: Long = -1L

    fun getSingleCameraGroups(): List<CameraGroupModel> {
        // Without the camera groups permission only the all cameras group is exposed, whatever
        // group was selected.
        return if (hasMobileCameraGroupsPermission) singleGroups else allCamerasSingleGroup
    }

    fun getGridCameraGroups(): List<CameraGroupModel> {
        // Grids need the permission and either more than one group or more than one camera.
        // Otherwise the grid list is the single list.
        val returnValue = if (hasMobileCameraGroupsPermission && (hasMultipleCameraGroups || hasMultipleCameras)) {
            gridGroups
        } else {
            getSingleCameraGroups()
        }

        return returnValue
    }

    val hasMultipleCameraGroups: Boolean
        get() = groupCount > 1

    val hasMultipleCameras: Boolean
        get() = allCamerasSingleGroup.size > 1

    fun hasSingleCameraGroups(): Boolean {
        return getSingleCameraGroups().size > 0
    }

    val groupCount: Int
        get() = singleCameraGroupings.size

    val singleCount: Int
        get() = getSingleCameraGroups().size

    val gridCount: Int
        get() = getGridCameraGroups().size

    val allCamerasSingleGroup: List<CameraGroupModel>
        get() = singleCameraGroupings.getOrElse(allCamerasGroupId) { emptyList() }

    private val allCamerasGridGroup: List<CameraGroupModel>
        get() = gridCameraGroupings.getOrElse(allCamerasGroupId) { emptyList() }

    /**
     * Returns an array of descriptions for either all the grid siblings or all the single
     * siblings depending on the parameter passed in.
     */
    fun getDescriptions(isSingleOrientation: Boolean): List<String> {
        return if (isSingleOrientation) {
            getSingleCameraGroups().map { it.singleMember.cameraDescription }
        } else {
            // Each stored list holds at least one entry, because only non-empty lists are stored,
            // so it[0] gives that group's name.
            singleCameraGroupings.values.map { it[0].groupName }
        }
    }

    /**
     * Default grid group is the first grid group, or the first single group when grids are not shown.
     */
    val defaultGridCameraGroupModel: CameraGroupModel
        get() = getGridCameraGroups()[0]

    val defaultSingleCameraGroupModel: CameraGroupModel
        get() = getSingleCameraGroups()[0]

    fun isEmpty(): Boolean {
        return this.singleCameraGroupings.isEmpty()
    }

    fun updateCameraList(cameraList: List<CameraListItem>, groupModels: List<CameraGroupItem>?, hasMobileCameraGroupsPermission: Boolean, allCamerasDescription: String) {
        // Reset the cameras to empty before parsing the camera updates again
        singleCameraGroupings = LinkedHashMap()
        gridCameraGroupings = LinkedHashMap()
        positionMap = HashMap()
        this.hasMobileCameraGroupsPermission = hasMobileCameraGroupsPermission

        // An empty camera list leaves all groupings empty. The selected singleGroups and
        // gridGroups are cleared on this path.
        if (cameraList.isEmpty()) {
            singleGroups = emptyList()
            gridGroups = emptyList()
            return
        }

        val tempCameraGroupList = mutableListOf<CameraGroupItem>()

        if (this.hasMobileCameraGroupsPermission && !groupModels.isNullOrEmpty()) {
            // Groups with id 0 are dropped. Without the permission no server groups are used, so
            // only the all cameras group is built.
            tempCameraGroupList.addAll(groupModels.filter { it.id != 0L })
        }

        // This must run before the loop so that a synthetic all cameras group (id -1, every camera
        // in list order) is parsed like the others.
        createAllCamerasGroupIfNeeded(tempCameraGroupList, cameraList, allCamerasDescription)

        for (group in tempCameraGroupList) {
            // Store the group id of the all cameras group (group type 1).
            if (group.groupType == 1) {
                // If several type 1 groups are given, the last one wins.
                allCamerasGroupId = group.id
            }

            val camerasForSingleGroup = ArrayList<CameraGroupModel>()
            val camerasForGridGroup = ArrayList<CameraGroupModel>()

            // Filter down camera list to only cameras that are contained in this group.
            val builder = BoundedCameraGroupModel.BoundedCameraGroupBuilder(group.id, group.name)
            // Ids with no matching camera are skipped, and members keep the group's id order. An
            // id listed twice adds that camera twice.
            group.cameraIds.forEach { feature ->
                val cameraObj: CameraListItem? = cameraList.firstOrNull { isCorrectCamera(it, feature) }

                if (cameraObj != null) {
                    addCameraToGroupings(group, camerasForSingleGroup, camerasForGridGroup, cameraObj, builder)
                }
            }

            // Adds whatever is left in the builder after the last full grid as a final grid.
            if (builder.hasMembers()) {
                camerasForGridGroup.add(builder.createGroup())
            }

            addCameraGroupIfNonEmpty(group.id, camerasForSingleGroup, camerasForGridGroup)
        }

        // Every update resets the selection to the all cameras group.
        singleGroups = allCamerasSingleGroup
        gridGroups = allCamerasGridGroup

        // Assign positions for each group so we can easily retrieve them in the ModelView.
        singleCameraGroupings.keys.forEachIndexed { index, value ->
            positionMap[index] = value
        }
    }

    private fun isCorrectCamera(camera: CameraListItem, feature: CameraId): Boolean {
        // A camera matches only when both deviceId and unitId are equal.
        return camera.deviceId == feature.deviceId && camera.unitId == feature.unitId
    }

    private fun createAllCamerasGroupIfNeeded(tempCameraGroupList: MutableList<CameraGroupItem>, cameraList: List<CameraListItem>, allCamerasDisplayName: String) {
        // If there is no default "All Cameras" group (group type 1), create one
        if (tempCameraGroupList.none { it.groupType == 1 }) {
            val groupListBooleans: MutableList<CameraId> = cameraList.map { CameraId(it.deviceId, it.unitId) }.toMutableList()
            tempCameraGroupList.add(CameraGroupItem(-1, allCamerasDisplayName, 1, groupListBooleans))
        }

    }

    private fun addCameraToGroupings(group: CameraGroupItem, camerasForSingleGroup: ArrayList<CameraGroupModel>, camerasForGridGroup: MutableList<CameraGroupModel>, cameraObj: CameraListItem, builder: BoundedCameraGroupModel.BoundedCameraGroupBuilder) {
        val cameraMember = CameraMemberModel(cameraObj)
        builder.addMember(cameraMember)

        // When the max size of the grid group has been reached, add the built group to the grid groups.
        if (builder.reachedMaxMemberCount()) {
            camerasForGridGroup.add(builder.createGroup())
        }
        // Each camera also gets its own single-member model, which is not marked as a grid
        // subgroup.
        camerasForSingleGroup.add(BoundedCameraGroupModel(group.id, group.name, listOf(cameraMember), false))
    }

    fun setSingleAndGridGroups(position: Int) {
        setGroups(getGroupIdAtPosition(position))
    }

    fun setSingleAndGridGroups(target: CameraGroupModel) {
        setGroups(target.groupId)
    }

    private fun setGroups(groupId: Long) {
        // getValue throws NoSuchElementException when the id has no stored list, for example a
        // group whose cameras were all missing.
        singleGroups = singleCameraGroupings.getValue(groupId)
        gridGroups = gridCameraGroupings.getValue(groupId)
    }

    fun getGroupIdAtPosition(position: Int): Long {
        // Unknown positions fall back to the all cameras group.
        return positionMap[position] ?: allCamerasGroupId
    }

    fun getCameraGroupPosition(groupId: Long): Int {
        // Returns -1 when the group is not stored.
        return singleCameraGroupings.keys.toMutableList().indexOf(groupId)
    }

    fun getSinglePosition(target: CameraGroupModel): Int {
        // Do not allow grids to determine the single position
        if (target.isGridViewSubGroup) {
            return -1
        }

        return setGroupsFromTarget(target, singleCameraGroupings, getSingleCameraGroups())
    }

    fun getAllCamerasCameraGroupModel(target: CameraMemberModel): CameraGroupModel {
        // Falls back to the first camera, and throws when there are none.
        return allCamerasSingleGroup.firstOrNull { it.singleMember == target } ?: allCamerasSingleGroup[0]
    }

    /**
     * Returns the camera group with the given identifier within the given group, or the default
     * grid group when none matches.
     */
    fun getCameraGroupModel(identifier: String?, groupId: Long = allCamerasGroupId, gridView: Boolean? = null): CameraGroupModel {
        // The fallback is the group's first grid, or the overall default grid when the group has
        // none.
        val defaultGroupModel = gridCameraGroupings[groupId]?.get(0) ?: defaultGridCameraGroupModel

        if (identifier.isNullOrEmpty()) {
            return defaultGroupModel
        }

        if (gridView == null) {
            // union keeps order, so singles are matched before grids.
            val searchList = singleCameraGroupings.getOrElse(groupId) { return defaultGroupModel }.union(gridCameraGroupings[groupId] as MutableList<CameraGroupModel>)
            return searchList.firstOrNull { it.identifier == identifier } ?: defaultGroupModel
        }

        return (if (gridView) {
            gridCameraGroupings
        } else {
            singleCameraGroupings
        }).getOrElse(groupId) { return defaultGroupModel }.firstOrNull { it.identifier == identifier } ?: defaultGroupModel
    }

    fun getCameraMemberByMac(macAddress: String): CameraMemberModel? {
        return allCamerasSingleGroup.firstOrNull { it.singleMember.macAddress == macAddress }?.singleMember
    }

    fun isSingleCameraGroupInGrid(camera: CameraMemberModel): Boolean {
        val groupModel = BoundedCameraGroupModel(camera, true)

        return getGridCameraGroups().any { it -> it == groupModel }
    }

    fun getGridPosition(target: CameraGroupModel): Int {
        // Do not allow the singles to set the grid position
        if (!target.isGridViewSubGroup) {
            return -1
        }

        return setGroupsFromTarget(target, gridCameraGroupings, getGridCameraGroups())
    }

    private fun setGroupsFromTarget(model: CameraGroupModel, map: LinkedHashMap<Long, List<CameraGroupModel>>, groups: List<CameraGroupModel>): Int {
        // If we reselected the same camera group that is already highlighted, ignore, used for recreations
        val position = groups.indexOfFirst { e -> e.identifier == model.identifier }
        // The target is already in the current list, so the selection is left unchanged.
        if (position != -1) {
            return position
        } else {
            // This mutates the model, so a negative group id (such as the synthetic -1) maps to
            // the stored all cameras id.
            validateGroupId(model)

            // Must have selected something else, so iterate to find the correct group to set
            val index = map.getOrElse(model.groupId) { return -1 }.indexOfFirst { e -> e.identifier == model.identifier }

            // Update the highlighted group
            if (index != -1) {
                // Switches both the single and grid lists to the target's group.
                setSingleAndGridGroups(model)
            }

            return index
        }
    }

    private fun validateGroupId(model: CameraGroupModel) {
        if (model.groupId < 0) {
            model.groupId = allCamerasGroupId
        }
    }

    fun getGridPosition(camera: CameraMemberModel): Int {
        // Returns -1 when no grid holds the camera.
        return getGridCameraGroups().indexOfFirst { it.contains(camera) }
    }

    fun getSingleCameraGroupModel(position: Int): CameraGroupModel? {
        return getSingleCameraGroups().getOrNull(position)
    }

    fun getGridCameraGroupModel(position: Int): CameraGroupModel? {
        return getGridCameraGroups().getOrNull(position)
    }

    fun setIsInEnhancedMode(macAddress: String, isEnhancedMode: Boolean) {
        // The mac address is matched against the members of the all cameras group. An unmatched
        // address falls through to the default grid group.
        (allCamerasSingleGroup.firstOrNull { it.singleMember.macAddress == macAddress } ?: defaultGridCameraGroupModel)
            .setIsInEnhancedMode(macAddress, isEnhancedMode)
    }

    private fun addCameraGroupIfNonEmpty(groupId: Long, camerasForSingleGroup: List<CameraGroupModel>, camerasForGridGroup: List<CameraGroupModel>) {
        if (camerasForSingleGroup.isNotEmpty()) {
            singleCameraGroupings[groupId] = camerasForSingleGroup
        }

        if (camerasForGridGroup.isNotEmpty()) {
            gridCameraGroupings[groupId] = camerasForGridGroup
        }
    }

    companion object
}
