package com.seltenix.pay;

import com.rallafen.pay.BasePlatfromPay;
import com.seltenix.googlepay.GooglePlayHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Picks the pay platform behind {@link com.seltenix.fb.Platform}: this build pays through Google Play.
 */
public class PayInstance {
    /**
     * This is always Google Play, whatever the activity; the activity is only passed on to
     * GooglePlayHelper.
     */
    public static BasePlatfromPay getPlatformInstance(Cocos2dxActivity activity) {
        return GooglePlayHelper.getInstance(activity);
    }
}
