/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxActivity (the engine and its renderer are not
 * rebuilt here). It sets itself as the engine's context and activity, shows a plain game view
 * (a solid placeholder under any content views the project adds), runs "GL thread" work on the
 * main looper, and shows the project's LoadingImgDialog over the starting game when the logo flag
 * is set, dismissing it LOGO_MILLIS after it shows (the stand-in's plain choice of "the game
 * view is up").
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.cocos2dx.lib.view.LoadingImgDialog;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxActivity extends Activity {
    /** The assets folder of the logo animation's frames. */
    public static final String LOGO_FRAMES = "loading";
    private static Cocos2dxActivity sContext;

    private final Handler glHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pausedWork = new ArrayList<>();
    private boolean glPaused;
    private boolean isLogo;
    private LoadingImgDialog logoDialog;

    public static Cocos2dxActivity getContext() {
        return sContext;
    }

    public void setIsLogo(boolean isLogo) {
        this.isLogo = isLogo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
        FrameLayout frame = new FrameLayout(this);
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(20, 90, 40));
        frame.addView(gameView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(frame);
        if (isLogo) {
            logoDialog = new LoadingImgDialog(this, LOGO_FRAMES);
            // The popup needs the window's view attached: show it once the frame is attached.
            frame.post(new Runnable() {
                public void run() {
                    logoDialog.show();
                    gameView.postDelayed(new Runnable() {
                        public void run() {
                            logoDialog.dismiss();
                        }
                    }, LOGO_MILLIS);
                }
            });
        }
    }

    /** How long the logo animation covers the starting game. */
    public static final long LOGO_MILLIS = 1500;

    public void runOnGLThread(Runnable runnable) {
        synchronized (pausedWork) {
            if (glPaused) {
                pausedWork.add(runnable);
                return;
            }
        }
        glHandler.post(runnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onRealResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onRealPause();
    }

    public void onRealPause() {
        synchronized (pausedWork) {
            glPaused = true;
        }
    }

    public void onRealResume() {
        List<Runnable> work;
        synchronized (pausedWork) {
            glPaused = false;
            work = new ArrayList<>(pausedWork);
            pausedWork.clear();
        }
        for (Runnable runnable : work) {
            glHandler.post(runnable);
        }
    }
}
