package com.testin.agent;

/**
 * Takes over a crash after it was reported, in place of the previous default handler
 * (CrashHandler.bugoutHandler).
 */
public interface BugoutUncaughtExceptionHandler {
	/**
	 * This runs after the report is made, so it cannot change what was reported.
	 */
	void bugoutUncaughtException();
}
