/*
 * Provides the single argument-free navigation action from the time-cost screen to the
 * monthly-income destination.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class TimeItWillCostMeFragmentDirections private constructor() {
    companion object {
        
        fun toMonthlyIncomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyIncomeFragment)
    }
}
