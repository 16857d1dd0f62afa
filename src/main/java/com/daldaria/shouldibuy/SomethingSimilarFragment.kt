package com.daldaria.shouldibuy

/**
 * Asks whether something similar is already owned.
 */
class SomethingSimilarFragment : QuizQuestionFragment(
    R.layout.fragment_something_similar,
    R.id.haveSimilarButton, R.id.toDoNotNeedItFragment,
    R.id.noSimilarButton, R.id.toCanBorrowFragment
)
