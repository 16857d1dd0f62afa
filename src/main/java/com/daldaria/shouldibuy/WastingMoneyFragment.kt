/*
 * Shows a result screen with a banner ad and a button that leads to the quiz. onCreateView
 * inflates the layout and starts the banner request. onViewCreated runs after it and binds the
 * button to the toShouldIBuyItQuizFragment action.
 */
package com.daldaria.shouldibuy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class WastingMoneyFragment : Fragment() {

    /**
     * Assigned in onCreateView, so reading it before the view is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mBannerAdView: AdView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_wasting_money, container, false)

        mBannerAdView = view.findViewById(R.id.bannerAdView)

        val adRequest = AdRequest.Builder().build()
        // A fresh request is sent every time the view is recreated, because onCreateView runs
        // again.
        mBannerAdView.loadAd(adRequest)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireView().findViewById<Button>(R.id.tryAgainWasteOfMoneyButton))
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toShouldIBuyItQuizFragment)
            )
    }
}
