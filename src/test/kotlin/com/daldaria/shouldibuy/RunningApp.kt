/*
 * Drives MainActivity under Robolectric as a user would. The constructor sets the default locale,
 * clears AppRate's kept instance, seeds the settings file and then sets up the activity. Every
 * action afterwards works on the current navigation fragment's views and idles the main looper, so
 * navigation and posted work finish before the test reads the screen.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import hotchemi.android.rate.AppRate
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.util.Locale

/**
 * The app started as its users start it, as MainActivity, with the means to use its screens as a
 * user does: tap, type digits, press Done, pick spinner entries and read what is shown. The phone's
 * locale is the US unless a test gives another.
 */
class RunningApp(settings: Map<String, String> = emptyMap(), locale: Locale = Locale.US) {
    val controller = Robolectric.buildActivity(MainActivity::class.java)
    val activity: MainActivity

    init {
        Locale.setDefault(locale)
        // AppRate keeps the first context it was given; each test's app is a new one.
        AppRate::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        val context = RuntimeEnvironment.getApplication()
        // Settings are written with commit before the activity starts, so they are stored when its
        // screens first read them; every value is stored as a string.
        context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).edit().apply {
            settings.forEach { (key, value) -> putString(key, value) }
        }.commit()
        // setup takes the activity through create, start and resume.
        activity = controller.setup().get()
    }

    val prefs: SharedPreferences get() = activity.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)

    val destination: Int get() = activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id

    val title: String get() = activity.supportActionBar!!.title.toString()

    /**
     * The fragment now shown by the navigation host; it changes with each navigation, so find
     * searches the screen on top.
     */
    val fragment: Fragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment!!

    fun <T : View> find(id: Int): T = fragment.requireView().findViewById(id)

    fun text(id: Int): String = find<TextView>(id).text.toString()

    fun shown(id: Int): Boolean = find<View>(id).visibility == View.VISIBLE

    fun tap(id: Int) {
        find<View>(id).performClick()
        idle()
    }

    fun tab(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = id
        idle()
    }

    fun up() {
        activity.onSupportNavigateUp()
        idle()
    }

    /** Focuses the field, which the screens reset, then types the keys into it. */
    fun type(id: Int, keys: String) {
        val field = find<EditText>(id)
        field.requestFocus()
        // The keys are appended to the field's current text, which is the formatted value, so a
        // screen that reformats on change reads old and new digits together.
        field.setText(field.text.toString() + keys)
        idle()
    }

    /** Types into the field and presses the keyboard's Done. */
    fun enter(id: Int, keys: String) {
        type(id, keys)
        find<EditText>(id).onEditorAction(EditorInfo.IME_ACTION_DONE)
        idle()
    }

    fun pick(id: Int, entry: String) {
        val spinner = find<Spinner>(id)
        // Picks the first position whose item equals the entry; an entry not in the spinner makes
        // first throw.
        spinner.setSelection((0 until spinner.count).first { spinner.getItemAtPosition(it) == entry })
        idle()
    }

    /**
     * The latest dialog shown so far, so after an action that shows none it still returns the
     * earlier one.
     */
    fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    fun dialogTitle(): String = shadowOf(dialog()).title.toString()

    fun dialogMessage(): String = shadowOf(dialog()).message.toString()

    /** Presses a button of the dialog on screen, such as AlertDialog.BUTTON_POSITIVE. */
    fun pressDialog(which: Int) {
        dialog()!!.getButton(which).performClick()
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        const val SETTINGS = "Should_I_Buy_Settings"
    }
}
