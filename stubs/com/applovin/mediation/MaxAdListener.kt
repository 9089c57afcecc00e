// Stand-in for AppLovin MAX, an ad service that is not rebuilt here: the types that the app uses.
package com.applovin.mediation

interface MaxAd

interface MaxError

interface MaxAdListener {
    fun onAdLoaded(maxAd: MaxAd)
    fun onAdDisplayed(maxAd: MaxAd)
    fun onAdHidden(maxAd: MaxAd)
    fun onAdClicked(maxAd: MaxAd)
    fun onAdLoadFailed(adUnitId: String, error: MaxError)
    fun onAdDisplayFailed(maxAd: MaxAd, error: MaxError)
}
