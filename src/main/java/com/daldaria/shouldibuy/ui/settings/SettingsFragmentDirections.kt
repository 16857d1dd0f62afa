/*
 * Wraps each of the settings screen's four navigation actions in a NavDirections that carries no
 * arguments; the private constructor leaves the companion factories as the only entry point.
 */
package com.daldaria.shouldibuy.ui.settings

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.daldaria.shouldibuy.R

class SettingsFragmentDirections private constructor() {
    companion object {
        fun toMonthlyIncomeFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyIncomeFragment)
        fun toLiquidAssetsSavingsFragment(): NavDirections = ActionOnlyNavDirections(R.id.toLiquidAssetsSavingsFragment)
        fun toShortTermTermDebtFragment(): NavDirections = ActionOnlyNavDirections(R.id.toShortTermTermDebtFragment)
        fun toMonthlyExpensesFragment(): NavDirections = ActionOnlyNavDirections(R.id.toMonthlyExpensesFragment)
    }
}
