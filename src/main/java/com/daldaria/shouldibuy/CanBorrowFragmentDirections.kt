/*
 * Wraps the navigation action IDs toGoBorrowFragment and toOtherNeedFragment as argument-free
 * NavDirections for callers to pass to a NavController.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class CanBorrowFragmentDirections private constructor() {
  companion object {
    fun toGoBorrowFragment(): NavDirections = ActionOnlyNavDirections(R.id.toGoBorrowFragment)

    fun toOtherNeedFragment(): NavDirections = ActionOnlyNavDirections(R.id.toOtherNeedFragment)
  }
}
