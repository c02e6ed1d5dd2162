/*
 * Carries a dealer's branding as deserialized by Moshi from a JSON payload and, when processed,
 * copies it into the application's branding manager. Each property maps one PascalCase JSON key,
 * and a key that is not sent leaves its default: null for logos, 0 for ints, false for flags.
 * process first runs the base handling and then does nothing more unless FoundNewBranding is true.
 * In that case each logo is either set from its hex string or cleared, and the messages, dealer
 * id, colors, hash code, footer state and commercial flag are all overwritten.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.util.ModelManager
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GetDealerBrandingResponse : BaseResponse() {

    @Json(name = "AndroidLoginLogo")
    var androidLoginLogo: String? = null

    @Json(name = "ApplicationLogo")
    var applicationLogo: String? = null

    @Json(name = "ApplicationLogoDark")
    var applicationLogoDark: String? = null

    @Json(name = "ApplicationIcon")
    var applicationIcon: String? = null

    @Json(name = "FoundNewBranding")
    var foundNewBranding: Boolean = false

    @Json(name = "ApplicationRibbonName")
    lateinit var applicationRibbonName: String

    @Json(name = "AndroidFooterLogo")
    var androidFooterLogo: String? = null

    /**
     * This and InsufficientServicePlanMessage must be present whenever FoundNewBranding is true,
     * because process reads both then and reading an unset lateinit property throws.
     */
    @Json(name = "LegalAgreementsMessage")
    lateinit var legalAgreementsMessage: String

    @Json(name = "InsufficientServicePlanMessage")
    lateinit var insufficientServicePlanMessage: String

    @Json(name = "DealerId")
    var dealerId: Int = 0

    @Json(name = "DealerName")
    lateinit var dealerName: String

    /**
     * Colors arrive as plain ints defaulting to 0, and process passes each one through unchanged,
     * so a color key missing from a new-branding payload overwrites the stored color with 0.
     */
    @Json(name = "PrimaryColor")
    var primaryColor: Int = 0

    @Json(name = "PrimaryColorDark")
    var primaryColorDark: Int = 0

    @Json(name = "PrimaryColorHighContrast")
    var primaryColorHighContrast: Int = 0

    @Json(name = "PrimaryColorDarkHighContrast")
    var primaryColorDarkHighContrast: Int = 0

    @Json(name = "AccentColor")
    var accentColor: Int = 0

    @Json(name = "AccentColorDark")
    var accentColorDark: Int = 0

    @Json(name = "AccentColorHighContrast")
    var accentColorHighContrast: Int = 0

    @Json(name = "AccentColorDarkHighContrast")
    var accentColorDarkHighContrast: Int = 0

    @Json(name = "ToolbarTextColor")
    var toolbarTextColor: Int = 0

    @Json(name = "ActionColor")
    var actionColor: Int = 0

    @Json(name = "ActionColorDark")
    var actionColorDark: Int = 0

    @Json(name = "ActionColorHighContrast")
    var actionColorHighContrast: Int = 0

    @Json(name = "ActionColorDarkHighContrast")
    var actionColorDarkHighContrast: Int = 0

    @Json(name = "HashCode")
    var hashCode: Int = 0

    @Json(name = "ApplicationLogoBackgroundColor")
    var applicationLogoBackgroundColor: Int = 0

    @Json(name = "ApplicationLogoBottomBorderColor")
    var applicationLogoBottomBorderColor: Int = 0

    @Json(name = "IsCommercial")
    var isCommercial: Boolean = false

    /**
     * Raw integer form of the footer state, which is the form Moshi fills; it defaults to the
     * DEFAULT entry's value.
     */
    @Json(name = "PoweredByFooterState")
    var poweredByFooterStateValue: Int = PoweredByFooterState.DEFAULT.value
    /**
     * Typed view over poweredByFooterStateValue: reading converts the stored int through
     * Converter.fromInt, and writing stores the entry's value, so the two stay in step.
     */
    var poweredByFooterState: PoweredByFooterState
        get() {
            return PoweredByFooterState.Converter.fromInt(poweredByFooterStateValue)
        }
        set(state) {
            poweredByFooterStateValue = state.value
        }

    override fun process(application: AlarmApplication?, modelManager: ModelManager, msaManager: IMultiSystemAccessManager?) {
        super.process(application, modelManager, msaManager)
        // Throws if application is null; it is dereferenced before the FoundNewBranding check, so
        // even a no-change response needs it.
        val brandingManager = application!!.brandingManager

        // Save branding if the response is not a "FoundNewBranding=false" message.
        if (foundNewBranding) {
            val androidLogo = androidLoginLogo
            if (BaseStringUtils.isNullOrEmpty(androidLogo)) {
                brandingManager.clearLoginLogo()
            } else {
                // Each logo follows the same pattern: null or empty clears the stored image, and
                // anything else is passed through BaseStringUtils.fromHex before being set, so a
                // payload that omits a logo removes the current one.
                brandingManager.setLoginLogo(BaseStringUtils.fromHex(androidLogo))
            }

            val headerLogo = applicationLogo
            if (BaseStringUtils.isNullOrEmpty(headerLogo)) {
                brandingManager.clearHeaderLogo()
            } else {
                brandingManager.setHeaderLogo(BaseStringUtils.fromHex(headerLogo))
            }

            val headerLogoDark = applicationLogoDark
            if (BaseStringUtils.isNullOrEmpty(headerLogoDark)) {
                brandingManager.clearHeaderLogoDark()
            } else {
                brandingManager.setHeaderLogoDark(BaseStringUtils.fromHex(headerLogoDark))
            }
            val androidFooter = androidFooterLogo
            if (BaseStringUtils.isNullOrEmpty(androidFooter)) {
                brandingManager.clearFooterLogo()
            } else {
                brandingManager.setFooterLogo(BaseStringUtils.fromHex(androidFooter))
            }
            brandingManager.setLegalAgreementsMessage(legalAgreementsMessage)
            brandingManager.insufficientServicePlanMessage = insufficientServicePlanMessage

            brandingManager.setDealerId(dealerId)
            brandingManager.setPrimaryColor(primaryColor)
            brandingManager.setPrimaryColorDark(primaryColorDark)
            brandingManager.setPrimaryColorHighContrast(primaryColorHighContrast)
            brandingManager.setPrimaryColorDarkHighContrast(primaryColorDarkHighContrast)
            brandingManager.accentColor = accentColor
            brandingManager.setAccentColorDark(accentColorDark)
            brandingManager.setAccentColorHighContrast(accentColorHighContrast)
            brandingManager.setAccentColorDarkHighContrast(accentColorDarkHighContrast)
            brandingManager.actionColor = actionColor
            brandingManager.setActionColorDark(actionColorDark)
            brandingManager.setActionColorHighContrast(actionColorHighContrast)
            brandingManager.setActionColorDarkHighContrast(actionColorDarkHighContrast)
            brandingManager.setToolbarTextColor(toolbarTextColor)
            brandingManager.setHashCode(hashCode)
            // Goes through the typed getter, so the manager receives the converted enum rather
            // than the raw int.
            brandingManager.setPoweredByFooterState(poweredByFooterState)

            brandingManager.setIsCommercial(isCommercial)
        }
    }

    /**
     * Unconditionally returns false, opting this response out of caching.
     */
    override fun shouldCacheResponse(): Boolean {
        return false
    }

    companion object
}
