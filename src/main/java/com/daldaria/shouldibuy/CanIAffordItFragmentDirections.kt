/*
 * Wraps the toMonthlyIncomeFragment action ID as argument-free NavDirections for navigating to the
 * income settings.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class CanIAffordItFragmentDirections private constructor() {
  companion object {
    fun toMonthlyIncomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyIncomeFragment)
  }
}
