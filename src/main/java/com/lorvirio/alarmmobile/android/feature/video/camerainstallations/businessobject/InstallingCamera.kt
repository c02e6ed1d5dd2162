/*
 * Holds the changing state of one camera going through installation, and passes it between Android
 * components as a Parcel. That state covers progress, messages, retry and restart flags, its list
 * item and the post-installation step wrappers. The Parcel constructor reads fields in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor.
 * Equality and hashing cover the constructor values. The post-installation step list is built
 * lazily from the wrappers and is left out of both.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject

import android.os.Parcel
import android.os.Parcelable
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStep
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepFactory
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.postinstallationsteps.PostInstallationStepWrapper
import com.lorvirio.alarmmobile.android.util.ParcelableKt
import com.lorvirio.alarmmobile.android.util.compatReadBoolean
import com.lorvirio.alarmmobile.android.util.compatWriteBoolean
import com.lorvirio.alarmmobile.android.util.readStringOrEmpty
import com.lorvirio.alarmmobile.android.util.readTypedArrayListOrEmpty
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem

/**
 * Holder for installing cameras in the camera install loop
 */
class InstallingCamera(
        var isInstalledFinished: Boolean = false,
        var isInstallSuccess: Boolean = false,
        var progress: Int = 0,
        var deviceName: String = "",
        private val _identifier: String = "",
        var modelName: String = "",
        var statusMessage: String = "",
        var errorHandlingMessage: String = "",
        var canRestartInstallation: Boolean = false,
        var canRetryInstallation: Boolean = false,
        var postInstallationStepsWrapper: List<PostInstallationStepWrapper> = emptyList(),
        var cameraListItem: CameraListItem = CameraListItem())
    : ParcelableKt {

    /**
     * Starts as the constructor's _identifier with its case unchanged, because the initializer
     * does not run the setter; only later assignments are upper-cased, e.g. setting "ab12" stores
     * "AB12".
     */
    var identifier: String = _identifier
        set(value) {
            field = value.uppercase()
        }

    // Generated once from the wrappers on first access
    val postInstallationSteps: List<PostInstallationStep> by lazy {
        // Because the result is cached, assigning a new postInstallationStepsWrapper later does
        // not change this list.
        PostInstallationStepFactory.generatePostInstallationStepList(postInstallationStepsWrapper)
    }

    /**
     * Finished with isInstallSuccess false gives true; an unfinished camera gives false whatever
     * isInstallSuccess holds.
     */
    fun isErrorState(): Boolean = isInstalledFinished && !isInstallSuccess

    /**
     * Reads values in the same order writeToParcel writes them, so reordering either side shifts
     * every later field. A null CameraListItem from the parcel is replaced with a default instance
     * so the property stays non-null.
     */
    constructor(parcel: Parcel) : this(
            parcel.compatReadBoolean(),
            parcel.compatReadBoolean(),
            parcel.readInt(),
            parcel.readStringOrEmpty(),
            parcel.readStringOrEmpty(),
            parcel.readStringOrEmpty(),
            parcel.readStringOrEmpty(),
            parcel.readStringOrEmpty(),
            parcel.compatReadBoolean(),
            parcel.compatReadBoolean(),
            parcel.readTypedArrayListOrEmpty(PostInstallationStepWrapper.CREATOR),
            parcel.readParcelable(CameraListItem::class.java.classLoader) ?: CameraListItem()) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.compatWriteBoolean(isInstalledFinished)
        dest.compatWriteBoolean(isInstallSuccess)
        dest.writeInt(progress)
        dest.writeString(deviceName)
        // Writes the current identifier, so a value upper-cased through the setter becomes the
        // restored instance's _identifier.
        dest.writeString(identifier)
        dest.writeString(modelName)
        dest.writeString(statusMessage)
        dest.writeString(errorHandlingMessage)
        dest.compatWriteBoolean(canRestartInstallation)
        dest.compatWriteBoolean(canRetryInstallation)
        dest.writeTypedList(postInstallationStepsWrapper)
        dest.writeParcelable(cameraListItem, flags)
    }

    /**
     * Compares every constructor field, using _identifier rather than the current identifier, so a
     * later assignment through the identifier setter does not change equality.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
                || (other as? InstallingCamera)?.let {
                this.isInstalledFinished == it.isInstalledFinished
                        && this.isInstallSuccess == it.isInstallSuccess
                        && this.progress == it.progress
                        && this.deviceName == it.deviceName
                        && this._identifier == it._identifier
                        && this.modelName == it.modelName
                        && this.statusMessage == it.statusMessage
                        && this.errorHandlingMessage == it.errorHandlingMessage
                        && this.canRestartInstallation == it.canRestartInstallation
                        && this.canRetryInstallation == it.canRetryInstallation
                        && this.postInstallationStepsWrapper == it.postInstallationStepsWrapper
                        && this.cameraListItem == it.cameraListItem
                // postInstallationSteps is not compared.
            }
                ?: false
    }

    /**
     * Folds the same fields that equals compares, multiplying by 31 at each step and counting
     * booleans as 1 or 0, so equal objects give the same hash. For example, finished=true and
     * success=false give 31*1+0 = 31 before progress is added.
     */
    override fun hashCode(): Int {
        var result = if (isInstalledFinished) 1 else 0
        result = 31 * result + (if (isInstallSuccess) 1 else 0)
        result = 31 * result + progress.hashCode()
        result = 31 * result + deviceName.hashCode()
        result = 31 * result + _identifier.hashCode()
        result = 31 * result + modelName.hashCode()
        result = 31 * result + statusMessage.hashCode()
        result = 31 * result + errorHandlingMessage.hashCode()
        result = 31 * result + (if (canRestartInstallation) 1 else 0)
        result = 31 * result + (if (canRetryInstallation) 1 else 0)
        result = 31 * result + postInstallationStepsWrapper.hashCode()
        result = 31 * result + cameraListItem.hashCode()
        return result
    }

    override fun toString(): String {
        return "InstallingCamera(isInstalledFinished=$isInstalledFinished" +
                ", isInstallSuccess=$isInstallSuccess, progress=$progress" +
                ", deviceName=$deviceName, _identifier=$_identifier" +
                ", modelName=$modelName, statusMessage=$statusMessage" +
                ", errorHandlingMessage=$errorHandlingMessage" +
                ", canRestartInstallation=$canRestartInstallation" +
                ", canRetryInstallation=$canRetryInstallation" +
                ", postInstallationStepsWrapper=$postInstallationStepsWrapper" +
                ", cameraListItem=$cameraListItem)"
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<InstallingCamera> = object : Parcelable.Creator<InstallingCamera> {
            override fun createFromParcel(parcel: Parcel): InstallingCamera {
                return InstallingCamera(parcel)
            }

            override fun newArray(size: Int): Array<InstallingCamera?> {
                return arrayOfNulls(size)
            }
        }
    }
}
