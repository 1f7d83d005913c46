/*
 * Catches uncaught exceptions and turns each one into a crash report on a ReportThread. It blocks
 * the crashing thread until that report is saved or posted, then hands control to bugoutHandler,
 * or else to the handler that was the default when the singleton was built. submitReport saves the
 * report locally when there is no network, or when the config is Wi-Fi-only and Wi-Fi is off;
 * otherwise it posts the report, together with any pending request, to /cpi/crash and saves it
 * again if the post fails. The volatile submitted flag is the only handshake between the report
 * thread and the waiting thread. reportException sends the SDK's own failures to the same
 * endpoint.
 */
package com.testin.agent.crash;

import android.content.Context;
import android.text.TextUtils;

import com.testin.agent.BugoutUncaughtExceptionHandler;
import com.testin.agent.data.CrashReport;
import com.testin.agent.data.PendingRequestStore;
import com.testin.agent.request.RequestItem;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.DeviceUtil;
import com.testin.agent.util.NetUtil;
import com.testin.agent.util.ReportUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	 Context context;
	 /**
	  * Volatile because ReportThread sets it while reportErrorSync polls it from another thread;
	  * nothing here resets it, so once true a later crash kills the process instead of reporting
	  * again.
	  */
	 volatile boolean submitted = false;
	 /**
	  * Only read by reportErrorAsync; when true, asynchronous reports are skipped.
	  */
	 boolean sendDisabled = false;
	 /**
	  * When set, it takes over from defaultHandler after a crash has been reported.
	  */
	 public static BugoutUncaughtExceptionHandler bugoutHandler;
	 
	 private CrashHandler(Context ctx){
		 this.context = ctx;
		 // Captures the handler installed before this one so crashes can be passed on to it; this
		 // runs once, from the first getInstance call.
		 defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	 }
	 
	 private static CrashHandler instance;
	 public static CrashHandler getInstance(Context ctx){
		 // Lazy singleton without locking; the ctx passed on later calls is ignored.
		 if(instance==null)instance = new CrashHandler(ctx);
		 return instance;
	 }
	 private Thread.UncaughtExceptionHandler defaultHandler;
	 
	 @Override
	 public void uncaughtException(Thread thread, Throwable throwable) {
        if(submitted){
        	android.os.Process.killProcess(android.os.Process.myPid());
        }else{
        	// Blocks until ReportThread has saved or sent the stack trace, with error type 0 and
        	// empty advice.
        	reportErrorSync(0, DeviceUtil.stackTraceOf(throwable), "");
        }
       
        if(bugoutHandler!=null){
        	try {
        		// The two-second pause comes before bugoutHandler is called; an interrupted sleep
        		// is itself sent through reportException.
        		Thread.sleep(2000);
        	} catch (Exception e) {
        		reportException(e);
        	}
        	bugoutHandler.bugoutUncaughtException();	
        }else{
        	if(defaultHandler!=null){
        		defaultHandler.uncaughtException(thread, throwable);	
        	}
        }
	}
	    
	/**
	 * Wraps the report as a "submit" request for type 10 or an "exception" request for type 11;
	 * any other type leaves the request's type and content unset. Called from ReportThread, whose
	 * caller waits on submitted.
	 */
	void submitReport(CrashReport report){
		RequestItem request = new RequestItem();
		PendingRequestStore pendingStore = new PendingRequestStore(context);
		// The pending request is read before the network check, but it is only sent and marked
		// when a post is actually made.
		RequestItem pendingRequest = pendingStore.getPending(); //sub more
		// Offline, or Wi-Fi-only without Wi-Fi: the report is kept locally and submitted is set so
		// that waiting callers resume.
		if(!NetUtil.isNetworkAvailable(context)){
			ReportUtil.saveReport(context, report);
			submitted = true;
			return;
		}else if(!DeviceUtil.isWifi() && AgentState.config.isReportOnlyWifi() ){
			ReportUtil.saveReport(context, report);
			submitted = true;
			return;
		}
		// getType() must parse as an integer, or Integer.valueOf throws here.
		switch (Integer.valueOf(report.getType())) {
			case 10: //doSubmit
				request.setType("submit");
				request.setContent(ReportUtil.toSubmitJson(report));
				break;
			case 11: //doReportException
				request.setType("exception");
				request.setContent(ReportUtil.toExceptionJson(report));
				break;
			default:
				break;
		}
		
		
		JSONArray requests = new JSONArray();
		requests.put(request.toJson());
		// The pending request goes second, e.g. [current, pending], so both reach the server in
		// one post.
		if(pendingRequest!=null){
			requests.put(pendingRequest.toJson());
		}
		
        try {
        	DeviceUtil.recordTime(null);
        	int sdkVersion = ConfigUtil.getSdkVersion(context);
        	String response = CrashSender.send(NetUtil.buildUrl("/cpi/crash"), requests.toString(), "submore", sdkVersion);
        	// An empty or null response counts as a failed send, so the report is cached.
        	if(TextUtils.isEmpty(response)){
        		//submit fail ,cache
        		ReportUtil.saveReport(context, report);
        	}else{
        		
        		//submit完成，设置状态
        		JSONObject json = new JSONObject(response);
        		// An en of 0 means the server accepted the batch, and the pending request is
        		// marked sent. Any other code saves the report and marks the pending request
        		// failed. A missing en key throws and is handled below.
        		switch (json.getInt("en")) {
        			case 0: //doReportSuccess
        				if(pendingRequest!=null){
        					pendingStore.markSuccess(-1);
        				}
        				break;
        			default: //doReportError
        				ReportUtil.saveReport(context, report);
        				if(pendingRequest!=null){
        					pendingStore.markFailure(-1);
        				}
        				break;
        		}
        	}
        } catch (Exception e) {
    		// Any failure, including an unparsable response, caches the report and sends the
    		// exception itself.
    		ReportUtil.saveReport(context, report);
        	reportException(e);
        } finally{
        	// Set in finally so reportErrorSync stops waiting whether or not the post succeeded.
        	submitted = true;
        }
		
	}
	 
	 

	 /**
	  * Sends only the stack trace, under key et, tagged sdkcatch with 30000 in the place where
	  * submitReport passes the SDK version. It obeys the Wi-Fi-only setting and the network check,
	  * and swallows its own exceptions, so callers inside catch blocks never get a second one.
	  */
	 public static void reportException(Exception e){
		 try {
			 if(DeviceUtil.isWifi() || !AgentState.config.isReportOnlyWifi()){
				 JSONObject json = new JSONObject();
				 json.put("et", DeviceUtil.stackTraceOf(e));

				 if(NetUtil.isNetworkAvailable(AgentState.context)){
					 CrashSender.send(NetUtil.buildUrl("/cpi/crash"), json.toString() ,"sdkcatch", 30000);
				 }
			 }
		 } catch (Exception ei) {
			 
		 }
	 }
	 
	 
	 /**
	  * Starts a ReportThread and spins in 1 ms sleeps until submitted is true. With a null context
	  * it reports that and returns without waiting; if submitted is already true it returns at
	  * once after starting the thread.
	  */
	 public void reportErrorSync(int errorType, String errorDesc, String errorAdvice){
		 if(context==null){
			 reportException(new Exception("mContext is null"));
		 }else{
			 DeviceUtil.recordTime(null);
			 new ReportThread(this, errorType, errorDesc, errorAdvice).start();
			 // block until the report thread has finished
			 while(!submitted){
				try {
					Thread.sleep(1);
				} catch (Exception e) {
					reportException(e);
				}
			 }
		 }
	 }
	 
	 
	 /**
	  * Starts AsyncReportThread and returns without waiting; it does nothing when context is null
	  * or sendDisabled is set.
	  */
	 public void reportErrorAsync(int errorType, String errorDesc, String errorAdvice){
		 if(context!=null && !sendDisabled){
			 DeviceUtil.recordTime(null);
			 new AsyncReportThread(this, errorType, errorDesc, errorAdvice).start();
		 }
	 }
}
