/*
 * Hosts the game's Cocos2d-x activity and passes its lifecycle on to several SDKs. onCreate sets
 * the logo flag, registers the activity, installs a crash handler and sets up social sharing. It
 * then builds the Protocol, starts ad push, and calls the protocol's onCreate and initSDK in that
 * order. Later callbacks mostly call super first, then the static advertisement Protocol, then the
 * instance protocol. Ad push display depends on s_bShowAdpushInStartup, read from app info in
 * initAdSDK, and on restart also on m_bBackground, recorded in onStop.
 */
package com.seltenix.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.seltenix.adpush.AdpushAgent;
import com.seltenix.adpush.ScreenListener;
import com.seltenix.frame.ui.ActivityManager;
import com.seltenix.frame.utils.Log;
import com.seltenix.frame.utils.SystemUtils;
import com.seltenix.onlinegeneral.Protocol;
import com.testin.agent.crash.CrashHandler;
import com.umeng.social.UMSocialController;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    //ads
    static boolean s_bShowAdpushInStartup = true;
    /**
     * Created in onCreate; every later callback dereferences it without a null check, so they rely
     * on onCreate having run.
     */
    protected Protocol protocol;
    private boolean is_have_class = false;

    /**
     * Set in onStop and read in onRestart to decide whether ad push is shown again.
     */
    private boolean m_bBackground = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees the logo flag during its own creation.
        setIsLogo(true);
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // Replaces the default uncaught-exception handler for every thread in the process, not
        // only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(this));
        
        // social sharing setup
		UMSocialController.initSocialSDK(this);
		SHARE_MEDIA[] platforms = { SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,
				SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA,
				SHARE_MEDIA.FACEBOOK, SHARE_MEDIA.TWITTER, SHARE_MEDIA.SMS,
				SHARE_MEDIA.EMAIL, SHARE_MEDIA.INSTAGRAM };
		UMSocialController.selectPlatforms(platforms);

        this.protocol = new Protocol(this);
        Log.e("Platform", "++++++onCreateonCreate");
        Log.e("Platform", "onCreate++++" + is_have_class);
        this.initAdSDK();
		com.seltenix.advertisement.Protocol.onCreate();
        protocol.onCreate();
	    protocol.initSDK();
    }

    protected void initAdSDK(){
    	// Only the exact string "true" suppresses the startup ad; any other value, such as "TRUE",
    	// leaves it on.
    	s_bShowAdpushInStartup = !ApplicationInfo.getInfoByKey("adpush_noshow_in_startup").equals("true");
		Log.d("AppActivity", "s_bShowAdpushInStartup = " + s_bShowAdpushInStartup);
	    AdpushAgent.getInstance().onCreate(this);
        if (s_bShowAdpushInStartup){
	    	AdpushAgent.getInstance().displayAdpush();
        }
    }
    
    @Override
   	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// super.onActivityResult runs only when the protocol returns true; on false the base class
    	// never sees the result.
    	if (protocol.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
    	}
   	}

       
    @Override
   	protected void onNewIntent(Intent intent) {
       	if (protocol.onNewIntent(intent)) {
       		Log.e("AppActivity",  "+++++onNewIntent");
               super.onNewIntent(intent);
       	}
       	Log.e("Platform", "onNewIntent++++" + is_have_class);
       	// Runs whatever the protocol returned, so getIntent always yields the newest intent.
       	setIntent(intent);
   	}

    @Override
    protected void onDestroy() {
    	ScreenListener.unregisterListener(this);
        super.onDestroy();
        Log.e("Platform", "onDestroy++++" + is_have_class);
	    AdpushAgent.getInstance().onDestroy();
		com.seltenix.advertisement.Protocol.onDestroy();
		protocol.onDestroy();
    }

    @Override
    public void onRealResume() {
        super.onRealResume();

        Log.e("Platform", "onRealResume++++" + is_have_class);
        // While ad push is displayed, the engine is paused again right after resuming, so the game
        // stays frozen under the ad.
        if (AdpushAgent.getInstance().isDisplayAdpush()){
        	this.onRealPause();
        }
    }

    @Override
    public void onRealPause(){
    	super.onRealPause();
    }

    @Override
    protected void onPause() {
    	super.onPause();
        Log.e("Platform", "onPause++++" + is_have_class);
        com.seltenix.advertisement.Protocol.onPause();
    	protocol.onPause();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
        Log.e("Platform", "onResume++++" + is_have_class);
        com.seltenix.advertisement.Protocol.onResume();

        //ads
		AdpushAgent.getInstance().onResume();
		com.seltenix.advertisement.Protocol.OnChangeActivityStatus(this);
    	protocol.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("Platform", "onStop++++" + is_have_class);
        com.seltenix.advertisement.Protocol.onStop();
		// Captured after super.onStop; onRestart shows the ad again only when this is false.
		m_bBackground = SystemUtils.isBackground(this);
		com.seltenix.advertisement.Protocol.OnChangeActivityStatus(this);

    	protocol.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
        Log.e("Platform", "onStart++++" + is_have_class);
        com.seltenix.advertisement.Protocol.onStart();
        protocol.onStart();
    }

    @Override
    protected void onRestart(){
        super.onRestart();
        Log.e("Platform", "onRestart++++" + is_have_class);
		// Both flags gate the ad: with startup display enabled and m_bBackground false it is
		// shown; if onStop found the app in the background, it is skipped.
		if (!m_bBackground && s_bShowAdpushInStartup){
			AdpushAgent.getInstance().displayAdpush();
		}
        protocol.onRestart();
    }
    
		  
    
    @Override
	public void onBackPressed(){
		super.onBackPressed();
		protocol.onBackPressed();
	}
	
    @Override
   	public void onConfigurationChanged(Configuration newConfig) {
       	super.onConfigurationChanged(newConfig);
       	protocol.onConfigurationChanged(newConfig);
   	}
       
   	@Override
   	protected void onRestoreInstanceState(Bundle savedInstanceState) {
   		super.onRestoreInstanceState(savedInstanceState);
   		protocol.onRestoreInstanceState(savedInstanceState);
   	}
   		
   	@Override
   	protected void onSaveInstanceState(Bundle outState) {
   		super.onSaveInstanceState(outState);
   		protocol.onSaveInstanceState(outState);
   	}
}
