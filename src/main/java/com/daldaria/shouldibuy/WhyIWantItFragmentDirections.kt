/*
 * Builds argument-free NavDirections for the two actions leaving WhyIWantItFragment: one to the
 * wasting-money fragment and one to the immediate-need fragment.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class WhyIWantItFragmentDirections private constructor() {
    companion object {
        fun toWastingMoneyFragment(): NavDirections = ActionOnlyNavDirections(R.id.toWastingMoneyFragment)
        fun toImmediateNeedFragment(): NavDirections = ActionOnlyNavDirections(R.id.toImmediateNeedFragment)
    }
}
