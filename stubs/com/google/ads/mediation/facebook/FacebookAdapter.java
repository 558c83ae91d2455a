// Stand-in for AdMob's Facebook mediation adapter, the class that names the Facebook extras of an
// AdRequest.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
