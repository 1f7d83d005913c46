/*
 * Launch gate that checks the external-storage write permission on Android 6.0 and above before
 * forwarding to the app's main activity. A launch count stored in SharedPreferences under "time"
 * decides whether the first-run explanation dialog appears: only when the permission is missing
 * and no earlier start was recorded. The dialog leads to the system permission request, whose
 * answer comes back through onRequestPermissionsResult. Each path ends in StartAppActivity, which
 * starts the main activity, stores the next launch count while it is below 3, and finishes this
 * activity. Dialog texts are looked up from string resources by name.
 */
package org.cocos2dx.lib;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class GameEnterActivity extends Activity {
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on this code
     * and ignores any other.
     */
    public static final int REQUEST_CODE_ASK_PERMISSIONS = 100;
    Intent intent = null;
    String prompt_one = "";
    String prompt_two = "";
    String check_button = "";
    SharedUtil mShare = null;
    /**
     * Stored launch counts matched in StartAppActivity, which writes the next count only for 0, 1
     * and 2, so the stored value stops at 3.
     */
    public static final int FIRST_START = 0;
    public static final int SECOND_START = 1;
    public static final int THIRD_START = 2;
    public static final int OTHER_START = 3;
    /**
     * Static copy of the stored count, read once in onCreate; isOpened writes only the preference,
     * so this field keeps the value read at creation.
     */
    public static int time = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShare = SharedUtil.getInstance(this);
        // A missing key yields 0, so a fresh install is handled as FIRST_START.
        time = SharedUtil.getSp().getInt("time", 0);
        prompt_one = getInfoByKey("first_start_permission_prompt");
        prompt_two = getInfoByKey("sdk_permission_prompt_two");
        check_button = getInfoByKey("permission_prompt_check_button");

        //如果手机API版本号低于23,不使用权限检测
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            Log.d("GameEnterActivity","编译版本小于23,直接启动游戏");
            StartAppActivity();
        }else{
            //动态检测读取SD卡权限
            if(!isHasWritePersion()){
                //如果已经启动过,那么不再提示
                if(time>=1){
                    com.seltenix.frame.utils.Log.setIsHasReadPersion(false);
                    StartAppActivity();
                }else{
                    // The dialog can't be dismissed except through its button, whose click leads
                    // to requestPermission.
                    showDialogOne(prompt_one);
                }
            }else{
                com.seltenix.frame.utils.Log.setIsHasReadPersion(true);
                StartAppActivity();
            }
        }
    }

    //弹出申请权限对话框请求权限
    private void requestPermission(int code) {
        // Checked again because the permission may have been granted while the dialog was open; in
        // that case no system request is made.
        if(isHasWritePersion()){
            //有SD卡读取权限直接跳转
            com.seltenix.frame.utils.Log.setIsHasReadPersion(true);
            StartAppActivity();
        }else{
            //申请读取SD卡权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, code);
            Log.e("Platform", "+++++我可以执行这个方法我可以执行这个方法");
        }
    }


    //根据key获取资源文件string的值
    public String getInfoByKey(String key){

        // getIdentifier returns 0 when no string resource has this name, which yields an empty
        // string; e.g. a missing permission_prompt_check_button resource leaves the dialog button
        // with an empty label.
        int resId = getResources().getIdentifier(key, "string", getPackageName());
        return resId > 0 ? getString(resId):"";
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // grantResults is not read; the permission is queried again, and both outcomes
                // start the app, differing only in the flag passed to the frame Log class.
                if(isHasWritePersion()){
                    com.seltenix.frame.utils.Log.setIsHasReadPersion(true);
                    StartAppActivity();
                }else{
                    com.seltenix.frame.utils.Log.setIsHasReadPersion(false);
                    StartAppActivity();
                }
                break;
            default:
                break;
        }
    }

    //启动程序主Activity
    public void StartAppActivity(){
        // A home-screen launch (MAIN action with LAUNCHER category) gets a fresh intent; any other
        // launch is copied so its extras and data reach the main activity.
        if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            intent = new Intent();
        } else {
            intent = new Intent(getIntent());
            // Without removing the explicit component, the copy would start this activity again
            // instead of being resolved by its action.
            intent.removeCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(null);
        }
        // The target is found through an intent filter matching the package name as action plus
        // the DEFAULT category, which startActivity requires for implicit intents.
        intent.setAction(getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startActivity(intent);

        // Advances the stored count: e.g. time 0 stores 1, time 2 stores 3, and at 3 or more
        // nothing is written.
        switch (time){
            case FIRST_START:
                isOpened(GameEnterActivity.this,1);
                break;
            case SECOND_START:
                isOpened(GameEnterActivity.this,2);
                break;
            case THIRD_START:
                isOpened(GameEnterActivity.this,3);
                break;
            default:
                break;
        }
        // Runs after the count is stored, so every exit from this activity, granted or not,
        // records the launch.
        finish();
    }

    //弹出第一次运行询问对话框
    private void showDialogOne(final String Prompt) {
        Log.e("Platform", "+++++showDialogOneshowDialogOne");
        showMessageOK(Prompt,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermission(REQUEST_CODE_ASK_PERMISSIONS);
                        Log.e("Platform", "+++++requestPermissionrequestPermission");
                    }
                });
    }

    //弹出第二次运行询问对话框
    private void showDialogTwo(final String Prompt) {
        // The rationale check is true after an earlier denial without the never-ask-again choice;
        // only then is the prompt shown before the system request, otherwise the request follows
        // at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showMessageOK(Prompt,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermission(REQUEST_CODE_ASK_PERMISSIONS);
                        }
                    });
        } else {
            requestPermission(REQUEST_CODE_ASK_PERMISSIONS);
        }


    }

    //运行权限申请消息框
    private void showMessageOK(String message, DialogInterface.OnClickListener okListener) {
        // Single positive button labelled with check_button; with both cancel options turned off,
        // the listener is the only way to leave the dialog.
        Dialog mDialog = new AlertDialog.Builder(this).setMessage(message)
                .setPositiveButton(check_button, okListener)
                .create();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    //检测是否有写SD卡权限
    private boolean isHasWritePersion() {
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(writePermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }


    //检测是否有读取设备信息权限
    private boolean isHasReadPhonePersion() {
        int readPhonePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE);
        if(readPhonePermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }else{
            return false;
        }
    }

    //将启动次数记录进入SharedPreferences
    public static void isOpened(Context context ,int i ) {
        SharedUtil.getInstance(context);
        SharedPreferences.Editor editor = SharedUtil.getSp().edit();
        editor.putInt("time", i);
        // commit writes synchronously, so the new count is stored before the activity finishes.
        editor.commit();
    }

}
