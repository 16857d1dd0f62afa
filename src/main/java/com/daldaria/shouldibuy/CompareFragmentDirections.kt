/*
 * Wraps the action IDs toComparePricesFragment and toGoBuyFragment as argument-free NavDirections,
 * giving two exits from the compare screen.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class CompareFragmentDirections private constructor() {
  companion object {
    fun toComparePricesFragment(): NavDirections = ActionOnlyNavDirections(R.id.toComparePricesFragment)

    fun toGoBuyFragment(): NavDirections = ActionOnlyNavDirections(R.id.toGoBuyFragment)
  }
}
