/*
 * An immutable value for one report: every field is final and set once by the constructor, and the
 * getters only read it back. ReportUtil.createReport fills it from the app, device and recorded
 * time, and ReportUtil.saveReport, toExceptionJson and toSubmitJson read it to build the request
 * that is kept.
 */
package com.testin.agent.data;

/**
 * One report: its type ("10" a crash, "11" an exception the app caught), the error (type, stack
 * trace, advice, tag), when it happened and the device facts.
 */
public class CrashReport {
	/**
	 * A string, not a number: saveReport compares it with "11" and sends every other value, "10"
	 * among them, as a submit.
	 */
	private final String type;
	private final int errorType;
	private final String tag;
	private final String errorDesc;
	private final String errorAdvice;
	/**
	 * Milliseconds since the epoch, taken from DeviceUtil.getRecordedTime and written as "time" in
	 * both JSON forms.
	 */
	private final long time;
	private final String model;
	private final String osVersion;
	private final String packageName;
	private final String appVersion;

	public CrashReport(String type, int errorType, String tag, String errorDesc, String errorAdvice, long time,
			String model, String osVersion, String packageName, String appVersion) {
		this.type = type;
		this.errorType = errorType;
		this.tag = tag;
		this.errorDesc = errorDesc;
		this.errorAdvice = errorAdvice;
		this.time = time;
		this.model = model;
		this.osVersion = osVersion;
		this.packageName = packageName;
		this.appVersion = appVersion;
	}

	public String getType() {
		return type;
	}

	public int getErrorType() {
		return errorType;
	}

	public String getTag() {
		return tag;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public String getErrorAdvice() {
		return errorAdvice;
	}

	public long getTime() {
		return time;
	}

	public String getModel() {
		return model;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppVersion() {
		return appVersion;
	}
}
