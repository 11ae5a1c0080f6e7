/* Stand-in for the Adjust SDK's LogLevel (not served; SUPRESS is Adjust's own spelling). */
package com.adjust.sdk;

public enum LogLevel { VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS }
