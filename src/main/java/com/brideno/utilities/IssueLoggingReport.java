package com.brideno.utilities;

import android.util.Log;

import com.bugsense.trace.BugSenseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Reports problems to the crash reporter. Context added with addLoggingError goes along with the
 * next reported issue, then is cleared.
 */
public class IssueLoggingReport {
    private static final Map<String, String> context = new LinkedHashMap<>();

    public static synchronized void addLoggingError(String key, String value) {
        context.put(key, String.valueOf(value));
    }

    /** Adds the request a failed call made. */
    public static void addLoggingError(Call<?> call) {
        if (call == null) {
            return;
        }
        addLoggingError("Request", call.request().method() + " " + call.request().url());
    }

    public static synchronized void logReportIssue(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        String details = context.isEmpty() ? "" : " " + context;
        context.clear();
        Log.e("BRIDENO", "Issue: " + throwable + details, throwable);
        Exception report = throwable instanceof Exception && details.isEmpty()
                ? (Exception) throwable : new NonFatalException(throwable + details);
        if (report != throwable) {
            report.initCause(throwable);
        }
        BugSenseHandler.sendException(report);
    }
}
