/*
 * Holds one LiveData string for the settings screen, exposed read-only while the mutable backing
 * field stays private.
 */
package com.daldaria.shouldibuy.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SettingsViewModel : ViewModel() {

        private val _text = MutableLiveData<String>().apply {
            value = "This is dashboard Fragment"
        }
        val text: LiveData<String> = _text
    }
