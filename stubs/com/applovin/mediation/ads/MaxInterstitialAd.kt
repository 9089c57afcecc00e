// Stand-in for AppLovin MAX's interstitial, an ad service that is not rebuilt here. There is no ad
// server: a load readies a blank ad at once and hands it to the listener on the main thread's next
// turn; showing a ready one reports it displayed, and showing none reports a display failure.
package com.applovin.mediation.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

class MaxInterstitialAd(adUnitId: String, activity: Activity) {
    private val ad = object : MaxAd {}
    private var listener: MaxAdListener? = null

    var isReady = false
        private set

    fun setListener(listener: MaxAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        isReady = true
        Handler(Looper.getMainLooper()).post { listener?.onAdLoaded(ad) }
    }

    fun showAd() {
        if (isReady) {
            isReady = false
            listener?.onAdDisplayed(ad)
        } else {
            listener?.onAdDisplayFailed(ad, object : MaxError {})
        }
    }
}
