/*
 * Provides the two argument-free navigation actions that leave the quiz screen, to the
 * why-I-want-it and immediate-need destinations.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ShouldIBuyQuizFragmentDirections private constructor() {
    companion object {
        
        fun toWhyIWantItFragment(): NavDirections = ActionOnlyNavDirections(R.id.toWhyIWantItFragment)
        
        fun toImmediateNeedFragment(): NavDirections = ActionOnlyNavDirections(R.id.toImmediateNeedFragment)
    }
}
