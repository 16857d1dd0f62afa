package com.daldaria.shouldibuy

/**
 * Asks whether something else is needed more.
 */
class OtherNeedFragment : QuizQuestionFragment(
    R.layout.fragment_other_need,
    R.id.otherNeedButton, R.id.toGoSaveFragment,
    R.id.noOtherNeedButton, R.id.toCashOrCardFragment
)
