// Stand-in for the ad service's AdMob adapter (no ads here): only named as the key of the
// network extras (AdRequest.Builder.addNetworkExtrasBundle).
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
