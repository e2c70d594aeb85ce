/*
 * Wraps a ValueSet that holds ad slot settings under small integer keys, and reads each setting
 * back with a fixed fallback when the set is null or empty. The wrapper also keeps three overrides
 * of its own, for ad count, duration slot type and native ad type, and the matching getters prefer
 * them when they are positive. Slots come in from an AdSlot through toValueSet, from JSON text
 * through toSlot, or from the nested Builder. The Builder fills a ValueSetBuilder and wraps its
 * result. toJson goes back out through the same getters, so overrides and fallbacks end up in the
 * JSON as well.
 */
package com.bytedance.sdk.gromore.proto.valueset;

import android.text.TextUtils;
import android.util.Log;

import com.bykv.openvk.core.proto.utils.ValueSetBuilder;
import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationSplashRequestInfo;

import org.json.JSONObject;

public class AdSlotValueSet {

    /**
     * JSON field names used only by toJson and toSlot; they are separate from the integer keys of
     * the ValueSet, and only KEY_CODE_ID is public.
     */
    private static String KEY_AD_ID = "mAdId";
    private static String KEY_CREATIVE_ID = "mCreativeId";
    public static String KEY_CODE_ID = "mCodeId";
    private static String KEY_EXT = "mExt";
    private static String KEY_IS_AUTO_PLAY = "mIsAutoPlay";
    private static String KEY_IMG_ACCEPTED_WIDTH = "mImgAcceptedWidth";
    private static String KEY_IMG_ACCEPTED_HEIGHT = "mImgAcceptedHeight";
    private static String KEY_EXPRESS_VIEW_ACCEPTED_WIDTH = "mExpressViewAcceptedWidth";
    private static String KEY_EXPRESS_VIEW_ACCEPTED_HEIGHT = "mExpressViewAcceptedHeight";
    private static String KEY_IS_SUPPORT_DEEPLINK = "mSupportDeepLink";
    private static String KEY_IS_SUPPORT_RENDER_CONTROL = "mSupportRenderControl";
    private static String KEY_AD_COUNT = "mAdCount";
    private static String KEY_MEDIA_EXTRA = "mMediaExtra";
    private static String KEY_USER_ID = "mUserID";
    private static String KEY_ORIENTATION = "mOrientation";
    private static String KEY_NATIVE_AD_TYPE = "mNativeAdType";
    private static String KEY_DURATION_SLOT_TYPE = "mDurationSlotType";
    private static String KEY_EXTERNAL_AB_VID = "mExternalABVid";
    private static String KEY_AD_LOAD_SEQ = "mAdLoadSeq";
    private static String KEY_PRIME_RIT = "mPrimeRit";
    private static String KEY_BID_ADM = "mBidAdm";
    private static String KEY_USER_DATA = "mUserData";
    private static String KEY_AD_LOAD_TYPE = "mAdLoadType";

    /**
     * May be null; every getter checks valueNotEmpty before reading, so a null or empty set yields
     * the fallback constants instead of an exception.
     */
    private final ValueSet mValueSet;

    /**
     * -1 marks "not set". The getters use an override only when it is greater than 0, so setting 0
     * or a negative value makes them read the ValueSet again.
     */
    private int mAdCount = -1;
    private int mDurationSlotType = -1;

    private int mNativeAdType = -1;

    private AdSlotValueSet(ValueSet mValueSet) {
        this.mValueSet = mValueSet;
    }

    public static AdSlotValueSet create(ValueSet mValueSet) {
        return new AdSlotValueSet(mValueSet);
    }

    public ValueSet getValueSet() {
        return mValueSet;
    }

    /**
     * Gate shared by every getter: a null set and an empty set are treated the same and both lead
     * to the getter's fallback value.
     */
    private boolean valueNotEmpty() {
        return mValueSet != null && !mValueSet.isEmpty();
    }

    public MediationSplashRequestInfo getMediationSplashRequestInfo() {
        // Object-valued entries sit under large integer keys; the getter returns null when the set
        // is null or empty.
        return valueNotEmpty() ? mValueSet.objectValue(8423, MediationSplashRequestInfo.class) : null;
    }

    public Bridge getLoaderAdapterBridge() {
        return valueNotEmpty() ? mValueSet.objectValue(8302, Bridge.class) : null;
    }

    public String getAdId() {
        return valueNotEmpty() ? mValueSet.stringValue(2) : null;
    }

    public String getCreativeId() {
        return valueNotEmpty() ? mValueSet.stringValue(3) : null;
    }

    public String getExt() {
        return valueNotEmpty() ? mValueSet.stringValue(5) : null;
    }

    public String getCodeId() {
        return valueNotEmpty() ? mValueSet.stringValue(4) : null;
    }

    public boolean isAutoPlay() {
        return valueNotEmpty() && mValueSet.booleanValue(6);
    }

    /**
     * The fallback of 640 here, with 320 for the height, equals the Builder's preset and the
     * default used by toSlot, so an empty slot and a default-built slot report the same image
     * size.
     */
    public int getImgAcceptedWidth() {
        return valueNotEmpty() ? mValueSet.intValue(7) : 640;
    }

    public int getImgAcceptedHeight() {
        return valueNotEmpty() ? mValueSet.intValue(8) : 320;
    }

    /**
     * Width is read from key 10 and height from key 9. toValueSet and
     * Builder.setExpressViewAcceptedSize write them the same way, so the pair stays consistent.
     */
    public float getExpressViewAcceptedWidth() {
        return valueNotEmpty() ? mValueSet.floatValue(10) : 0.0f;
    }

    public float getExpressViewAcceptedHeight() {
        return valueNotEmpty() ? mValueSet.floatValue(9) : 0.0f;
    }

    public boolean isSupportDeepLink() {
        return valueNotEmpty() && mValueSet.booleanValue(11);
    }

    public boolean isSupportRenderConrol() {
        return valueNotEmpty() && mValueSet.booleanValue(12);
    }

    public int timeOut() {
        return valueNotEmpty() ? mValueSet.intValue(17) : 0;
    }

    /**
     * The override wins only when positive. For example, after setAdCount(3) this returns 3
     * whatever key 13 holds; after setAdCount(0) it returns key 13 again, or 0 for an empty set.
     */
    public int getAdCount() {
        if (mAdCount > 0) return mAdCount;
        return valueNotEmpty() ? mValueSet.intValue(13) : 0;
    }

    public String getMediaExtra() {
        return valueNotEmpty() ? mValueSet.stringValue(14) : null;
    }

    public String getUserID() {
        return valueNotEmpty() ? mValueSet.stringValue(15) : null;
    }

    public int getOrientation() {
        return valueNotEmpty() ? mValueSet.intValue(16) : 2;
    }

    /**
     * Has no key of its own: without a positive override it returns getAdType (key 22). toJson
     * therefore stores key 22 under the native ad type name, and toSlot reads that name back into
     * setAdType.
     */
    public int getNativeAdType() {
        if (mNativeAdType > 0) return mNativeAdType;
        return getAdType();

    }

    public int getDurationSlotType() {
        if (mDurationSlotType > 0) return mDurationSlotType;
        return valueNotEmpty() ? mValueSet.intValue(18) : 0;
    }

    /**
     * The array read under key 19 is unboxed by toIntArray; an empty or null set gives a new
     * zero-length array, never null.
     */
    public int[] getExternalABVid() {
        return valueNotEmpty() ? toIntArray(mValueSet.arrayValue(19, int.class)) : new int[0];
    }

    private int[] toIntArray(Integer[] arrays) {
        // Null and zero-length input both give a fresh empty array, so callers can iterate without
        // a null check.
        if ((arrays == null || arrays.length == 0)) return new int[0];
        int[] result = new int[arrays.length];
        for (int i = 0; i < arrays.length; i++) {
            result[i] = arrays[i].intValue();
        }
        return result;
    }

    public int getAdloadSeq() {
        return valueNotEmpty() ? mValueSet.intValue(20) : 0;
    }

    /**
     * Falls back to an empty string rather than null, unlike the other string getters, so toJson
     * always writes this field.
     */
    public String getPrimeRit() {
        return valueNotEmpty() ? mValueSet.stringValue(21) : "";
    }

    public int getAdType() {
        return valueNotEmpty() ? mValueSet.intValue(22) : 0;
    }

    public String getBidAdm() {
        return valueNotEmpty() ? mValueSet.stringValue(23) : null;
    }

    public String getExtraSmartLookParam() {
        return valueNotEmpty() ? mValueSet.stringValue(25) : null;
    }

    public String getUserData() {
        return valueNotEmpty() ? mValueSet.stringValue(26) : null;
    }

    public int getAdLoadType(){
        return valueNotEmpty() ? mValueSet.intValue(24) : 0;
    }

    /**
     * Key 1 is written only by toValueSet's isExpress argument; the Builder has no setter for it,
     * so Builder-made slots report false.
     */
    public boolean isExpress() {
        return valueNotEmpty() && mValueSet.booleanValue(1);
    }

    public IMediationAdSlot getMediationAdSlot() {
        return valueNotEmpty() ? mValueSet.objectValue(8088, IMediationAdSlot.class) : null;
    }

    /**
     * The three setters change only this wrapper's overrides, not the ValueSet. getValueSet does
     * not reflect them, while toString, toJson and the copying Builder constructor see them
     * through the getters.
     */
    public void setDurationSlotType(int durationSlotType) {
        mDurationSlotType = durationSlotType;
    }

    public void setAdCount(int adCount) {
        mAdCount = adCount;
    }

    public void setNativeAdType(int nativeAdType) {
        mNativeAdType = nativeAdType;
    }

    /**
     * Built entirely from the getters, so it shows overrides and fallback values rather than raw
     * ValueSet contents.
     */
    @Override
    public String toString() {
        return "AdSlot{" +
                "mCodeId='" + getCodeId() + '\'' +
                ", mImgAcceptedWidth=" + getImgAcceptedWidth() +
                ", mImgAcceptedHeight=" + getImgAcceptedHeight() +
                ", mExpressViewAcceptedWidth=" + getExpressViewAcceptedWidth() +
                ", mExpressViewAcceptedHeight=" + getExpressViewAcceptedHeight() +
                ", mAdCount=" + getAdCount() +
                ", mSupportDeepLink=" + isSupportDeepLink() +
                ", mSupportRenderControl=" + isSupportRenderConrol() +
                ", mMediaExtra='" + getMediaExtra() + '\'' +
                ", mUserID='" + getUserID() + '\'' +
                ", mOrientation=" + getOrientation() +
                ", mNativeAdType=" + getNativeAdType() +
                ", mIsAutoPlay=" + isAutoPlay() +
                ", mPrimeRit=" + getPrimeRit() +
                ", mAdloadSeq=" + getAdloadSeq() +
                ", mAdId=" + getAdId() +
                ", mCreativeId=" + getCreativeId() +
                ", mExt=" + getExt() +
                ", mUserData=" + getUserData() +
                ", mAdLoadType=" + getAdLoadType() +
                '}';
    }

    public JSONObject toJsonObj() {
        return toJson(this);
    }

    /**
     * Every field goes through its getter. org.json's put removes a key when the value is null, so
     * null strings are simply absent. If a put throws, for example on a non-finite float, the rest
     * of the fields are skipped and the partly filled object is returned.
     */
    public static JSONObject toJson(AdSlotValueSet adSlotValueSet) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_AD_ID, adSlotValueSet.getAdId());
            jsonObject.put(KEY_CREATIVE_ID, adSlotValueSet.getCreativeId());
            jsonObject.put(KEY_EXT, adSlotValueSet.getExt());
            jsonObject.put(KEY_CODE_ID, adSlotValueSet.getCodeId());
            jsonObject.put(KEY_USER_DATA, adSlotValueSet.getUserData());

            jsonObject.put(KEY_IS_AUTO_PLAY, adSlotValueSet.isAutoPlay());
            jsonObject.put(KEY_IMG_ACCEPTED_WIDTH, adSlotValueSet.getImgAcceptedWidth());
            jsonObject.put(KEY_IMG_ACCEPTED_HEIGHT, adSlotValueSet.getImgAcceptedHeight());
            jsonObject.put(KEY_EXPRESS_VIEW_ACCEPTED_WIDTH, adSlotValueSet.getExpressViewAcceptedWidth());
            jsonObject.put(KEY_EXPRESS_VIEW_ACCEPTED_HEIGHT, adSlotValueSet.getExpressViewAcceptedHeight());
            jsonObject.put(KEY_IS_SUPPORT_DEEPLINK, adSlotValueSet.isSupportDeepLink());
            jsonObject.put(KEY_IS_SUPPORT_RENDER_CONTROL, adSlotValueSet.isSupportRenderConrol());
            jsonObject.put(KEY_AD_COUNT, adSlotValueSet.getAdCount());
            jsonObject.put(KEY_MEDIA_EXTRA, adSlotValueSet.getMediaExtra());
            jsonObject.put(KEY_USER_ID, adSlotValueSet.getUserID());
            jsonObject.put(KEY_ORIENTATION, adSlotValueSet.getOrientation());
            jsonObject.put(KEY_NATIVE_AD_TYPE, adSlotValueSet.getNativeAdType());
            jsonObject.put(KEY_DURATION_SLOT_TYPE, adSlotValueSet.getDurationSlotType());
            // The int array is stored as a comma-joined string; toSlot turns it back with
            // stringToIntArray.
            jsonObject.put(KEY_EXTERNAL_AB_VID, intArrayTransformString(adSlotValueSet.getExternalABVid()));
            jsonObject.put(KEY_AD_LOAD_SEQ, adSlotValueSet.getAdloadSeq());
            jsonObject.put(KEY_PRIME_RIT, adSlotValueSet.getPrimeRit());
            jsonObject.put(KEY_BID_ADM, adSlotValueSet.getBidAdm());
            jsonObject.put(KEY_AD_LOAD_TYPE, adSlotValueSet.getAdLoadType());
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Joins with commas and no trailing comma: [3, 5, 7] gives "3,5,7", and an empty array gives
     * "".
     */
    public static String intArrayTransformString(int[] externalABVid) {
        if (externalABVid == null)
            return "";
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < externalABVid.length; i++) {
            // Only elements before the last get a comma after them.
            if (i < externalABVid.length - 1) {
                buffer.append(externalABVid[i] + ",");
            } else {
                buffer.append(externalABVid[i]);
            }
        }
        return buffer.toString();
    }

    /**
     * Reverses toJson. Returns null when the text cannot be parsed as JSON or building throws,
     * because the exception is swallowed before adSlotValueSet is assigned.
     */
    public static AdSlotValueSet toSlot(String slot) {
        AdSlotValueSet adSlotValueSet = null;
        try {
            JSONObject jsonObject = new JSONObject(slot);

            Builder builder = new Builder();
            // A fresh Builder first applies its presets, and every chained setter then writes the
            // parsed value or its default. Ad count defaults to 1 and is clamped to 1..20.
            // optString without a fallback yields "", so the user data and bid keys are stored as
            // empty strings when absent.
            adSlotValueSet = builder.setAdId(jsonObject.optString(KEY_AD_ID, ""))
                    .setCreativeId(jsonObject.optString(KEY_CREATIVE_ID, ""))
                    .setExt(jsonObject.optString(KEY_EXT, ""))
                    .setCodeId(jsonObject.optString(KEY_CODE_ID, ""))
                    .setUserData(jsonObject.optString(KEY_USER_DATA))
                    .setIsAutoPlay(jsonObject.optBoolean(KEY_IS_AUTO_PLAY, true))
                    .setImageAcceptedSize(jsonObject.optInt(KEY_IMG_ACCEPTED_WIDTH, 640),
                            jsonObject.optInt(KEY_IMG_ACCEPTED_HEIGHT, 320))
                    .setExpressViewAcceptedSize(
                            (float) jsonObject.optDouble(KEY_EXPRESS_VIEW_ACCEPTED_WIDTH, 0),
                            (float) jsonObject.optDouble(KEY_EXPRESS_VIEW_ACCEPTED_HEIGHT, 0))
                    .setSupportDeepLink(jsonObject.optBoolean(KEY_IS_SUPPORT_DEEPLINK, true))
                    .setSupportRenderControl(jsonObject.optBoolean(KEY_IS_SUPPORT_RENDER_CONTROL, false))
                    .setAdType(jsonObject.optInt(KEY_NATIVE_AD_TYPE, 0))
                    .setAdLoadType(jsonObject.optInt(KEY_AD_LOAD_TYPE, 0))
                    .setAdCount(jsonObject.optInt(KEY_AD_COUNT, 1))
                    .setMediaExtra(jsonObject.optString(KEY_MEDIA_EXTRA, ""))
                    .setUserID(jsonObject.optString(KEY_USER_ID, ""))
                    .setOrientation(jsonObject.optInt(KEY_ORIENTATION, 2))
                    .setExternalABVid(stringToIntArray(jsonObject.optString(KEY_EXTERNAL_AB_VID, "")))
                    .setAdLoadSeq(jsonObject.optInt(KEY_AD_LOAD_SEQ, 0))
                    .setPrimeRit(jsonObject.optString(KEY_PRIME_RIT, ""))
                    .withBid(jsonObject.optString(KEY_BID_ADM))
                    .build();
            // Duration slot type is not a Builder field, so it becomes the wrapper override after
            // build; a missing value of 0 leaves the override inactive.
            adSlotValueSet.setDurationSlotType(jsonObject.optInt(KEY_DURATION_SLOT_TYPE, 0));
        } catch (Exception e) {
        }
        return adSlotValueSet;
    }

    /**
     * Uses the AdSlot's own ad type for key 22 and marks the slot as not express.
     */
    public static final AdSlotValueSet toValueSet(AdSlot s) {
        return toValueSet(s, s.getAdType(), false);
    }

    public static final AdSlotValueSet toValueSet(AdSlot s, int type) {
        return toValueSet(s, type, false);
    }

    /**
     * Copies the AdSlot field by field into integer keys. The type argument goes to key 22 in
     * place of the AdSlot's value, isExpress goes to key 1, and the load type enum is first mapped
     * to an int by toLoadTypeValue.
     */
    public static final AdSlotValueSet toValueSet(AdSlot s, int type, boolean isExpress) {
        return AdSlotValueSet.create(
                ValueSetBuilder.create()
                        .add(2, s.getAdId())
                        .add(3, s.getCreativeId())
                        .add(26, s.getUserData())
                        .add(5, s.getExt())
                        .add(6, s.isAutoPlay())
                        .add(7, s.getImgAcceptedWidth())
                        .add(8, s.getImgAcceptedHeight())
                        .add(9, s.getExpressViewAcceptedHeight())
                        .add(10, s.getExpressViewAcceptedWidth())
                        .add(11, s.isSupportDeepLink())
                        .add(12, s.isSupportRenderConrol())
                        .add(13, s.getAdCount())
                        .add(14, s.getMediaExtra())
                        .add(15, s.getUserID())
                        .add(16, s.getOrientation())
                        .addArray(19, toIntegerArray(s.getExternalABVid()))
                        .add(20, s.getAdloadSeq())
                        .add(21, s.getPrimeRit())
                        .add(22, type)
                        .add(23, s.getBidAdm())
                        .add(24, toLoadTypeValue(s.getAdLoadType()))
                        .add(1, isExpress)
                        .add(4, s.getCodeId())
                        .build()
        );
    }

    /**
     * LOAD maps to 3 and PRELOAD to 1; null and any other constant map to -1.
     */
    private static final int toLoadTypeValue(TTAdLoadType type) {
        if (type == null) return -1;
        int value = -1;
        switch (type) {
            case LOAD:
                value = 3;
                break;
            case PRELOAD:
                value = 1;
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Splits on commas and parses each piece. A piece that fails to parse stays 0, so "3,x,7"
     * gives [3, 0, 7]. String.split drops trailing empty pieces, so "1,2," gives [1, 2]. Null or
     * "" gives an empty array.
     */
    public static int[] stringToIntArray(String arrayStr) {
        if (TextUtils.isEmpty(arrayStr)) return new int[0];
        String[] arr = arrayStr.split(",");
        int[] ints = new int[arr.length];
        for (int i = 0; i < arr.length; i++) {
            try {
                ints[i] = Integer.parseInt(arr[i]);
            } catch (Exception e) {
            }
        }
        return ints;
    }

    /**
     * Boxes for ValueSetBuilder.addArray; null or empty input gives a zero-length Integer array.
     */
    private static final Integer[] toIntegerArray(int[] its) {
        if (its == null || its.length == 0) return new Integer[0];
        Integer[] result = new Integer[its.length];
        for (int i = 0; i < its.length; i++) {
            result[i] = its[i];
        }
        return result;
    }

    /**
     * Collects key/value pairs in a ValueSetBuilder under the same integer keys the getters read,
     * and build wraps the result in a new AdSlotValueSet whose overrides all start at -1.
     */
    public static class Builder {
        ValueSetBuilder builder;

        /**
         * Presets image size, deep link, ad count, user ID, orientation and auto play, so a slot
         * built without calling those setters still holds these values.
         */
        public Builder() {
            builder = ValueSetBuilder.create();

            // 默认值
            builder.add(7, 640);
            builder.add(8, 320);
            builder.add(11, true);
            builder.add(13, 0);
            builder.add(15, "defaultUser");
            builder.add(16, 2);
            builder.add(6, true);

        }

        /**
         * Copies through the getters, so the original's ad count override and any fallback values
         * are stored as plain values. No presets are applied here. Ad count is clamped again, so
         * an empty original's 0 becomes 1. A null bid from the original leaves key 23 unset.
         */
        public Builder(AdSlotValueSet originalSlot) {
            builder = ValueSetBuilder.create();

            setAdCount(originalSlot.getAdCount())
                    .setAdId(originalSlot.getAdId())
                    .setAdLoadSeq(originalSlot.getAdloadSeq())
                    .setAdType(originalSlot.getAdType())
                    .setCodeId(originalSlot.getCodeId())
                    .setCreativeId(originalSlot.getCreativeId())
                    .setExt(originalSlot.getExt())
                    .setExternalABVid(originalSlot.getExternalABVid())
                    .setImageAcceptedSize(originalSlot.getImgAcceptedWidth(), originalSlot.getImgAcceptedHeight())
                    .setIsAutoPlay(originalSlot.isAutoPlay())
                    .setExpressViewAcceptedSize(originalSlot.getExpressViewAcceptedWidth(), originalSlot.getExpressViewAcceptedHeight())
                    .setOrientation(originalSlot.getOrientation())
                    .setPrimeRit(originalSlot.getPrimeRit())
                    .setUserData(originalSlot.getUserData())
                    .setUserID(originalSlot.getUserID())
                    .setSupportDeepLink(originalSlot.isSupportDeepLink())
                    .withBid(originalSlot.getBidAdm())
                    .setSupportRenderControl(originalSlot.isSupportRenderConrol())
                    .setAdLoadType(originalSlot.getAdLoadType())
                    .setMediaExtra(originalSlot.getMediaExtra());
        }

        /**
         * Writes key 22, which getAdType reads and getNativeAdType falls back to.
         */
        public Builder setAdType(int type) {
            builder.add(22, type);
            return this;
        }

        public Builder setAdId(String adId) {
            builder.add(2, adId);
            return this;
        }

        public Builder setCreativeId(String creativeId) {
            builder.add(3, creativeId);
            return this;
        }

        public Builder setExt(String ext) {
            builder.add(5, ext);
            return this;
        }

        public Builder setIsAutoPlay(boolean isAutoPlay) {
            builder.add(6, isAutoPlay);
            return this;
        }

        public Builder setCodeId(String codeId) {
            builder.add(4, codeId);
            return this;
        }

        public Builder setImageAcceptedSize(int imgAcceptedWidth, int imgAcceptedHeight) {
            builder.add(7, imgAcceptedWidth);
            builder.add(8, imgAcceptedHeight);
            return this;
        }

        /**
         * Width goes to key 10 and height to key 9, matching the getters.
         */
        public Builder setExpressViewAcceptedSize(float expressViewAcceptedWidth, float expressViewAcceptedHeight) {
            builder.add(10, expressViewAcceptedWidth);
            builder.add(9, expressViewAcceptedHeight);
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            builder.add(11, supportDeepLink);
            return this;
        }

        public Builder setSupportRenderControl(boolean supportRenderControl) {
            builder.add(12, supportRenderControl);
            return this;
        }

        /**
         * Clamps to 1..20 and logs when it does: 0 becomes 1, 25 becomes 20, and 5 is kept.
         */
        public Builder setAdCount(int adCount) {
            if (adCount <= 0) {
                adCount = 1;
                Log.i("TT_AD_SDK", "setAdCount: adCount must greater than 0 ");
            }
            if (adCount > 20) {
                Log.i("TT_AD_SDK", "setAdCount: adCount must less than or equal to 20 ");
                adCount = 20;
            }
            builder.add(13, adCount);
            return this;
        }

        public Builder setMediaExtra(String mediaExtra) {
            builder.add(14, mediaExtra);
            return this;
        }

        public Builder setUserID(String userId) {
            builder.add(15, userId);
            return this;
        }

        public Builder setOrientation(int orientation) {
            builder.add(16, orientation);
            return this;
        }

        public Builder setAdLoadSeq(int adLoadSeq) {
            builder.add(20, adLoadSeq);
            return this;
        }

        public Builder setPrimeRit(String primeRit) {
            builder.add(21, primeRit);
            return this;
        }

        public Builder setUserData(String userData) {
            builder.add(26, userData);
            return this;
        }

        /**
         * Varargs; passing null or nothing stores an empty array under key 19.
         */
        public Builder setExternalABVid(int... externalABVid) {
            builder.addArray(19, toIntegerArray(externalABVid));
            return this;
        }

        /**
         * Null leaves key 23 unset, so getBidAdm returns whatever the set lacks; an empty string
         * is stored as is.
         */
        public Builder withBid(String bidAdm) {
            if (bidAdm == null) {
                return this;
            }
            builder.add(23, bidAdm);
            return this;
        }

        public Builder setAdLoadType(int adLoadType) {
            builder.add(24, adLoadType);
            return this;
        }

        /**
         * Overrides on the new wrapper start unset, so a duration slot type must be applied with
         * setDurationSlotType after building, as toSlot does.
         */
        public AdSlotValueSet build() {
            return AdSlotValueSet.create(builder.build());
        }
    }

}
