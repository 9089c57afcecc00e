// Stand-in for Meta Audience Network, an ad service that is not rebuilt here: the one call that the
// app makes. There is no ad network to set up.
package com.facebook.ads

import android.content.Context

object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}
