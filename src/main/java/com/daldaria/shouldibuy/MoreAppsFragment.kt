package com.daldaria.shouldibuy

import androidx.fragment.app.Fragment

/**
 * The More apps screen, reached from the More tab. Its layout shows only its title.
 */
class MoreAppsFragment : Fragment(R.layout.fragment_more_apps)
