/*
 * Runs one banner slot for a Cocos2d-x activity, fed by up to four ad networks (AdMob, StartApp,
 * AppLovin, Facebook), with all state held in static fields. Init builds each enabled network's
 * banner on the UI thread and stacks the view-based ones in one RelativeLayout overlay. Load then
 * requests ads, and a network whose request fails is retried through DelayLoad after 15 seconds.
 * Each network's listener sets its own ready flag, and Show reveals one ready banner, picked by a
 * fixed order or by Protocol.getSortBannerAdList. onCreate replays Init, Load and Show from the
 * recorded flags after the activity is rebuilt.
 */
package com.seltenix.advertisement;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.seltenix.frame.utils.Log;
import com.startapp.android.publish.banner.Banner;
import com.startapp.android.publish.banner.BannerListener;
import com.umeng.analytics.UMMobclickController;

import java.util.ArrayList;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class BannerAd {

    private static String TAG = BannerAd.class.getName();
    /**
     * Both values are read once, when the class is first loaded, so Protocol.sActivity must
     * already be set by then. They are not updated when Init later replaces Protocol.sActivity.
     */
    private static String packagename = Protocol.sActivity.getPackageName();
    private static Resources resources = Protocol.sActivity.getResources();

    /**
     * Milliseconds DelayLoad waits before it requests a failed network again.
     */
    private static long LOAD_INTERVAL_TIME      = 15000; // delay to load
    /**
     * Milliseconds Load waits before its first requests once loading is allowed.
     */
    private static long First_LOAD_INTERVAL_TIME = 1000;// first delay to load
    /**
     * Polling interval in milliseconds, used while Protocol.isAllowAd or Protocol.isOnForeground
     * holds loading back.
     */
    private static long JUDGE_ALLOW_LOAD_INTERVAL_TIME      = 15000; // delay to load

    /**
     * Layout that Init uses when it first adds the banner views. SetPosition builds its own params
     * instead of changing this one.
     */
    private static RelativeLayout.LayoutParams params;
    private static RelativeLayout sLayout;

    /**
     * Codes passed to DelayLoad to pick which network to request again. StartApp has no code
     * because its listener never calls DelayLoad.
     */
    private static final int LOAD_ADMOB    = 1;
    private static final int LOAD_APPLOVIN = 2;
    private static final int LOAD_FACEBOOK = 3;


    /**
     * Set by Show and cleared by Hide and Destroy. While it is true, the AdMob and Facebook load
     * callbacks reveal a newly loaded banner.
     */
    public static boolean isShow              = false;
    /**
     * Per-network ready flags. Load callbacks set them, each load method clears its own flag
     * before a new request, and Destroy clears them all.
     */
    public static boolean isAdBannerHasReady      = false;
    public static boolean isStartBannerHasReady   = false;
    private static boolean applovinBannerHasReady = false;
    private static boolean isFacebookBannerHasReady = false;
    /**
     * True once any banner has been revealed. Every reveal path checks it first, so at most one
     * banner is made visible at a time. Hide and AppLovin's adHidden clear it, and onCreate uses
     * it to decide whether to show again.
     */
    public static boolean isBannerhasShow    = false;
    /**
     * Both flags let onCreate repeat Init and Load for a new activity. isAlreadyInit becomes true
     * only when Init's posted runnable runs, not when Init is called.
     */
    public static boolean isAlreadyInit      = false;
    public static boolean isAlreadyLoad      = false;

    static final String TAGBANNER   =   "BANNER_TEST";

    //startapp
    private static Banner sStartAppBanner                   =   null;
    //applovin
    private static AppLovinInterstitialAdDialog sApplovinBanner  =   null;
    /**
     * Last ad delivered by sAppLovinLoadListener. Each new load replaces it, and Show passes it to
     * showAndRender.
     */
    private static AppLovinAd applovinAd;

    private static AdView sAdView = null;
    private static com.facebook.ads.AdView sFacebookBanner = null;


    //monitor startapp
    private static BannerListener sStartAppBannerListener = new BannerListener()
    {
        @Override
        public void onReceiveAd(View view) {
            Log.i(TAGBANNER, "StartAppOnReceiveAd: ");
            UMMobclickController.event("StartApp_BannerAd_OnAdLoaded", null);
            isStartBannerHasReady = true;
            // The StartApp banner is hidden if Show has not been requested, or if another banner
            // already holds the slot. Otherwise it is left in place and claims the slot by setting
            // isBannerhasShow.
            if (true != isShow)
            {
                sStartAppBanner.hideBanner();
            }else
            if (true == isBannerhasShow)
            {
                sStartAppBanner.hideBanner();
            }
            else
            {
                isBannerhasShow = true;
            }
        }

        @Override
        public void onFailedToReceiveAd(View view) {
            Log.e(TAGBANNER, "StartAppFailedReceiveAd: "+ view);
            UMMobclickController.event("StartApp_BannerAd_OnAdFailedToLoad","BannerHtml");
        }

        @Override
        public void onClick(View view) {
            UMMobclickController.event("StartApp_BannerAd_OnAdClicked", null);
        }};

    //monitor applovin
    private static AppLovinAdDisplayListener appLovinDisplayListener = new AppLovinAdDisplayListener()  {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            UMMobclickController.event("AppLovinBanner_onDisplay", null);
            Log.i(TAGBANNER, "ApplovinBanner Displayed: ");
            // Displaying the dialog also marks AppLovin ready, on top of the flag the load
            // listener sets.
            applovinBannerHasReady = true;
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            // Closing the AppLovin dialog frees the slot, so a later Show can reveal any ready
            // banner.
            isBannerhasShow = false;
            UMMobclickController.event("Applovin_BannerAd_OnAdClosed", null);
        }
    };


    //monitor admob
    private static AdListener sAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            UMMobclickController.event("Admob_BannerAd_OnAdLoaded", null);
            isAdBannerHasReady = true;
            // If Show was called before this load finished and no banner is up yet, the banner is
            // revealed here at once.
            if (true == isShow)
            {
                if (true != isBannerhasShow)
                {
                    isBannerhasShow = true;
                    sAdView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAdFailedToLoad(int error) {
             Log.e(TAG, "admob监听  横幅广告加载失败！  错误信息为：" + error);
            UMMobclickController.event("Admob_BannerAd_OnAdFailedToLoad", String.valueOf(error));
            // The retry goes through DelayLoad, so it is still subject to the allow and foreground
            // checks.
            DelayLoad(LOAD_ADMOB);
        }

        @Override
        public void onAdOpened() {
            UMMobclickController.event("Admob_BannerAd_OnAdOpened", null);
        }

        @Override
        public void onAdClosed() {
            UMMobclickController.event("Admob_BannerAd_OnAdClosed", null);
        }

        @Override
        public void onAdLeftApplication() {
            UMMobclickController.event("Admob_BannerAd_OnAdClicked", null);
        }

    };
    //monitory applovin
    private static AppLovinAdLoadListener sAppLovinLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            Log.i(TAGBANNER, "AppLovin BannerAd received ");
            UMMobclickController.event("Applovin_BannerAd_OnAdReceived", null);
            applovinAd = ad;
            applovinBannerHasReady = true;
            // Unlike AdMob and Facebook, the AppLovin banner is not revealed here even if isShow
            // is true. It waits for Show, and native code is notified through a custom event
            // instead.
            Cocos2dxHelper.sendCustomEventToCpp("onBannerAdReceive");
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            Log.e(TAGBANNER, "FailloadAppLovinBanner: " + errorCode);
            UMMobclickController.event("Applovin_BannerAd_OnAdFailedToLoad", String.valueOf(errorCode));
            DelayLoad(LOAD_APPLOVIN);
        }
    };

    //monitor facebook
    private static com.facebook.ads.AdListener sFacebookListener = new com.facebook.ads.AdListener() {

        @Override
        public void onError(Ad ad, AdError error) {
            Log.e(TAG, "facebook监听  横幅广告加载失败！  错误码为：" + error.getErrorCode());
            Log.e(TAG, "facebook监听  横幅广告加载失败！  错误信息为：" + error.getErrorMessage());
            // Reported under Facebook's own event name; the retry that follows targets Facebook.
            UMMobclickController.event("Facebook_BannerAd_OnAdFailedToLoad", String.valueOf(error.getErrorCode()));
            // The Facebook request is retried after LOAD_INTERVAL_TIME through DelayLoad.
            DelayLoad(LOAD_FACEBOOK);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            Log.i(TAGBANNER, "Facebook BannerAd received ");
            UMMobclickController.event("Facebook_BannerAd_OnAdReceived", null);
            isFacebookBannerHasReady = true;
            // Same reveal rule as AdMob: show at once only if Show is pending and the slot is
            // empty.
            if (true == isShow)
            {
                if (true != isBannerhasShow)
                {
                    isBannerhasShow = true;
                    sFacebookBanner.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onAdClicked(Ad ad) {
            UMMobclickController.event("Facebook_BannerAd_OnAdClicked", null);
        }
    };

    public static void Init(){

        Log.d(TAG, "测试调用banner的初始化");

        // All view creation is posted to the UI thread, so the views do not exist yet when Init
        // returns.
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                isAlreadyInit = true;

                // The activity is read again from Cocos2dxHelper, so a rebuilt activity replaces
                // the one stored in Protocol.sActivity.
                final Cocos2dxActivity sActivity = (Cocos2dxActivity) Cocos2dxHelper.getActivity();
                Protocol.sActivity = sActivity;

                boolean enableadmob = Protocol.isOpen("enable_admob_banner_ad", "enable_admob_banner_ad");
                Log.i(BannerAd.class.getName(), "enable_ad mob_ban ner_ad : " + enableadmob);
                // Each network is created only if its remote switch is on, its keys are present
                // and its object is still null, so repeated Init calls never create duplicates.
                // AdMob starts GONE and stays hidden until a load callback or Show reveals it.
                if(enableadmob && Protocol.sAdRequest != null && sAdView == null) {

                    sAdView = new AdView(sActivity);
                    sAdView.setAdUnitId(Protocol.sAdmobAppKey);
                    sAdView.setAdSize(AdSize.SMART_BANNER);
                    sAdView.setVisibility(View.GONE);
                    sAdView.setAdListener(sAdListener);
                }

                boolean enablestartapp = Protocol.isOpen("enable_starapp_banner_ad", "enable_starapp_banner_ad");
                Log.i(BannerAd.class.getName(), "enable_starapp_banner_ad : " + enablestartapp);
                if(enablestartapp && !TextUtils.isEmpty(Protocol.sStartappDeveloperId) && !TextUtils.isEmpty(Protocol.sStartappAppKey)&& sStartAppBanner == null){
                    Log.i(TAGBANNER, "StartAppBanner");
                    sStartAppBanner = new Banner(sActivity,sStartAppBannerListener);
                }

                boolean enableapplovin  = Protocol.isOpen("enable_applovin_banner_ad", "enable_applovin_banner_ad");
                if(enableapplovin  && !TextUtils.isEmpty(Protocol.sApplovinAppKey)&& sApplovinBanner == null){
                    AppLovinSdk mApplovinSdk;
                    mApplovinSdk = AppLovinSdk.getInstance(sActivity.getApplicationContext());
                    // The AppLovin banner is a dialog rather than a view, so it is never added to
                    // sLayout and SetPosition does not move it.
                    sApplovinBanner = AppLovinInterstitialAd.create(mApplovinSdk, sActivity);
                    sApplovinBanner.setAdDisplayListener(appLovinDisplayListener);
                    Log.i(TAGBANNER, "startAppLovinBanner");
                }

                boolean enablefacebook = Protocol.isOpen("enable_facebook_banner_ad", "enable_facebook_banner_ad");
                if(enablefacebook  && !TextUtils.isEmpty(Protocol.sFacebookBannerId)&& sFacebookBanner == null){
                    sFacebookBanner = new com.facebook.ads.AdView(sActivity.getApplicationContext(), Protocol.sFacebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                    sFacebookBanner.setAdListener(sFacebookListener);
                    // Facebook starts INVISIBLE, which keeps its layout space, while Hide later
                    // sets GONE.
                    sFacebookBanner.setVisibility(View.INVISIBLE);
                    Log.i(TAGBANNER, "startAppLovinBanner");
                }



                // The overlay is built only while sLayout is null. A view created by a later Init
                // while sLayout still exists is not added here.
                if(sLayout == null){

                    params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    // All views share the same top-center params, so they overlap. isBannerhasShow
                    // keeps only one of them revealed.
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                    sLayout = new RelativeLayout(sActivity);

                    if (null != sAdView)
                    {
                        sLayout.addView(sAdView, params);
                    }
                    if (null != sStartAppBanner)
                    {
                        sLayout.addView(sStartAppBanner, params);
                    }

                    if (null != sFacebookBanner)
                    {
                        sLayout.addView(sFacebookBanner, params);
                    }




                    // The overlay fills the whole content area and sits on top of the game view.
                    sActivity.addContentView(sLayout, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }

            }
        });
    }

    /**
     * Init and Load both defer their work, so Show's runnable is queued before any new ad arrives.
     * After Destroy the ready flags are false, so Show reveals nothing at first. Because isShow is
     * now true, the first AdMob or Facebook banner to load then reveals itself.
     */
    public static void onCreate()
    {
        if (isAlreadyInit)
        {
            Init();
        }

        if (isAlreadyLoad)
        {
            Load();
        }

        if (isBannerhasShow)
        {
            // Cleared first because Show does nothing while this flag is true.
            isBannerhasShow = false;
            Show();
        }
    }

    /**
     * Detaches and drops every banner and clears the ready and isShow flags. isBannerhasShow,
     * isAlreadyInit and isAlreadyLoad are kept so that onCreate can restore the earlier state.
     */
    public static void Destroy(){

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (null != sLayout)
                {
                    sLayout.removeAllViews();
                    sLayout = null;
                }

                if (null != sAdView)
                {
                    sAdView.destroy();
                    sAdView = null;
                }

                if (null != sStartAppBanner)
                {
                    // StartApp and AppLovin references are only dropped; no destroy call is made
                    // on them.
                    sStartAppBanner = null;
                }

                if (null != sApplovinBanner)
                {
                    sApplovinBanner = null;
                }

                if (null != sFacebookBanner)
                {
                    sFacebookBanner.destroy();
                    sFacebookBanner = null;
                }

                isShow                = false;
                isAdBannerHasReady       = false;
                isStartBannerHasReady    = false;
                applovinBannerHasReady  = false;
                isFacebookBannerHasReady  = false;
            }
        });
    }

    /**
     * While ads are not allowed or the app is in the background, Load posts itself again every 15
     * seconds. Once both checks pass, it marks isAlreadyLoad and, one second later, requests
     * Facebook, AdMob and AppLovin. StartApp is not requested here.
     */
    public static void Load(){

        // Example: if ads become allowed 40 seconds in, checks run at 0, 15, 30 and 45 seconds,
        // and the requests start at about 46 seconds.
        if(!Protocol.isAllowAd()){

            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Load();
                }
            },JUDGE_ALLOW_LOAD_INTERVAL_TIME);

        } else if(!Protocol.isOnForeground()){

            Log.i(TAG, "Load return, isOnForeground");
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    Load();
                }
            },JUDGE_ALLOW_LOAD_INTERVAL_TIME);
        } else {

            isAlreadyLoad = true;

            // delay  to load
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    loadFacebook();
                    loadAdmob();
                    loadApplovin();
                }
            },First_LOAD_INTERVAL_TIME);
        }
    }

    /**
     * Reloads one network after a failure. While ads are not allowed, it polls every 15 seconds.
     * When the app is in the background, no retry is scheduled in this case.
     */
    public static void DelayLoad(final int number){

        if(!Protocol.isAllowAd()) {

            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    DelayLoad(number);
                }
            }, JUDGE_ALLOW_LOAD_INTERVAL_TIME);

        } else if(Protocol.isOnForeground()) {

            isAlreadyLoad = true;

            // delay  to load
            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {

                    // A number other than the three codes matches no case, so nothing is loaded.
                    switch (number) {

                        case LOAD_ADMOB: {

                            loadAdmob();
                            break;
                        }

                        case LOAD_APPLOVIN: {

                            loadApplovin();
                            break;
                        }


                        case LOAD_FACEBOOK: {

                            loadFacebook();
                            break;
                        }
                    }
                }
            }, LOAD_INTERVAL_TIME);
        }
    }

    private static void loadAdmob(){

        // The flag is cleared before the request, so Show will not use this network until its
        // listener reports the new ad.
        isAdBannerHasReady = false;
        if(sAdView != null) {

            sAdView.loadAd(Protocol.sAdRequest);
            Log.i(TAGBANNER, "loadAdmobBanner: ");
        }
    }

    private static void loadApplovin(){

        // Cleared for the same reason as AdMob. sAppLovinLoadListener sets it again on success.
        applovinBannerHasReady  = false;
        if(sApplovinBanner != null) {

            // The ad is fetched through the SDK's shared ad service, not through the dialog. The
            // dialog only renders it later in Show.
            AppLovinSdk.getInstance(Protocol.sActivity.getApplicationContext()).getAdService().loadNextAd(AppLovinAdSize.BANNER, sAppLovinLoadListener);
            Log.i(TAGBANNER, "loadAppLovinBanner: ");
        }

    }

    private static void loadFacebook() {

        // Cleared before loading. sFacebookListener.onAdLoaded sets it again.
        isFacebookBannerHasReady = false;
        if(sFacebookBanner != null) {

            sFacebookBanner.loadAd();
            Log.i(TAGBANNER, "loadFacebookBanner: ");
        }
    }

    public static void Show(){

        // isShow is set even when the post below is skipped, so a banner that loads later can
        // still appear through its load callback.
        isShow = true;
        if(Protocol.isAllowAd() && !isBannerhasShow) {

            Protocol.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // A load callback may have revealed a banner since Show() was called.
                    if (isBannerhasShow) return;

                    // Fixed order, used when weighting is off both in Protocol and in the app info
                    // key: Facebook, then AdMob, then StartApp, then AppLovin. If none is ready,
                    // nothing is shown and isBannerhasShow stays false.
                    if (!Protocol.isUseWeightArithmetic() && !"true".equals(ApplicationInfo.getInfoByKey("isUseWeightArithmetic")))
                    {

                        if (null != sFacebookBanner && true == isFacebookBannerHasReady)
                        {
                            Log.i(BannerAd.TAGBANNER, "showFacebookBanner");
                            isBannerhasShow = true;
                            sFacebookBanner.setVisibility(View.VISIBLE);
                        }
                        else if (null != sAdView && true == isAdBannerHasReady)
                        {
                            Log.i(BannerAd.TAGBANNER, "showADBanner");
                            isBannerhasShow = true;
                            sAdView.setVisibility(View.VISIBLE);
                        }
                        else if (null != sStartAppBanner && true == isStartBannerHasReady)
                        {
                            Log.i(BannerAd.TAGBANNER, "showStartAppBanner");
                            isBannerhasShow = true;
                            sStartAppBanner.showBanner();
                        }
                        else if (null != sApplovinBanner && true == applovinBannerHasReady)
                        {
                            Log.i(BannerAd.TAGBANNER, "showApplovinBanner");
                            isBannerhasShow = true;
                            sApplovinBanner.showAndRender(applovinAd);
                        }
                    }
                    else
                    {

                        Log.i(TAG,  "Show UseWeightArithmetic");

                        AdInfo pAdInfo;
                        // Weighted path: the list is walked in Protocol's order, and the first
                        // entry whose network is ready is shown, counted through addShowCount, and
                        // ends the run. Example: for [StartApp, Admob] with only AdMob ready,
                        // StartApp is skipped and AdMob is shown. Names are matched exactly, and
                        // unknown names are skipped.
                        ArrayList<AdInfo> lAdList = Protocol.getSortBannerAdList();

                        for (int iIndex = 0; iIndex < lAdList.size(); iIndex++)
                        {
                            pAdInfo = lAdList.get(iIndex);
                            Log.i(TAG, "Show check: "+pAdInfo.getName());
                            switch(pAdInfo.getName()){

                                case  "Admob" :{

                                    if (null != sAdView && true == isAdBannerHasReady)
                                    {
                                        Log.i(TAGBANNER, "showADBanner!");
                                        isBannerhasShow = true;
                                        sAdView.setVisibility(View.VISIBLE);
                                        pAdInfo.addShowCount();
                                        return;
                                    }

                                    break;
                                }

                                case  "StartApp" :{

                                    if (null != sStartAppBanner && true == isStartBannerHasReady)
                                    {
                                        Log.i(TAGBANNER, "showStartAppBanner!");
                                        isBannerhasShow = true;
                                        sStartAppBanner.showBanner();
                                        pAdInfo.addShowCount();
                                        return;
                                    }

                                    break;
                                }

                                // Chartboost entries are passed over because no Chartboost banner
                                // exists in this class.
                                case  "Chartboost" : {

                                    //not  for banner

                                    Log.i(TAG, "not Chartboost banner to show!");
                                    break;
                                }
                                case  "Applovin" :{

                                    if (null != sApplovinBanner && applovinBannerHasReady)
                                    {
                                        Log.i(TAGBANNER, "showApplovinBanner!");
                                        isBannerhasShow = true;
                                        sApplovinBanner.showAndRender(applovinAd);
                                        pAdInfo.addShowCount();
                                        return;
                                    }

                                    break;
                                }

                                case  "Facebook" : {

                                    if (null != sFacebookBanner && true == isFacebookBannerHasReady) {

                                        Log.i(TAGBANNER, "showFacebookBanner!");
                                        isBannerhasShow = true;
                                        sFacebookBanner.setVisibility(View.VISIBLE);
                                        pAdInfo.addShowCount();
                                        return;
                                    }

                                    break;
                                }

                            }
                        }
                    }
                }
            });
        }
    }

    public static void Hide() {

        // Both flags are cleared at once, before the posted runnable runs, so a load callback
        // arriving in between will not reveal a banner. Ready flags are kept, so the next Show can
        // reveal an already loaded banner without a new request.
        isShow = false;
        isBannerhasShow = false;

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (null != sAdView)
                {
                    sAdView.setVisibility(View.GONE);
                }
                if (null != sStartAppBanner)
                {
                    sStartAppBanner.hideBanner();
                }
                if (null != sApplovinBanner)
                {
                    // Dismissing the AppLovin dialog also fires adHidden, which clears
                    // isBannerhasShow again.
                    sApplovinBanner.dismiss();
                }
                if (null != sFacebookBanner) {

                    sFacebookBanner.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * alignTop true pins banners to the top and false to the bottom, always centered horizontally.
     * left and top are pixel margins. A view must be removed and added again to take new layout
     * params. This has no effect before Init has built sLayout.
     */
    public static void SetPosition( final int left, final int top, final boolean alignTop){

        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if(sLayout != null) {

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    params.addRule(alignTop ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.leftMargin = left;
                    params.topMargin = top;

                    if (null != sAdView)
                    {
                        // Removing and re-adding a view is what applies the new params. Each
                        // re-added view goes to the end of the child list, so the later ones draw
                        // on top.
                        sLayout.removeView(sAdView);
                        sLayout.addView(sAdView, params);
                    }
                    if (null != sStartAppBanner)
                    {
                        sLayout.removeView(sStartAppBanner);
                        sLayout.addView(sStartAppBanner, params);
                    }
                    if (null != sFacebookBanner)
                    {
                        sLayout.removeView(sFacebookBanner);
                        sLayout.addView(sFacebookBanner, params);
                    }
                }
            }
        });
    }

    /**
     * Only the AdMob view receives the lifecycle resume; the other networks are not told.
     */
    public static void Resume(){
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (null != sAdView)
                {
                    sAdView.resume();
                }
            }
        });
    }

    /**
     * Only the AdMob view receives the lifecycle pause; the other networks are not told.
     */
    public static void Pause() {
        Protocol.runOnUIThread(new Runnable() {
            @Override
            public void run() {

                if (null != sAdView)
                {
                    sAdView.pause();
                }
            }
        });
    }
}
