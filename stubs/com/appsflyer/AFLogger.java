/* Stand-in for AppsFlyer's AFLogger (not served by Maven Central). */
package com.appsflyer;

public class AFLogger {
    public enum LogLevel { NONE, ERROR, WARNING, INFO, DEBUG, VERBOSE }
}
