/*
 * Wraps the action IDs toPayCreditCardFragment and toCompareFragment as argument-free
 * NavDirections, giving two exits from the cash-or-card screen.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class CashOrCardFragmentDirections private constructor() {
  companion object {
    fun toPayCreditCardFragment(): NavDirections = ActionOnlyNavDirections(R.id.toPayCreditCardFragment)

    fun toCompareFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCompareFragment)
  }
}
