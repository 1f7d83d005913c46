/*
 * Stand-in for AppLovin's interstitial ad dialog (the SDK is not shipped here): showAndRender puts
 * up the placeholder of the loaded ad (a bottom strip for a BANNER ad, else full screen; see
 * com.seltenix.stubs.AdScreen) and reports adDisplayed, a click on it adClicked, and its closing or dismiss() adHidden.
 */
package com.applovin.adview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.seltenix.stubs.AdScreen;

public class AppLovinInterstitialAdDialog {
    /** The colour of AppLovin's placeholders. */
    static final int COLOR = Color.rgb(0, 120, 200);

    private final Context context;
    private AppLovinAdDisplayListener displayListener;
    private AppLovinAdClickListener clickListener;
    private Dialog shown;

    AppLovinInterstitialAdDialog(Context context) {
        this.context = context;
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    /** Shows ad unless there is none or one is on screen already. */
    public void showAndRender(final AppLovinAd ad) {
        if (ad == null || shown != null) {
            return;
        }
        shown = AdScreen.show(context, "AppLovin ad", COLOR, ad.getSize() == AppLovinAdSize.BANNER, () -> {
            if (clickListener != null) {
                clickListener.adClicked(ad);
            }
        }, () -> {
            shown = null;
            if (displayListener != null) {
                displayListener.adHidden(ad);
            }
        });
        if (displayListener != null) {
            displayListener.adDisplayed(ad);
        }
    }

    public void dismiss() {
        if (shown != null) {
            shown.dismiss();
        }
    }
}
