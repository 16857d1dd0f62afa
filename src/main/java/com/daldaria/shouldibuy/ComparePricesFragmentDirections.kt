/*
 * Wraps the toShouldIBuyItQuizFragment action ID as argument-free NavDirections for returning to
 * the quiz.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ComparePricesFragmentDirections private constructor() {
  companion object {
    fun toShouldIBuyItQuizFragment(): NavDirections = ActionOnlyNavDirections(R.id.toShouldIBuyItQuizFragment)
  }
}
