/*
 * Offers two argument-free actions, one to the save result and one to the cash-or-card screen.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class OtherNeedFragmentDirections private constructor() {
  companion object {
    fun toGoSaveFragment(): NavDirections = ActionOnlyNavDirections(R.id.toGoSaveFragment)

    fun toCashOrCardFragment(): NavDirections = ActionOnlyNavDirections(R.id.toCashOrCardFragment)
  }
}
