/*
 * Supplies the navigation directions for the actions to the remove-ads and more-apps destinations,
 * which carry no arguments.
 */
package com.daldaria.shouldibuy.ui.more

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.daldaria.shouldibuy.R

class MoreFragmentDirections private constructor() {
    companion object {
        fun toRemoveAdsFragment(): NavDirections = ActionOnlyNavDirections(R.id.toRemoveAdsFragment)
        fun toMoreAppsFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMoreAppsFragment)
    }
}
