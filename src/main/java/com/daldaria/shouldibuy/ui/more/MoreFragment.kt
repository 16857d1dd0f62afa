/*
 * Shows the More tab's menu, whose two buttons lead to the remove-ads screen and the More apps
 * screen. onCreateView gets the view model and inflates the layout, and onViewCreated then
 * attaches a navigation listener to each button.
 */
package com.daldaria.shouldibuy.ui.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation

import com.daldaria.shouldibuy.R

class MoreFragment : Fragment() {

    private lateinit var moreViewModel: MoreViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewModelProviders scopes the model to this fragment, so a view recreated for the same
        // fragment gets the same instance back.
        moreViewModel = ViewModelProviders.of(this).get(MoreViewModel::class.java)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each button navigates by an action id that MoreFragmentDirections also wraps.
        view.findViewById<Button>(R.id.removeAdsMenuButton)
            .setOnClickListener(Navigation.createNavigateOnClickListener(R.id.toRemoveAdsFragment))
        view.findViewById<Button>(R.id.moreAppsButton)
            .setOnClickListener(Navigation.createNavigateOnClickListener(R.id.toMoreAppsFragment))
    }
}
