package com.daldaria.shouldibuy

/**
 * Asks whether the item is only wanted or fills a need.
 */
class WhyIWantItFragment : QuizQuestionFragment(
    R.layout.fragment_why_i_want_it,
    R.id.justWantItButton, R.id.toWastingMoneyFragment,
    R.id.fillsNeedButton, R.id.toImmediateNeedFragment
)
