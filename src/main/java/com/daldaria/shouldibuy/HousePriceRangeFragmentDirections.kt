/*
 * Exposes the action to the monthly income screen as argument-free NavDirections; the class itself
 * cannot be instantiated.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class HousePriceRangeFragmentDirections private constructor() {
  companion object {
    fun toMonthlyIncomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyIncomeFragment)
  }
}
