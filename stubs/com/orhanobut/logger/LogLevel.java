// Stand-in for orhanobut's Logger: the log levels.
package com.orhanobut.logger;

public enum LogLevel {
    FULL, NONE
}
