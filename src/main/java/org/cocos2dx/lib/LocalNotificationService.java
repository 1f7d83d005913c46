/*
 * Schedules local notifications with AlarmManager and posts them when an alarm fires. schedule
 * packs id, app-name title, message, notification defaults and repeat interval into extras. It
 * records the entry through DBUtil and sets a one-shot or repeating alarm whose PendingIntent
 * starts this service under request code id. onStartCommand deletes one-shot entries from the
 * database, then builds and posts the notification on a worker thread, tagged with the package
 * name. unschedule later cancels that notification together with its alarm and database entry. The
 * static dbUtil is shared by all three paths; schedule and unschedule each replace it with a new
 * instance.
 */
package org.cocos2dx.lib;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.seltenix.app.AppActivity;
import com.seltenix.frame.utils.Log;

import org.cocos2dx.sql.DBUtil;

public class LocalNotificationService extends Service {
    /**
     * Static so the static schedule and unschedule methods and the running service use one field;
     * the service creates it on demand when it is still null.
     */
    private static DBUtil dbUtil = null;
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding returns null.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
    	 // 闹钟到达   
    	if(dbUtil==null) dbUtil = new DBUtil(this);
    	if(dbUtil!=null){
    		 if (intent != null && dbUtil!=null) { 
        		 Bundle bundle = intent.getExtras(); 
        		 int id=bundle.getInt("id");
        		 int intervalMillis =bundle.getInt("intervalMillis");
                 // An interval of 0 or less marks a one-shot alarm, so its row is removed once it
                 // fires, while repeating entries stay in the database.
                 if(intervalMillis <= 0)
                	 dbUtil.delete(id);
             } 
    	}
    	// The notification is built off the main thread; stopSelf(startId) stops the service only
    	// if no newer start request has arrived meanwhile.
    	new Thread(new Runnable(){
			@Override
			public void run() {
				showNotificationCompat(intent);
				stopSelf(startId);
			}
    	}).start();
        // The default result can let the system restart the service with a null intent, which is
        // why intent is checked for null here and in showNotificationCompat.
        return super.onStartCommand(intent, flags, startId);
    }
    
    
    private void showNotificationCompat(Intent intent) {
    	Log.d(LocalNotificationService.class.getName(),
				"showNotificationCompat : " + intent);

		// A null intent posts nothing.
		if (intent != null) {
			// 1. 图标
			int icon = getApplicationInfo().icon;
			// 通知的ID
			int id = intent.getIntExtra("id", 0);
			
			// 2. 标题
			String title = intent.getStringExtra("title");
			// 3. 内容
			String message = intent.getStringExtra("message");
			// 4. 通知默认
			int behavior = intent.getIntExtra("behavior", -1);

		 

			Log.d(LocalNotificationService.class.getName(), "icon : " + icon);
			Log.d(LocalNotificationService.class.getName(), "id : " + id);
			Log.d(LocalNotificationService.class.getName(), "title : " + title);
			Log.d(LocalNotificationService.class.getName(), "message : " + message);
			Log.d(LocalNotificationService.class.getName(), "behavior : " + behavior);
			Log.d(LocalNotificationService.class.getName(),
					"TaskStackBuilder create");

			// 创建一个通知 (support-v4)
			
			
			Context context = getApplicationContext();
			Intent notificationIntent = new Intent("android.intent.action.AppActivity");
			notificationIntent.addCategory(Intent.CATEGORY_DEFAULT);	 
			notificationIntent.setClass(context, AppActivity.class);
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Request code id gives one PendingIntent per notification id, and FLAG_UPDATE_CURRENT
			// refreshes the extras of an existing one.
			PendingIntent contentIntent = PendingIntent.getActivity(context, id,
					notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			Log.d(LocalNotificationService.class.getName(),
					"NotificationCompat builder");
			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
 
			builder.setSmallIcon(icon);
			builder.setContentTitle(title);
			builder.setContentText(message);
			builder.setDefaults(behavior);// 设置音效，震动
			builder.setContentIntent(contentIntent);
			// Tapping the notification opens AppActivity and removes the notification.
			builder.setAutoCancel(true);

			Log.d(LocalNotificationService.class.getName(),
					"notificationManager notify");
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Posted under the package name as tag plus id; a later alarm with the same id
			// replaces the shown notification instead of adding another.
			notificationManager.notify(context.getPackageName(), id,
					builder.build());
		}
		
		
	}

    public static void schedule(int id, String notifyMsg, int timeInSeconds,
			int intervalMillis, int flag) {

		// Ids of 0 or less are ignored: no alarm, no database row.
		if (id > 0) {

			// 1. 标题
			String title = ApplicationInfo.getApplicationName();

			Log.d(LocalNotificationService.class.getName(), "schedule requestCode : "
					+ id);

			Bundle parameters = new Bundle();
			parameters.putInt("id", id);
			parameters.putString("title", title);
			parameters.putString("message", notifyMsg);
			parameters.putInt("behavior", flag);
			parameters.putInt("intervalMillis", intervalMillis);//每次推送的间隔时间，如果是0表示不重复推送

			// schedule
			Context context = AppActivity.getContext()
					.getApplicationContext();
			Intent intent = new Intent()
					.putExtras(parameters)
					.setClass(context, LocalNotificationService.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Matches the PendingIntent built by unschedule because class and request code agree;
			// extras and flags are not part of intent matching.
			PendingIntent pendingIntent = PendingIntent.getService(context, id,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Log.d(LocalNotificationService.class.getName(), "AlarmManager cancel");
            
			
			AlarmManager alarmManager = (AlarmManager) context
					.getApplicationContext().getSystemService(ALARM_SERVICE);
			 
			
			// Cancelling first makes a repeated schedule call with the same id replace the earlier
			// alarm rather than add one.
			alarmManager.cancel(pendingIntent);
			Log.d(LocalNotificationService.class.getName(), "AlarmManager set");
			// e.g. timeInSeconds 60 gives now + 60000 ms; the 1000L multiplier keeps the product
			// in long arithmetic, so large values don't overflow int.
			long triggerAtMillis = System.currentTimeMillis() + (timeInSeconds * 1000L);

    			
			    //插入数据库
		    	dbUtil = new DBUtil(context);
		        // The row is written before the alarm is set, so it exists when the service checks
		        // it on firing.
		        dbUtil.insert(id, triggerAtMillis,intervalMillis,flag,title,notifyMsg);

			// intervalMillis is multiplied by 1000L here, so a value of 3600 repeats hourly.
			if(intervalMillis > 0)
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtMillis, intervalMillis*1000L, pendingIntent);//重复推送 

			else
			{
			// From API 23 this variant fires even in Doze idle mode; on API 19 to 22 setExact is
			// needed because plain set became inexact there, while older versions deliver set
			// exactly.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
			{
				Log.d(LocalNotificationService.class.getName(),
						"setExactAndAllowWhileIdle");
				alarmManager.setExactAndAllowWhileIdle(
						AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
			}
			else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
			{
				Log.d(LocalNotificationService.class.getName(),
						"setExact");
				alarmManager.setExact(AlarmManager.RTC_WAKEUP,
						triggerAtMillis, pendingIntent);
			}else
			{
				Log.d(LocalNotificationService.class.getName(), "set");
				alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis,
						pendingIntent);
			}}
		}
	}

    
    
    /*
	 * 取消定时通知，并移除通知栏上已经显示的同id通知
	 */
	public static void unschedule(int id) {

		Log.d(LocalNotificationService.class.getName(), "unschedule requestCode : " + id);

		Context context = AppActivity.getContext().getApplicationContext();
		Intent intent = new Intent()
				.setClass(context, LocalNotificationService.class) 
				;
		// Built without extras but still equal to the scheduled PendingIntent, since matching uses
		// class and request code; FLAG_UPDATE_CURRENT here clears the stored extras, which cancel
		// removes anyway.
		PendingIntent pendingIntent = PendingIntent.getService(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Log.d(LocalNotificationService.class.getName(),
				"alarmManager cancel");
		context = context.getApplicationContext();
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		// Removes both one-shot and repeating alarms for this id.
		alarmManager.cancel(pendingIntent);

		Log.d(LocalNotificationService.class.getName(),
				"notificationManager cancel");
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);
		// Cancelled under the package name as tag and the id, as showNotificationCompat posted it.
		notificationManager.cancel(context.getPackageName(), id);  
		// Deletes the database row last, so an id unscheduled before it fires leaves no stored
		// entry.
		dbUtil = new DBUtil(context);
		dbUtil.delete(id);
		
	} 
}
