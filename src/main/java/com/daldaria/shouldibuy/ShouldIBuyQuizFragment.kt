package com.daldaria.shouldibuy

/**
 * Asks whether the item is needed or only wanted.
 */
class ShouldIBuyQuizFragment : QuizQuestionFragment(
    R.layout.fragment_should_i_buy_quiz,
    R.id.wantItButton, R.id.toWhyIWantItFragment,
    R.id.needItButton, R.id.toImmediateNeedFragment
)
