/*
 * Checks the logo animation shown when AppActivity starts. It is a popup that takes no touches,
 * whose AnimationDrawable loops the frames of the LOGO_FRAMES asset folder at 30 ms each, in
 * folder order. The popup closes once a further LOGO_MILLIS of main-looper time has passed.
 */
package org.cocos2dx.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.seltenix.app.AppActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoadingImgDialogTest {
    @Test
    public void logoAnimationCoversTheStartWithTheAssetFramesThenCloses() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertFalse(popup.isTouchable());
        // The animation is the background drawable of the first child of the content view's first
        // child.
        ViewGroup background = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
        AnimationDrawable anim = (AnimationDrawable) background.getChildAt(0).getBackground();
        assertTrue(anim.isRunning());
        assertFalse(anim.isOneShot());

        String[] files = activity.getAssets().list(Cocos2dxActivity.LOGO_FRAMES);
        assertEquals(4, files.length);
        assertEquals(files.length, anim.getNumberOfFrames());
        for (int i = 0; i < files.length; i++) {
            assertEquals(30, anim.getDuration(i));
            try (InputStream in = activity.getAssets().open(Cocos2dxActivity.LOGO_FRAMES + "/" + files[i])) {
                // Frame i is matched to file i by its top-left pixel, which ties the frames to the
                // folder's listing order.
                assertEquals(BitmapFactory.decodeStream(in).getPixel(0, 0),
                        ((BitmapDrawable) anim.getFrame(i)).getBitmap().getPixel(0, 0));
            }
        }

        // The frames cycle in the folder's order, on and on.
        List<Drawable> seen = new ArrayList<>();
        // Three full cycles of 4 × 30 ms, so 360 ms, stepped 5 ms at a time; each change of the
        // current frame is recorded once.
        for (int ms = 0; ms < 3 * 30 * files.length; ms += 5) {
            if (seen.isEmpty() || seen.get(seen.size() - 1) != anim.getCurrent()) {
                seen.add(anim.getCurrent());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        // At least two cycles' worth of changes, which is 8, shows that the animation loops
        // instead of stopping at the last frame.
        assertTrue(seen.size() >= 2 * files.length);
        assertTrue(popup.isShowing());
        int first = 0;
        while (anim.getFrame(first) != seen.get(0)) {
            first++;
        }
        for (int i = 0; i < seen.size(); i++) {
            // From wherever it started, each frame is the next one in order, wrapping after the
            // last: starting at 2 gives 2, 3, 0, 1, 2.
            assertSame(anim.getFrame((first + i) % files.length), seen.get(i));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Cocos2dxActivity.LOGO_MILLIS));
        assertFalse(popup.isShowing());
    }
}
