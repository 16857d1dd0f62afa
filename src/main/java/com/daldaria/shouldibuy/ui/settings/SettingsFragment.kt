/*
 * Shows the settings screen. A name field is saved to and restored from the private preferences
 * file "Should_I_Buy_Settings", next to four read-only totals whose buttons navigate to their edit
 * screens. onViewCreated first loads the stored values into the views, then wires the listeners.
 * Pressing Done, or the name field losing focus, runs doneButtonAction, which hides the keyboard,
 * clears focus and calls saveData. Every view lookup goes through the fragment's view with !!, so
 * these methods only work while that view exists.
 */
package com.daldaria.shouldibuy.ui.settings

import android.content.Context
import android.icu.text.NumberFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.Navigation

import com.daldaria.shouldibuy.R

import java.util.Locale

class SettingsFragment : Fragment() {

    /**
     * Set in onCreateView through ViewModelProviders, so the instance is scoped to this fragment
     * and survives view recreation.
     */
    private lateinit var settingsViewModel: SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        /* Connect to the viewModel*/
        settingsViewModel =
            ViewModelProviders.of(this).get(SettingsViewModel::class.java)

        /* inflating fragment*/
        val root = inflater.inflate(R.layout.fragment_settings, container, false)

        settingsViewModel.text.observe(viewLifecycleOwner, Observer {
        })

        return root
    }

    /**
     * Asks the input method service to hide the soft keyboard tied to the given view's window
     * token, passing no flags.
     */
    fun hideKeyboard(view: View) {
        val imm =
            view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * The Done key and focus loss both end here. The keyboard is hidden before focus is cleared,
     * and the name is saved last, so it stores the text as left in the field.
     */
    fun doneButtonAction() {
        //Hide Keyboard
        view?.let { hideKeyboard(it) }

        //Clear focus here from edittext
        view!!.findViewById<ConstraintLayout>(R.id.settingsLayout).clearFocus()
        saveData()
    }

    /**
     * Formats an amount in the currency style of the device's default locale, e.g. 0.0 gives
     * "$0.00" under a US locale; retrieveData uses it for its zero defaults.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        var formatter: NumberFormat
        var asCurrency: String = ""

        formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        asCurrency = formatter.format(numberText)
        return asCurrency
    }

    /*****************************Save User Personal Info Data*******************************/
    fun saveData() {
        // If the fragment has no context, sharedPreference and editor are null and the safe calls
        // skip the write entirely.
        val sharedPreference =
            context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        var editor = sharedPreference?.edit()


        //Save Name data
        var nameToSave = view?.findViewById<EditText>(R.id.nameText)?.text.toString()
        // apply() writes in the background. Only the Name key is written here, while retrieveData
        // also reads four total keys.
        editor?.putString("Name", nameToSave)?.apply()
    }

    /*****************************Retrieve User Personal Info Data*******************************/
    fun retrieveData() {
        //Get data from shared prefs
        val sharedPreference =
            context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        // Defaults for absent keys are an empty name and a zero in the locale's currency format,
        // so each total shows something like "$0.00" until a value is stored.
        var previousName: String? = ""
        var previousMonthlyIncome: String? = decimalNumberToCurrencyString(0.00)
        var previousTotalMonthlyExpenses: String? = decimalNumberToCurrencyString(0.00)
        var previousTotalCurrentShortTermDebt: String? = decimalNumberToCurrencyString(0.00)
        var previousTotalLiquidAssetsSavings: String? = decimalNumberToCurrencyString(0.00)

        previousName = sharedPreference?.getString("Name", previousName)
        previousMonthlyIncome = sharedPreference?.getString(
            "Total Monthly After Tax Income",
            previousMonthlyIncome
        )
        previousTotalMonthlyExpenses = sharedPreference?.getString(
            "Total Monthly Expenses",
            previousTotalMonthlyExpenses
        )
        previousTotalCurrentShortTermDebt = sharedPreference?.getString(
            "Total Short Term Debt",
            previousTotalCurrentShortTermDebt
        )
        previousTotalLiquidAssetsSavings = sharedPreference?.getString(
            "Total Liquid Assets Savings",
            previousTotalLiquidAssetsSavings
        )

        // view!! throws if no view exists; retrieveData is called only from onViewCreated and the
        // name field's focus listener, where the view is present.
        view!!.findViewById<EditText>(R.id.nameText).setText(previousName)
        view!!.findViewById<TextView>(R.id.monthlyIncomeText).setText(previousMonthlyIncome)
        view!!.findViewById<TextView>(R.id.monthlyExpensesText)
            .setText(previousTotalMonthlyExpenses)
        view!!.findViewById<TextView>(R.id.shortTermDebtText)
            .setText(previousTotalCurrentShortTermDebt)
        view!!.findViewById<TextView>(R.id.liquidAssetsSavingsText)
            .setText(previousTotalLiquidAssetsSavings)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Display entered data to fields
        view.let { hideKeyboard(it) }
        // Runs on every view creation, so the fields show the stored values again when this
        // screen's view is rebuilt.
        retrieveData()

        // The keyboard's Done action saves the name and consumes the event; any other action
        // returns false so default handling continues.
        this.view!!.findViewById<EditText>(R.id.nameText)
            .setOnEditorActionListener { textView, actionId, keyEvent ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return@setOnEditorActionListener true
                }
                false
            }
        this.view!!.findViewById<EditText>(R.id.nameText)
            .setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    // Gaining focus empties the name field; losing it runs doneButtonAction, which
                    // stores the text left. A field left empty gets the stored name back first.
                    this.view!!.findViewById<EditText>(R.id.nameText).setText("")
                } else {
                    if (this.view!!.findViewById<EditText>(R.id.nameText).text.isEmpty()) {
                        retrieveData()
                    }
                    doneButtonAction()
                }
            }
        // Focus landing on the background layout also triggers a save.
        this.view!!.findViewById<ConstraintLayout>(R.id.settingsLayout)
            .setOnFocusChangeListener { v, hasFocus ->
                if (hasFocus) {
                    doneButtonAction()
                }
            }
        // Each button navigates by its action id, the same ids that SettingsFragmentDirections
        // wraps.
        this.view!!.findViewById<Button>(R.id.monthlyIncomeButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toMonthlyIncomeFragment))
        this.view!!.findViewById<Button>(R.id.monthlyExpensesButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toMonthlyExpensesFragment)
            )
        this.view!!.findViewById<Button>(R.id.shortTermDebtButton)
            .setOnClickListener(
                Navigation.createNavigateOnClickListener(R.id.toShortTermTermDebtFragment)
            )
        this.view!!.findViewById<Button>(R.id.liquidAssetsSavingsButton)
            .setOnClickListener(Navigation.createNavigateOnClickListener(R.id.toLiquidAssetsSavingsFragment))
    }
}
