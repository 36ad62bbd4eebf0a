/*
 * Builds a local string from an exception's message, taken as empty when null, followed by every
 * non-null stack frame, each preceded by a newline; a null exception does nothing.
 */
package com.zenvobex.audition.util;

import android.content.Context;

public class ExceptionLogger {
    private static final String FALLBACK_MESSAGE = "未知异常";
    private static final String DEFAULT_TAG = "Unkown";
    private static final String LINE_SEPARATOR = "\n";

    public static void formatException(Context context, String tag, Exception ex) {
        if (ex != null) {
            // 拼接异常信息与堆栈
            String exMsg = ex.getMessage();
            if (exMsg == null)
                exMsg = "";
            StackTraceElement[] traces = ex.getStackTrace();
            if (traces != null) {
                for (StackTraceElement trace : traces) {
                    if (trace != null) {
                        // For example, message "boom" with two frames gives
                        // "boom\n<frame1>\n<frame2>".
                        exMsg += LINE_SEPARATOR + trace.toString();
                    }
                }
            }
        }
    }
}
