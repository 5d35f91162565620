/*
 * Stand-in for Google Analytics v3's Logger (com.google.analytics.tracking.android). Plain: the
 * stand-in logs nothing.
 */
package com.google.analytics.tracking.android;

public class Logger {

    public enum LogLevel {
        VERBOSE, INFO, WARNING, ERROR
    }

    public void setLogLevel(LogLevel level) {
    }
}
