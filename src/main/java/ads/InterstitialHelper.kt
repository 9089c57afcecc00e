package ads

import android.app.Activity
import com.applovin.mediation.ads.MaxInterstitialAd

/**
 * The home screen's interstitial: load() fetches one ahead of the first card tap, and show() puts a
 * ready one on screen and fetches the next.
 */
class InterstitialHelper(activity: Activity) {
    private val interstitialAd = MaxInterstitialAd(AD_UNIT_ID, activity)

    fun load() {
        interstitialAd.loadAd()
    }

    fun show() {
        if (interstitialAd.isReady) {
            interstitialAd.showAd()
            interstitialAd.loadAd()
        }
    }

    companion object {
        const val AD_UNIT_ID = "YOUR_AD_UNIT_ID"
    }
}
