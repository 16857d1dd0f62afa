/*
 * Provides one factory per navigation action leaving the home screen. Each factory wraps the
 * action's resource id in an ActionOnlyNavDirections that carries no arguments. The private
 * constructor leaves the companion object as the only entry point. HomeFragment binds the same ids
 * directly, so both must stay in step with the navigation graph.
 */
package com.daldaria.shouldibuy.ui.home

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.daldaria.shouldibuy.R

class HomeFragmentDirections private constructor() {
    companion object {
        fun toShouldIBuyItQuizFragment(): NavDirections = ActionOnlyNavDirections(R.id.toShouldIBuyItQuizFragment)
        fun toTrueCostBuyingFragment(): NavDirections = ActionOnlyNavDirections(R.id.toTrueCostBuyingFragment)
        fun toTimeItWillCostMeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toTimeItWillCostMeFragment)
        fun toCostOfMyHabitFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCostOfMyHabitFragment)
        fun toLoanHealthCheckFragment(): NavDirections = ActionOnlyNavDirections(R.id.toLoanHealthCheckFragment)
        fun toCanIAffordItFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCanIAffordItFragment)
        fun toHousePriceRangeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toHousePriceRangeFragment)
        fun toCarPriceRangeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCarPriceRangeFragment)
    }
}
