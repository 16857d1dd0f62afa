/*
 * Hosts the navigation graph and ties it to the action bar and the bottom navigation bar. It also
 * starts the ads library, forces light mode and schedules the rating prompt. onSupportNavigateUp
 * sends the action bar's up button to the same NavController.
 */
package com.daldaria.shouldibuy

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import hotchemi.android.rate.AppRate

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Starts the ads SDK before any fragment loads an ad; the completion callback does
        // nothing.
        MobileAds.initialize(this) {}

        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        val navController = findNavController(R.id.nav_host_fragment)
        // The three bottom tabs count as top-level destinations, so no up arrow is shown on them.
        val appBarConfiguration = AppBarConfiguration.Builder(
            setOf(
                R.id.navigation_home, R.id.navigation_settings, R.id.navigation_more
            )
        ).setDrawerLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        navView.setupWithNavController(navController)
        // Forces light mode regardless of the system setting.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)

        // The prompt appears after at least 1 day installed and 10 launches. After "remind later"
        // it waits 50 days, and the never button is hidden.
        // Rating prompt conditions
        AppRate.with(this)
            .setInstallDays(1)
            .setLaunchTimes(10)
            .setRemindInterval(50)
            .setShowNeverButton(false)
            .monitor()

        // Shows the dialog only once the conditions set above are met; otherwise nothing appears.
        AppRate.showRateDialogIfMeetsConditions(this)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Uses the same host as onCreate, so up follows the graph's back stack.
        return findNavController(R.id.nav_host_fragment).navigateUp()
    }
}
