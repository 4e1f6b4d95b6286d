package com.elrovan.Error;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.logging.log4j.LogManager;

/**
 * Logs internal errors and hands the message with the stack trace to the installed helper.
 */
public class TErrorReportHelper {
    public static void SetShowErrorHelper(IShowErrorHelper helper) {
        mShowErrorHelper = helper;
    }

    public static void ShowInternalAppError(Exception ex) {
        ShowInternalAppError(null, ex);
    }

    /**
     * Without an installed helper the error is only logged.
     */
    public static void ShowInternalAppError(String message, Exception ex) {
        LogManager.getLogger(TErrorReportHelper.class).error(message, ex);
        StringWriter stackTrace = new StringWriter();
        ex.printStackTrace(new PrintWriter(stackTrace));
        String details = message == null ? stackTrace.toString() : message + "\n" + stackTrace;
        if (mShowErrorHelper != null) {
            mShowErrorHelper.ShowInternalAppError(details, null, null);
        }
    }

    protected static IShowErrorHelper mShowErrorHelper = null;
}
