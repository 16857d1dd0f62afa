/*
 * Shows the impulse-buying warning screen. Creating the view inflates the layout and starts
 * loading a banner ad into its AdView. Once the view exists, the try-again button is wired to
 * navigate back to the quiz through the toShouldIBuyItQuizFragment action.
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
class PreventImpulseBuyingFragment : Fragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_prevent_impulse_buying, container, false)
        mBannerAdView = view.findViewById(R.id.bannerAdView)
        val adRequest = AdRequest.Builder().build()
        mBannerAdView.loadAd(adRequest)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<Button>(R.id.tryAgainImpulseBuyingButton)
            .setOnClickListener(Navigation.createNavigateOnClickListener(R.id.toShouldIBuyItQuizFragment))
    }

    /**
     * This is assigned in onCreateView before any read, so reading it before the view is inflated
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mBannerAdView: AdView
}
