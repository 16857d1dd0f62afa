/*
 * Wires the two answer buttons of a quiz question. A subclass passes its layout and, for each
 * answer, a button id and the navigation action id to follow, and each button id must be present
 * in that layout.
 */
package com.daldaria.shouldibuy

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

/**
 * A question of the "Should I buy it?" quiz. Its layout holds the question and two answer buttons,
 * and each button navigates by its own action id.
 */
open class QuizQuestionFragment(
    layout: Int,
    private val firstButton: Int,
    private val firstAction: Int,
    private val secondButton: Int,
    private val secondAction: Int
) : Fragment(layout) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener holds only the action id and finds the navigation controller from the
        // tapped view when it is clicked.
        view.findViewById<Button>(firstButton)
            .setOnClickListener(Navigation.createNavigateOnClickListener(firstAction))
        view.findViewById<Button>(secondButton)
            .setOnClickListener(Navigation.createNavigateOnClickListener(secondAction))
    }
}
