/*
 * Shows one result screen with a banner ad and a try-again button that leads back to the quiz.
 * onCreateView inflates the layout and starts the banner load. onViewCreated runs after that,
 * finds the button in the view just returned and binds it to the navigation action.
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

class DoNotNeedItFragment : Fragment() {
    /**
     * Set in onCreateView; reading it before that throws, because it is lateinit.
     */
    lateinit var mBannerAdView : AdView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_do_not_need_it, container, false)
        mBannerAdView = view.findViewById(R.id.bannerAdView)
        val adRequest = AdRequest.Builder().build()
        // The request has no extra options, and loading starts as soon as the view is built.
        mBannerAdView.loadAd(adRequest)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() returns the view from onCreateView, the same one passed in as view.
        val tryAgainSomethingSimilarButton : Button = requireView().findViewById(R.id.tryAgainSomethingSimilarButton)

        // The listener looks up the NavController from the clicked view when it is tapped, so the
        // action id must be valid from this destination.
        tryAgainSomethingSimilarButton.setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.toShouldIBuyItQuizFragment)
        )
    }
}
