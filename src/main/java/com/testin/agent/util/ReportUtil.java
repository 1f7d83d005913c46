package com.testin.agent.util;

import android.content.Context;
import android.os.Build;

import com.testin.agent.data.CrashReport;
import com.testin.agent.data.PendingRequestStore;
import com.testin.agent.request.RequestItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes reports, keeps them for later, and writes them as the report server's JSON.
 */
public class ReportUtil {
	/**
	 * A report of the given kind (10 a crash, 11 a caught exception) made at the recorded time,
	 * with the device and app facts.
	 */
	public static CrashReport createReport(Context context, int errorType, int kind, String tag, String errorDesc, String errorAdvice) {
		String appVersion = "";
		try {
			// Only a failed lookup leaves the version empty; a package without a versionName gives
			// null.
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// The version stays empty.
		}
		// The time is the recorded one, not now; callers record it first when the report should
		// carry its own moment.
		return new CrashReport(String.valueOf(kind), errorType, tag, errorDesc, errorAdvice, DeviceUtil.getRecordedTime(),
				Build.MODEL, Build.VERSION.RELEASE, context.getPackageName(), appVersion);
	}

	/** Keeps the report as a request to send with a later report. */
	public static void saveReport(Context context, CrashReport report) {
		RequestItem request = new RequestItem();
		// Only "11" becomes an exception request; "10" and any other type go as a submit.
		if ("11".equals(report.getType())) {
			request.setType("exception");
			request.setContent(toExceptionJson(report));
		} else {
			request.setType("submit");
			request.setContent(toSubmitJson(report));
		}
		new PendingRequestStore(context).add(request);
	}

	/** The crash with the device and app facts. */
	public static JSONObject toSubmitJson(CrashReport report) {
		// Builds on the exception JSON, so a submit body has et, ea and time plus the device
		// facts.
		JSONObject json = toExceptionJson(report);
		try {
			// ety is the numeric error type; a null tag, model or version leaves its key out.
			json.put("ety", report.getErrorType());
			json.put("tag", report.getTag());
			json.put("model", report.getModel());
			json.put("os", report.getOsVersion());
			json.put("pkg", report.getPackageName());
			json.put("ver", report.getAppVersion());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}

	/** The error alone: its stack trace ("et", as CrashHandler.reportException sends it), advice and time. */
	public static JSONObject toExceptionJson(CrashReport report) {
		JSONObject json = new JSONObject();
		try {
			json.put("et", report.getErrorDesc());
			json.put("ea", report.getErrorAdvice());
			json.put("time", report.getTime());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return json;
	}
}
