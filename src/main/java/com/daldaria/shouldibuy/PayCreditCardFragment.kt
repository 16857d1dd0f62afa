package com.daldaria.shouldibuy

/**
 * Asks whether the card can be paid off in full when the bill comes.
 */
class PayCreditCardFragment : QuizQuestionFragment(
    R.layout.fragment_pay_credit_card,
    R.id.cannotPayOffButton, R.id.toGoSaveFragment,
    R.id.canPayOffButton, R.id.toCompareFragment
)
