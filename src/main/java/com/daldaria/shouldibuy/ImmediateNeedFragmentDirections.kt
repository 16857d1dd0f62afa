/*
 * Offers two argument-free actions from this screen, each built from its action id; the caller
 * passes the result to a NavController.
 */
package com.daldaria.shouldibuy

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

class ImmediateNeedFragmentDirections private constructor() {
  companion object {
    fun toPreventImpulseBuyingFragmnt(): NavDirections =
        ActionOnlyNavDirections(R.id.toPreventImpulseBuyingFragmnt)

    fun toSomethingSimilarFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.toSomethingSimilarFragment)
  }
}
