/*
 * Wraps the action back to the quiz as NavDirections with no arguments; the private constructor
 * leaves the companion function as the only entry point.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class DoNotNeedItFragmentDirections private constructor() {
  companion object {
    fun toShouldIBuyItQuizFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toShouldIBuyItQuizFragment)
  }
}
