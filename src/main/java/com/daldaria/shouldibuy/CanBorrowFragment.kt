package com.daldaria.shouldibuy

/**
 * Asks whether the item can be borrowed.
 */
class CanBorrowFragment : QuizQuestionFragment(
    R.layout.fragment_can_borrow,
    R.id.canBorrowButton, R.id.toGoBorrowFragment,
    R.id.cannotBorrowButton, R.id.toOtherNeedFragment
)
