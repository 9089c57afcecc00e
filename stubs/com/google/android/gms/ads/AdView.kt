// Stand-in for Google Mobile Ads' banner, an ad service that is not rebuilt here. There is no ad
// server: a loaded banner shows a plain "Ad" placeholder.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
        removeAllViews()
        addView(TextView(context).apply { text = "Ad" })
    }

    fun destroy() = removeAllViews()
}
