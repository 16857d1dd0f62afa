/*
 * A plain stand-in for Google Mobile Ads, which this build cannot have. It fetches and shows no
 * real ads and keeps only the members the app calls: a banner shows a placeholder reading "Ad"
 * once it is loaded, and an interstitial is loaded as soon as it is asked for and closes at once
 * when shown.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Answers at once with no status argument, while the real SDK calls back later with an
        // initialization status.
        listener.onInitializationComplete()
    }
}

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        text = "Ad"
    }
}

class InterstitialAd(context: Context) {
    var adUnitId = ""
    var adListener = AdListener()
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (isLoaded) {
            isLoaded = false
            adListener.onAdClosed()
        }
    }
}
