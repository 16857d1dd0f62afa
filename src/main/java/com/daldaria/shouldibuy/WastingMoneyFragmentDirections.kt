/*
 * Builds the argument-free NavDirections for the single action leading from this screen back to
 * the quiz.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class WastingMoneyFragmentDirections private constructor() {
    companion object {
        fun toShouldIBuyItQuizFragment(): NavDirections = ActionOnlyNavDirections(R.id.toShouldIBuyItQuizFragment)
    }
}
