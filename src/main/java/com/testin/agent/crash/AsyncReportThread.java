package com.testin.agent.crash;

import com.testin.agent.data.CrashReport;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.ReportUtil;

/**
 * Worker for reportErrorAsync: builds a report with kind 11 (an exception the app caught) and
 * sends it or only stores it, depending on the configured report mode. Nobody waits for it.
 */
class AsyncReportThread extends Thread {
	final CrashHandler handler;
	final int errorType;
	final String errorDesc;
	final String errorAdvice;

	AsyncReportThread(CrashHandler handler, int errorType, String errorDesc, String errorAdvice) {
		this.handler = handler;
		this.errorType = errorType;
		this.errorDesc = errorDesc;
		this.errorAdvice = errorAdvice;
	}

	@Override
	public void run() {
		// Kind 11 with an empty tag. The time is DeviceUtil's recorded time, so it is whatever was
		// recorded before this thread ran, not when it runs.
		CrashReport report = ReportUtil.createReport(handler.context, errorType, 11, "", errorDesc, errorAdvice);
		// A mode other than 0 or 1 drops the report without a word.
		switch (ConfigUtil.getReportMode(handler.context)) {
		case 0:
			handler.submitReport(report);
			break;
		case 1:
			try {
				ReportUtil.saveReport(handler.context, report);
			} catch (Exception e) {
				// A failed save goes to reportException instead of ending the thread with an
				// exception.
				CrashHandler.reportException(e);
			}
			break;
		default:
			break;
		}
	}
}
