/*
 * Wraps the toMonthlyIncomeFragment action ID as argument-free NavDirections for reaching the
 * income settings.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class CostOfMyHabitDirections private constructor() {
  companion object {
    fun toMonthlyIncomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyIncomeFragment)
  }
}
