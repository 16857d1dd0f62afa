/*
 * Provides the two argument-free navigation actions from the something-similar screen, one to the
 * do-not-need-it destination and one to the can-borrow destination.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class SomethingSimilarFragmentDirections private constructor() {
    companion object {
        
        fun toDoNotNeedItFragment(): NavDirections = ActionOnlyNavDirections(R.id.toDoNotNeedItFragment)
        
        fun toCanBorrowFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCanBorrowFragment)
    }
}
