/*
 * Builds a crash report from the error details on its own thread. Then, by ConfigUtil's report
 * mode, it either passes the report to CrashHandler.submitReport (mode 0) or only saves it locally
 * (mode 1).
 */
package com.testin.agent.crash;

import com.testin.agent.data.CrashReport;
import com.testin.agent.util.ConfigUtil;
import com.testin.agent.util.ReportUtil;

class ReportThread extends Thread {
	final CrashHandler handler;
	final int errorType;
	final String errorDesc;
	final String errorAdvice;
	
	ReportThread(CrashHandler handler, int errorType, String errorDesc, String errorAdvice){
		this.handler = handler;
		this.errorType = errorType;
		this.errorDesc = errorDesc;
		this.errorAdvice = errorAdvice;
	}
	@Override
	public void run() {
		
		CrashReport report = ReportUtil.createReport(handler.context, errorType, 10, "", errorDesc, errorAdvice);
	
		switch (ConfigUtil.getReportMode(handler.context)) {
		case 0:
			handler.submitReport(report);
			break;
		// Saving only: submitted is set in finally so the waiting reportErrorSync resumes even if
		// saving throws.
		case 1: //try to save
        		try {
        			ReportUtil.saveReport(handler.context, report);
        		} catch (Exception e) {
        			CrashHandler.reportException(e);
				}finally{
					handler.submitted = true;
				}
			break;
		default:
			break;
		}
		super.run();
	}
}
