/*
 * Prints a caught exception's stack trace to standard error.
 */
package ui.engine.core;

/** 异常记录<br> */
public class ExceptionLogger {
	// 异常记录点
	public void logError(Exception e) {
		e.printStackTrace();
	}
}
