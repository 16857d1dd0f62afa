/*
 * Provides two argument-free actions, one to the monthly income screen and one to the monthly
 * expenses screen, each as NavDirections.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

 class LoanHealthCheckDirections private constructor() {
    companion object {
        fun toMonthlyIncomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyIncomeFragment)
        fun toMonthlyExpensesFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyExpensesFragment)
    }
}
