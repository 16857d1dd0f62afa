/*
 * Builds the navigation action from the impulse-buying screen back to the quiz; the private
 * constructor leaves only this companion factory.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class PreventImpulseBuyingFragmentDirections private constructor() {
    companion object {
        
        fun toShouldIBuyItQuizFragment(): NavDirections = ActionOnlyNavDirections(R.id.toShouldIBuyItQuizFragment)
    }
}
