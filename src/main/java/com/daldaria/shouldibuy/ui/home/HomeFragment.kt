/*
 * Shows the home menu, where each button navigates by its action id to another screen, and shows
 * an interstitial ad now and then. The ad object is created and first requested in onCreate, so it
 * already exists when onViewCreated attaches a listener. That listener requests a new ad each time
 * one is closed. onResume reads the "Ad Removed" flag from the app's private preferences. While
 * the flag is false, it counts resumes and shows the ad on some of them if one has finished
 * loading.
 */
package com.daldaria.shouldibuy.ui.home

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.daldaria.shouldibuy.R

class HomeFragment : Fragment() {

    lateinit var mInterstitialAd: InterstitialAd

    /**
     * A resume count held only in this fragment instance, so it restarts at 0 when the instance is
     * recreated. It advances only while ads are not removed.
     */
    var counter : Int = 0

    private lateinit var homeViewModel: HomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mInterstitialAd = InterstitialAd(requireContext())
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.loadAd(AdRequest.Builder().build())

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)

        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onResume() {
        super.onResume()

        // If context is null, or the flag is stored as true, the comparison below is false. Then
        // no ad is shown and counter does not move. A missing key counts as not removed.
        val sharedPreferences = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        // Show an interstitial every sixth resume unless ads were removed
        if(sharedPreferences?.getBoolean("Ad Removed", false) == false) {
            // The check runs before the increment, so the ad is tried at counter 3, 9, 15 and so
            // on, which are the 4th, 10th and 16th counted resumes. If no ad is loaded on that
            // turn, the chance is skipped rather than retried on the next resume.
            if (counter % 6 == 3) {
                if (mInterstitialAd.isLoaded) {
                    mInterstitialAd.show()
                }
            }
            counter++
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is reattached each time the view is recreated. Reloading on close means a
        // new ad can be ready for the next eligible resume.
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }

        // Each action id must be reachable from the current destination in the navigation graph;
        // otherwise the click makes NavController throw IllegalArgumentException.
        requireView().findViewById<Button>(R.id.timeItWillCostMeButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toTimeItWillCostMeFragment)
            )

        requireView().findViewById<Button>(R.id.trueCostBuyingButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toTrueCostBuyingFragment)
            )

        requireView().findViewById<Button>(R.id.costOfMyHabitButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toCostOfMyHabitFragment)
            )

        requireView().findViewById<Button>(R.id.shouldIBuyButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toShouldIBuyItQuizFragment)
            )

        requireView().findViewById<Button>(R.id.canIAffordItButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toCanIAffordItFragment)
            )

        requireView().findViewById<Button>(R.id.carPriceRangeButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toCarPriceRangeFragment)
            )

        requireView().findViewById<Button>(R.id.housePriceRangeButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toHousePriceRangeFragment)
            )

        requireView().findViewById<Button>(R.id.loanHealthCheckButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toLoanHealthCheckFragment)
            )
    }
}
