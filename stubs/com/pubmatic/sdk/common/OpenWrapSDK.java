/* Stand-in for PubMatic OpenWrap's OpenWrapSDK (not served): keeps the app info and log level. */
package com.pubmatic.sdk.common;

import com.pubmatic.sdk.common.models.POBApplicationInfo;

public class OpenWrapSDK {
    public enum LogLevel { All, Verbose, Debug, Info, Warn, Error, Off }

    private static POBApplicationInfo applicationInfo;
    private static LogLevel logLevel = LogLevel.Warn;

    public static void setApplicationInfo(POBApplicationInfo info) { applicationInfo = info; }
    public static POBApplicationInfo getApplicationInfo() { return applicationInfo; }
    public static void setLogLevel(LogLevel level) { logLevel = level; }
}
