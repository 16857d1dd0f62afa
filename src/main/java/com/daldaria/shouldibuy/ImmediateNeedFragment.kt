package com.daldaria.shouldibuy

/**
 * Asks whether the item is needed right now.
 */
class ImmediateNeedFragment : QuizQuestionFragment(
    R.layout.fragment_immediate_need,
    R.id.notNowButton, R.id.toPreventImpulseBuyingFragmnt,
    R.id.rightNowButton, R.id.toSomethingSimilarFragment
)
