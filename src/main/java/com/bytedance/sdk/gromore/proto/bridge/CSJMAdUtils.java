/*
 * Converts between the two ad-API shapes that the banner bridge and loader use. GM eCPM records
 * become MediationAdEcpmInfo objects, mediation view binders become GMViewBinder objects, and an
 * AdSlot's orientation is reduced to one of two values. The methods are static and keep no state.
 * Both object converters return null for null input, which lets callers filter out missing
 * records.
 */
package com.bytedance.sdk.gromore.proto.bridge;

import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;

public class CSJMAdUtils {
    /**
     * Copies fifteen getters positionally into the MediationAdEcpmInfo constructor, so the
     * argument order must track that constructor's parameter order. Null input yields null, and
     * the bridge's list builders skip it.
     */
    public static MediationAdEcpmInfo getCSJMAdEcpmInfo(GMAdEcpmInfo gmAdEcpmInfo) {
        if (gmAdEcpmInfo != null) {
            return new MediationAdEcpmInfo(gmAdEcpmInfo.getAdNetworkPlatformName(), gmAdEcpmInfo.getCustomAdNetworkPlatformName(),
                        gmAdEcpmInfo.getAdNetworkRitId(), gmAdEcpmInfo.getLevelTag(), gmAdEcpmInfo.getPreEcpm(),
                        gmAdEcpmInfo.getReqBiddingType(), gmAdEcpmInfo.getErrorMsg(), gmAdEcpmInfo.getRequestId(),
                        gmAdEcpmInfo.getRitType(), gmAdEcpmInfo.getSegmentId(), gmAdEcpmInfo.getChannel(), gmAdEcpmInfo.getSubChannel(),
                        gmAdEcpmInfo.getAbTestId(), gmAdEcpmInfo.getScenarioId(), gmAdEcpmInfo.getCustomData());
        }

        return null;
    }

    /**
     * For example, an AdSlot reporting 0 or 3 yields 1; only an exact 2 passes through unchanged.
     */
    public static int getOrientation(AdSlot adSlot) {
        int orientation;
        // 2 is horizontal; anything else is treated as vertical (1)
        if (adSlot.getOrientation() == 2) {
            orientation = 2;
        } else {
            orientation = 1;
        }

        return orientation;
    }

    /**
     * Rebuilds the binder field by field through GMViewBinder.Builder, seeded with layoutId and
     * carrying the extras map. A null binder gives null rather than an empty binder.
     */
    public static GMViewBinder getGMViewBinder(MediationViewBinder binder) {
        if (binder != null) {
            return new GMViewBinder.Builder(binder.layoutId)
                    .addExtras(binder.extras)
                    .callToActionId(binder.callToActionId)
                    .groupImage1Id(binder.groupImage1Id)
                    .groupImage2Id(binder.groupImage2Id)
                    .groupImage3Id(binder.groupImage3Id)
                    .descriptionTextId(binder.decriptionTextId)
                    .logoLayoutId(binder.logoLayoutId)
                    .mainImageId(binder.mainImageId)
                    .mediaViewIdId(binder.mediaViewId)
                    .sourceId(binder.sourceId)
                    .iconImageId(binder.iconImageId)
                    .titleId(binder.titleId)
                    .build();
        }

        return null;
    }
}
