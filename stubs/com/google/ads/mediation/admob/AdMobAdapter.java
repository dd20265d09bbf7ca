// Stand-in for the ad service's mediation adapter (not rebuilt here): only its class is named.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
