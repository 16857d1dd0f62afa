/*
 * Shows a fixed screen with a banner ad and one button that leads back to the quiz. onCreateView
 * inflates the layout and loads the ad every time, with no check of a stored ad-removal flag.
 * onViewCreated then attaches a click listener that navigates by the toShouldIBuyItQuizFragment
 * action ID.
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

/**
 * A simple [Fragment] subclass.
 */
class ComparePricesFragment : Fragment() {

    /**
     * Assigned in onCreateView before any use, so it is set whenever the view exists.
     */
    lateinit var mBannerAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_compare_prices, container, false)

        // Set up and load banner ad
        mBannerAdView = view.findViewById(R.id.bannerAdView)
        val adRequest = AdRequest.Builder().build()
        mBannerAdView.loadAd(adRequest)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // createNavigateOnClickListener finds the NavController from the clicked view and
        // navigates by the action ID.
        requireView().findViewById<Button>(R.id.tryAgainComparePricesButton).setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.toShouldIBuyItQuizFragment)
        )

    }
}
