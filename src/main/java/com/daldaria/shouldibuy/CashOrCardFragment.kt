package com.daldaria.shouldibuy

/**
 * Asks whether the item will be paid by card or by cash.
 */
class CashOrCardFragment : QuizQuestionFragment(
    R.layout.fragment_cash_or_card,
    R.id.cardButton, R.id.toPayCreditCardFragment,
    R.id.cashButton, R.id.toCompareFragment
)
