/*
 * Shows the buy result with a banner ad and an interstitial ad that may appear when the user
 * returns to the quiz. onCreate builds the interstitial and starts loading it, and onCreateView
 * loads the banner. onViewCreated then adds a listener that reloads the interstitial after it
 * closes, and binds the try-again button. The saved "Ad Removed" flag decides whether a click is
 * counted at all. The count lives in counter for as long as this fragment instance does.
 */
package com.daldaria.shouldibuy

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

/**
 * A simple [Fragment] subclass.
 */
class GoBuyFragment : Fragment() {
    /**
     * Counts try-again clicks made while ads are enabled; it is not saved, so a new instance
     * starts again at 0.
     */
    var counter = 0
    lateinit var mInterstitialAd: InterstitialAd
    lateinit var mBannerAdView : AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before onViewCreated sets its listener and before any click reads
        // isLoaded.
        mInterstitialAd = InterstitialAd(requireContext())
        mInterstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_go_buy, container, false)
        mBannerAdView = view.findViewById(R.id.bannerAdView)
        val adRequest = AdRequest.Builder().build()
        mBannerAdView.loadAd(adRequest)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reloads after each close, so isLoaded can become true again before a later qualifying
        // click.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                mInterstitialAd.loadAd(AdRequest.Builder().build())

            }
        }
        val tryAgainGoBuyButton : Button = requireView().findViewById(R.id.tryAgainGoBuyButton)

        tryAgainGoBuyButton.setOnClickListener {
            // If the fragment has no context, preferences is null, the comparison with false
            // fails, and the ad logic is skipped.
            val preferences = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

            // Interstitial shows only while ads are not removed, every sixth click
            if (preferences?.getBoolean("Ad Removed", false) == false) {
                // Starting from 0, the check passes at counts 3, 9, 15, which are the 4th, 10th
                // and 16th clicks. If the ad has not loaded at that moment, the chance is lost
                // until six clicks later.
                if ((counter % 6 == 3) && (mInterstitialAd.isLoaded)) {
                    mInterstitialAd.show()
                }
                // Incremented even when no ad is shown, so the spacing of six clicks does not
                // depend on load state.
                counter += 1
            }

            // Runs on every click, whether or not an ad was shown or ads are removed.
            view.findNavController().navigate(R.id.toShouldIBuyItQuizFragment)

        }
    }
}
