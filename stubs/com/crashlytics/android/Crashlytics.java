// Stand-in for Crashlytics (crash service, not rebuilt): does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
