/*
 * Shows the borrow result screen in the same pattern as the other result screens. onCreateView
 * inflates the layout and loads a banner ad into it. Then onViewCreated binds the try-again
 * button, so that a tap navigates back to the quiz.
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

class GoBorrowFragment : Fragment() {
    /**
     * Assigned only in onCreateView; it is lateinit, so any access before then throws.
     */
    lateinit var mBannerAdView : AdView

    /**
     * Only calls the superclass; nothing is prepared before the view exists.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_go_borrow, container, false)
        mBannerAdView = view.findViewById(R.id.bannerAdView)
        val adRequest = AdRequest.Builder().build()
        // Starts the banner request each time the view is created, so returning to this screen
        // loads a new ad.
        mBannerAdView.loadAd(adRequest)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Found through requireView(), which at this point is the view that onCreateView returned.
        val tryAgainGoBorrowButton : Button = requireView().findViewById(R.id.tryAgainGoBorrowButton)

        tryAgainGoBorrowButton.setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.toShouldIBuyItQuizFragment)
        )
    }
}
