/*
 * Shows a full-screen popup over the activity's content view, with a centered 160dp image whose
 * background loops a frame animation built from every asset file in the given folder. show() first
 * dismisses any popup already open, then reuses the layout, image view, popup and frame animation
 * built on earlier calls, and fades the container in. dismiss() acts only while the popup is
 * showing and the activity is not finishing. It clears view animations through destroy() before
 * closing the popup.
 */
package org.cocos2dx.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.seltenix.frame.utils.Log;

import java.io.File;
import java.io.InputStream;

public class LoadingImgDialog {

	private Activity context;
	private String path;
	
	private PopupWindow popupDialog;
	private RelativeLayout layout;
	private RelativeLayout layout_bg;

	private View loading_dialog;	//普通加载框
	private AlphaAnimation alphaAnim_in; 	//透明度动画_in
	private AlphaAnimation alphaAnim_out; 	//透明度动画_out
	private AnimationDrawable anim;
	private Animation.AnimationListener animationListener; 
	
	public LoadingImgDialog(Activity mContext, String path) {
		this.path = path;
		context = mContext;
	}

    /**
     * Creates each animation and the listener once, but sets the 20 ms linear timing on every
     * call.
     */
    private void initAnim()
    {
    	if(alphaAnim_in == null)
    	{
    		alphaAnim_in = new AlphaAnimation(0, 1);
    	}
    	alphaAnim_in.setFillAfter(true);
    	alphaAnim_in.setDuration(20);
    	alphaAnim_in.setInterpolator(new LinearInterpolator());

    	if(alphaAnim_out == null)
    	{
    		alphaAnim_out = new AlphaAnimation(1, 0);
    	}
    	alphaAnim_out.setFillAfter(true);
    	alphaAnim_out.setDuration(20);
    	alphaAnim_out.setInterpolator(new LinearInterpolator());
    	
    	// When the fade-out animation ends, this listener closes the popup.
    	if(animationListener == null)
    	{
    		animationListener =new Animation.AnimationListener(){
    			public void onAnimationStart(Animation arg0) {}
    			public void onAnimationRepeat(Animation animation) {}
    			public void onAnimationEnd(Animation arg0) 
    			{
    				dismiss();
    			}
    		};
    	}
    	alphaAnim_out.setAnimationListener(animationListener);
    }
    
    public boolean isShowing()
	{
		return popupDialog != null && popupDialog.isShowing();
	}

	public void show() 
	{
		// Closes any popup still open before it is shown again.
		dismiss();		
		initAnim();
		if(context != null && !context.isFinishing())
		{
			if(layout == null)
			{
				layout = new RelativeLayout(context);
			}
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
	    			RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			layout.setLayoutParams(params);
				
			if(loading_dialog == null)
			{
				loading_dialog = new ImageView(context);
			}
	  
			//获取分辨率适配后像素
			float scale=context.getResources().getDisplayMetrics().density;
			// Converts 160dp to pixels with rounding, e.g. density 1.5 gives 160*1.5+0.5 = 240.5,
			// cast to 240.
			int pixels = (int) (160 * scale + 0.5f);
	   		RelativeLayout.LayoutParams params_layout = new RelativeLayout.LayoutParams(
	    			pixels,pixels);
	   		params_layout.addRule(RelativeLayout.CENTER_IN_PARENT);
	   		loading_dialog.setLayoutParams(params_layout); 	
	   		
	   		// The views are added to the hierarchy only on the first show, so later calls reuse
	   		// them and never add the same child twice.
	   		if(layout_bg == null)
	   		{
				layout_bg = new RelativeLayout(context);	
				layout_bg.setLayoutParams(params);
		   		layout.addView(layout_bg);

		   		layout_bg.addView(loading_dialog);
	   		}	   			   	
				
			if(popupDialog == null)
			{
				popupDialog = new PopupWindow(layout,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}						
			View parentView = context.getWindow().findViewById(android.R.id.content);			
			popupDialog.showAtLocation(parentView, Gravity.CENTER, 0, 0);
			// These flags are set after showAtLocation, and update() applies them, so the popup
			// takes no focus or touches.
			popupDialog.setFocusable(false);
			popupDialog.setOutsideTouchable(false);
			popupDialog.setTouchable(false);
			popupDialog.update();
			
			layout_bg.startAnimation(alphaAnim_in);
			
	   		try
	   		{
	   			// Frames are decoded only once; later shows restart the same animation.
	   			if(anim == null)
	   			{
					anim = new AnimationDrawable();
					String filepaths[] = context.getAssets().list(path);
					// Each asset becomes a 30 ms frame in listing order, so 20 files give a 600 ms
					// loop.
					for(int i = 0; i < filepaths.length; i++) {
						InputStream is = context.getAssets().open(path + File.separator + filepaths[i]);
						Bitmap bmp = BitmapFactory.decodeStream(is);
						is.close();
						Drawable drawable = new BitmapDrawable(bmp);  
						anim.addFrame(drawable, 30);
					}
					anim.setOneShot(false);
					loading_dialog.setBackgroundDrawable(anim);
	   			}
	   			Log.e("测试", "开始播放动画");
	   			anim.start();
	   			
	   		}
	   		catch(Exception e)
	   		{
	   			e.printStackTrace();
	   		}
		}
	}

	public void dismiss() 
	{
		// Does nothing if the popup was never created, is already hidden, or the activity is
		// finishing.
		if(popupDialog != null && popupDialog.isShowing() && context!=null && !context.isFinishing())
		{
			try
			{
				// Stops the view animations before the popup window is removed.
				destroy();
				popupDialog.dismiss();	
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
	}
	
	public void destroy() 
	{		
		if(layout_bg != null)
		{
			layout_bg.clearAnimation();
		}
		
		if(loading_dialog != null)
		{
			loading_dialog.clearAnimation();
		}	 
	}
}
