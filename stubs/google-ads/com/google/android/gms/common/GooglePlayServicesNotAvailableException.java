// Stand-in for the Google Play services exception: never thrown by the stand-ins.
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
