// Stand-in for orhanobut's Logger: hands on to android.util.Log unless the level is NONE.
package com.orhanobut.logger;

import android.util.Log;

public class Logger {
    private static final String TAG = "PRETTYLOGGER";
    private static final Settings settings = new Settings();

    public static class Settings {
        private LogLevel logLevel = LogLevel.FULL;

        public Settings logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }

    public static Settings init() {
        return settings;
    }

    public static void d(Object object) {
        if (settings.logLevel != LogLevel.NONE) {
            // Logs one plain line; the library adds borders plus thread and method lines.
            Log.d(TAG, String.valueOf(object));
        }
    }

    public static void e(Throwable throwable, String message) {
        if (settings.logLevel != LogLevel.NONE) {
            Log.e(TAG, message, throwable);
        }
    }
}
