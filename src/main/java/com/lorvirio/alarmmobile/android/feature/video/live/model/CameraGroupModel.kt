/*
 * Abstract base for a group of camera members, kept in insertion order in a private list that
 * subclasses can only extend through addMember. singleMember, singleGroup, viewType in its
 * single-camera case and setIsInEnhancedMode all read only the first member. Equality requires the
 * same runtime class, the same isGridViewSubGroup and equal member lists.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum

abstract class CameraGroupModel {
    var groupId: Long = -1
    var groupName: String = ""
    private val cameraMembers: MutableList<CameraMemberModel>

    init {
        cameraMembers = ArrayList(1)
    }

    /**
     * Throws IndexOutOfBoundsException when the group has no members.
     */
    val singleMember: CameraMemberModel
        get() = cameraMembers[0]

    val allMembers: List<CameraMemberModel>
        get() = cameraMembers

    val singleGroup: CameraGroupModel
        get() = BoundedCameraGroupModel(groupId, groupName, listOf(singleMember), false)

    abstract val identifier: String

    val viewType: VideoViewHolderTypeEnum
        get() = if (isSingleCameraGroup) singleMember.viewType else VideoViewHolderTypeEnum.CAMERA

    open fun addMember(camera: CameraMemberModel) {
        cameraMembers.add(camera)
    }

    abstract val isGridViewSubGroup: Boolean

    fun contains(model: CameraMemberModel): Boolean {
        return allMembers.any { it == model }
    }

    val isSingleCameraGroup: Boolean
        get() = cameraMembers.size == 1

    /**
     * Checks only the first member; returns true once its MAC address matches and the mode has
     * been set on it.
     */
    fun setIsInEnhancedMode(macAddress: String, enhancedMode: Boolean): Boolean {
        val member = singleMember
        if (member.macAddress == macAddress) {
            member.setIsInEnhancedMode(enhancedMode)
            return true
        }
        return false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val model = other as CameraGroupModel
        return isGridViewSubGroup == model.isGridViewSubGroup && cameraMembers == model.cameraMembers
    }

    /**
     * Uses only the members, which stays consistent with equals because equal groups have equal
     * member lists.
     */
    override fun hashCode(): Int {
        return cameraMembers.hashCode()
    }

    override fun toString(): String {
        return "CameraGroupModel{mCameraMembers=$cameraMembers}"
    }
}
