/*
 * Singleton that decides when to show an in-game ad dialog and an exit dialog that can embed the
 * same ad, and pauses or resumes the Cocos2dx renderer around them. Ad content comes from
 * AdpushLoader; onCreate starts a download, and each display call starts loading the next ad. The
 * ad dialog is refused when the remove-ads purchase verifies, when the optional CheckAllowFunc
 * says no, when a dialog is already showing, or after a dialog click until onResume clears
 * m_bClickToBackground. The two dialog references are static and onDestroy dismisses and drops
 * them.
 */
package com.seltenix.adpush;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;

import com.seltenix.frame.utils.Log;
import com.seltenix.frame.utils.StringUtils;
import com.seltenix.frame.utils.SystemUtils;

import org.cocos2dx.lib.ApplicationInfo;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * AdpushAgent 广告代理类
 *
 */
public class AdpushAgent {

	/**
	 * Set by closeAllDialog after a dialog button click and cleared by onResume; while it is true
	 * displayAdpush shows nothing and resumeGameByDialog does not resume the renderer.
	 */
	private boolean m_bClickToBackground = false;
	public interface CheckAllowFunc
	{
		boolean isAllow();
	}
	/**
	 * Optional veto checked by isAllowAd after the purchase check; null means ads are allowed.
	 */
	private CheckAllowFunc m_sCheckAllowFunc = null;
	/**
	 * Read once when the singleton is built, so a later orientation change is not reflected.
	 */
	private boolean m_bPortrait = false;
	
	private static ExitappDialog exitappDialog;
    private static AdpushDialog adpushDialog;

	/**
	 * Runs on the first getInstance call, so the Cocos2dx activity has to be available by then.
	 */
	private AdpushAgent()
	{
		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
		//判断是否为竖屏
		m_bPortrait = SystemUtils.isScreenOriatationPortrait(activity);
	}
	
	/**
	 * 判断是否是竖屏
	 * @return
	 */
	public boolean isScreenOriatationPortrait()
	{
		return m_bPortrait;
	}
	
	/**
	 * Holder idiom: the JVM creates the instance lazily and only once, on the first getInstance
	 * call, without explicit locking.
	 */
	private static class Holder 
    {
        private static final AdpushAgent instance = new AdpushAgent();
    }
	
	public static AdpushAgent getInstance() 
    {
        return Holder.instance;
    }

	public void onCreate(Context context)
	{
		if(isBuyReomveAd())
		{
			Log.e("AdpushAgent--bBuyCloseAd", "购买了去广告");
			return;
		}
		//广告数据下载
		AdpushLoader.getInstance().load();	
	}

	public void onDestroy()
	{
		// Dismiss and drop both dialogs so the static fields do not keep them past the activity.
		if(exitappDialog != null) {
			exitappDialog.dismiss();
			exitappDialog = null;
			Log.d("AdpushAgent", "---------- exitappDialog = null");
		}
		if(adpushDialog != null)
		{
			adpushDialog.dismiss();
			adpushDialog = null;
			Log.d("AdpushAgent", "---------- adpushDialog = null");
		}
	}
	
	/**
	 * Stop OpenGL when displaying dialog
	 */
	public void pauseGameByDialog() {
		Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
		activity.onRealPause();
	}
	
	/**
	 * Resume OpenGL After dialog dismiss
	 */
	public void resumeGameByDialog() {
		// While the click flag is set the renderer stays paused; the flag is only cleared by
		// onResume.
		if(!m_bClickToBackground)
		{
			Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
			activity.onRealResume();
		}
	}
	
	/**
	 * 判断相关的AD dialog是否已经显示
	 * @return
	 */
	public boolean isDisplayAdpush() {
		if((exitappDialog != null && true == exitappDialog.isShowing()) || (adpushDialog != null && true == adpushDialog.isShowing())) return true;
		else return false;
	}
	
	/**
	 * 是否允许显示广告dialog
	 * @return true：是，false：否
	 */
	public boolean isAllowAd() {
		if(isBuyReomveAd())
			return false;
		
		if(null == m_sCheckAllowFunc)
			return true;
		
		return m_sCheckAllowFunc.isAllow();
	}
	
	public boolean isBuyReomveAd() {
		// The stored flag alone is not enough: it counts only when the stored checksum equals the
		// MD5 of a fixed string plus the device OpenUDID. A flag with no matching checksum, or a
		// checksum made on another device, reads as not purchased.
		boolean bBuyCloseAd = Cocos2dxHelper.getBoolForKey("HasBuyCloseAd", false);
		if(bBuyCloseAd)
		{
			String sLastChecknum = Cocos2dxHelper.getStringForKey("HasBuyCloseAdChecknum", "");
			// bBuyCloseAd is always true at this point, so the hashed string always embeds the
			// text true.
			String sMd5Str = "Checknum" + "kunjing" + bBuyCloseAd + "zhutou";
			sMd5Str += ApplicationInfo.getOpenUDID();
			String sCurChecknum = ApplicationInfo.md5(sMd5Str);
			if(!sCurChecknum.equals(sLastChecknum))
			{
				bBuyCloseAd = false;
			}	
		}
		
		Log.e("AdpushAgent--bBuyCloseAd", bBuyCloseAd+"");
		
		return bBuyCloseAd;
	}
	
	public void setCheckAllowFunc(CheckAllowFunc sCheckAllowFunc) {
		m_sCheckAllowFunc = sCheckAllowFunc;
	}
	
	/**
	 * 展示广告弹窗
	 * @return 
	 */
	public boolean displayAdpush() {
		
		if(false == isAllowAd()) {
			Log.i("AdpushAgent", "isAllwoAd为false，返回");
			return false;
		}
		
		// 返回的时候，如果再次进入游戏，则再次显示
		if(m_bClickToBackground)
		{
			return false;
		}
		
		// Only one ad or exit dialog may be up at a time.
		if((exitappDialog != null && true == exitappDialog.isShowing()) || (adpushDialog != null && true == adpushDialog.isShowing())) return false;

		final AdpushData data = AdpushLoader.getInstance().getAdpushData();
		if(data != null)
		{
			// The builder and button labels are prepared on the calling thread; creating and
			// showing the dialog is posted to the UI thread.
			final Cocos2dxActivity activity = (Cocos2dxActivity)Cocos2dxHelper.getActivity();

			if(activity != null)
			{
				final AdpushDialog.Builder builder = new AdpushDialog.Builder(activity);
				Resources resources = activity.getResources();
				String packageName = activity.getPackageName();
				builder.setNegativeButton(resources.getIdentifier("adpush_dialog_button1", "string", packageName));
				builder.setPositiveButton(resources.getIdentifier("adpush_dialog_button2", "string", packageName));

				activity.runOnUiThread(new Runnable() {
			        public void run() {
			        	adpushDialog = builder.create();
			        	
						boolean bPortrait = AdpushAgent.getInstance().isScreenOriatationPortrait();
						Bitmap bitmap = null;
						// In landscape the horizontal image is preferred when a horizontal CRC is
						// recorded; if that image is missing or fails to decode, the vertical
						// bitmap is used.
						if (!bPortrait && !StringUtils.isEmpty(data.getHorizontalImageCrc())) {
							bitmap = data.getHorizontalBitmap();
						}
						
						if (null == bitmap) {
							bitmap = data.getBitmap();
						}
						
						String url = data.getUrl();
						if(bitmap != null && url != null) {
							adpushDialog.display(bitmap, url); //will load image
							adpushDialog.show();
						}
			        }
			    });
				
				// Loading of the next ad starts right after the show is posted, possibly before
				// the runnable has run.
				AdpushLoader.getInstance().load();//下载下一个广告
				
				// True means the show was posted, even if the runnable later finds no bitmap or
				// url and shows nothing.
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 展示退出弹窗
	 */
	public void getExitDialog(){
		
		// Does nothing if either dialog is already showing.
		if((adpushDialog != null && true == adpushDialog.isShowing()) || (exitappDialog != null && true == exitappDialog.isShowing())) return;
		
		// Unlike displayAdpush, this creates and shows the dialog on the calling thread, so it has
		// to be called from the UI thread.
		Cocos2dxActivity context = (Cocos2dxActivity)Cocos2dxHelper.getActivity();
		if(context != null)
		{
			ExitappDialog.Builder builder = new ExitappDialog.Builder(context);
			Resources resources = context.getResources();
			String packageName = context.getPackageName();
			builder.setTitle(resources.getIdentifier("exitapp_dialog_title", "string", packageName));
			builder.setNegativeButton(resources.getIdentifier("exitapp_dialog_button1", "string", packageName));
			builder.setPositiveButton(resources.getIdentifier("exitapp_dialog_button2", "string", packageName));
			
			exitappDialog = builder.create();
			
			// The exit dialog is always shown once built; the ad body is added only when ads are
			// allowed and the data has both an image and a url. m_bClickToBackground is not
			// checked here.
			if(isAllowAd()) {
				AdpushData data = AdpushLoader.getInstance().getAdpushData();
				if(data != null)
				{
					boolean bPortrait = getInstance().isScreenOriatationPortrait();
					Bitmap bitmap = null;
					if (!bPortrait && !StringUtils.isEmpty(data.getHorizontalImageCrc())) {
						bitmap = data.getHorizontalBitmap();
					}
					
					if (null == bitmap) {
						bitmap = data.getBitmap();
					}
						
					String url = data.getUrl();
					if(bitmap != null && url != null) {
						exitappDialog.display(bitmap, url); //will load image
						exitappDialog.showBody();
					}
				}
				
				AdpushLoader.getInstance().load();//下载下一个广告
			}
			
			exitappDialog.show();	
		}
	}

	public void onClickAdpushDialog() {
		
		closeAllDialog();	
	}
	
	/**
	 * called when user click Exit app button
	 */
	public void onClickExitappDialog() {
		closeAllDialog();
	}
	
	private void closeAllDialog(){
		// The flag is set before dismissing, so later displayAdpush calls return false until
		// onResume.
		m_bClickToBackground = true;
		if(adpushDialog != null && adpushDialog.isShowing()) {
			adpushDialog.dismiss();
		}
		
		if(exitappDialog != null && exitappDialog.isShowing()) {
			exitappDialog.dismiss();
		}
	}
	
	public void onResume()
	{
		m_bClickToBackground = false;
	}
}
