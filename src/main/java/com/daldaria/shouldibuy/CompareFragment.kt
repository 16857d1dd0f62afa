package com.daldaria.shouldibuy

/**
 * Asks whether prices have been compared.
 */
class CompareFragment : QuizQuestionFragment(
    R.layout.fragment_compare,
    R.id.notComparedButton, R.id.toComparePricesFragment,
    R.id.comparedButton, R.id.toGoBuyFragment
)
