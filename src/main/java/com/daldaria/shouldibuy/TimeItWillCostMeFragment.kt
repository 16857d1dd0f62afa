package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.content.Context
import android.icu.text.NumberFormat
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.text.ParseException
import java.util.Locale

/**
 * Converts an item's cost into the months, weeks, days, hours or years of after-tax work needed to
 * pay for it. The income settings are read from the "Should_I_Buy_Settings" preferences.
 */
class TimeItWillCostMeFragment : Fragment() {
    lateinit var mBannerAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val timeItWillCostMeView = inflater.inflate(R.layout.fragment_time_it_will_cost_me, container, false)

        // Load the banner ad unless ads have been removed
        var sharedPreferences = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        // When there is no context the comparison is null == false, which is false, so no ad is
        // requested.
        if(sharedPreferences?.getBoolean("Ad Removed", false) == false)
        {
            // mBannerAdView is assigned only on this path. When ads are removed it stays
            // uninitialised, and reading it then throws.
            mBannerAdView = timeItWillCostMeView.findViewById(R.id.bannerAdView)
            val adRequest = AdRequest.Builder().build()
            mBannerAdView.loadAd(adRequest)
        }

        return timeItWillCostMeView
    }

    /**
     * The window token can come from any view in the same window, which is why the fragment's root
     * view works.
     */
    fun hideKeyboard(view: View){
        val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)

    }


    /**
     * Hides the keyboard, then clears focus from the root layout. requireView throws if this runs
     * after the view is destroyed.
     */
    fun doneButtonAction() {
        view?.let { hideKeyboard(it) }
        requireView().findViewById<ConstraintLayout>(R.id.timeItWillCostMeLayout).clearFocus()
    }

    /**
     * Treats every digit typed, in any script, as a minor unit of the locale's currency and ignores
     * all other characters, so "$12.345" keeps "12345" and becomes 123.45, formatted as "$123.45"
     * in a US locale. Each new digit shifts the amount left by one place. An empty or digit-free
     * field becomes 0.0. A minus sign is dropped, so the result is never negative.
     */
    fun inputStringToCurrencyString(stringText: String): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        val localNumberText: String = stringText.filter{it.isDigit()}.map { it.digitToInt() }.joinToString("")
        // An empty field counts as zero
        val localNumberDecimal = (localNumberText.toDoubleOrNull() ?: 0.0) / Math.pow(10.0, formatter.maximumFractionDigits.toDouble())
        return formatter.format(localNumberDecimal)
    }

    fun decimalNumberToCurrencyString(numberText: Double): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        return formatter.format(numberText)
    }

    /**
     * Always prints exactly two decimals, so 1.5 becomes "1.50" and 3.614 becomes "3.61".
     */
    fun decimalNumberToDecimalString(numberText: Double): String {
        // Setup to be able to handle number format
        val formatter: NumberFormat = NumberFormat.getNumberInstance()
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        return formatter.format(numberText)
    }

    /**
     * Reads text written in the default locale's currency format. Text that is not in that format,
     * such as a value saved under another locale, is read by its digits.
     */
    fun currencyStringToNumberDecimal(stringText: String?): Double {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        return try { formatter.parse(stringText).toDouble() }
            catch (e: ParseException) { formatter.parse(inputStringToCurrencyString(stringText.orEmpty())).toDouble() }
    }

    /**
     * Reads the stored day and hour counts. Text that does not start with a number makes parse
     * throw ParseException.
     */
    fun integerStringToIntegerNumber(stringText: String?): Double {
        // Setup to be able to handle integer format
        val formatter: NumberFormat = NumberFormat.getNumberInstance()
        formatter.maximumFractionDigits = 0
        formatter.minimumFractionDigits = 0
        return formatter.parse(stringText).toDouble()
    }

    fun setupData(){
        // Set cost of Item to zero
        requireView().findViewById<EditText>(R.id.costText).setText(decimalNumberToCurrencyString(0.0))

        // clear choose spinners
        requireView().findViewById<Spinner>(R.id.incomeSpinner).setSelection(0)
        requireView().findViewById<Spinner>(R.id.timeSpinner).setSelection(0)
    }

    fun hideText() {
        // Hide Earnings and Work Time Information wait for button click
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.workTimeCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.workTimeView).visibility = View.INVISIBLE
    }

    fun unhideText() {
        // Show Earnings and Work Time Information
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.workTimeCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.workTimeView).visibility = View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Choose spinner
        val chooseSpinner = view.findViewById<Spinner>(R.id.incomeSpinner)
        // The income entries come from R.array.incomeList, and the calculate button matches them
        // by their exact text.
        val arrayAdapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, resources.getStringArray(R.array.incomeList))
        chooseSpinner.adapter = arrayAdapter

        // Hide keyboard and reset the inputs
        hideKeyboard(view)
        // Runs before the listeners are attached, so the zero written to costText here is not
        // passed through the watcher.
        setupData()

        // Hide Earnings and Work Time Information wait for button click
        hideText()

        requireView().findViewById<EditText>(R.id.costText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the Done action is consumed here. Any other action returns false, so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return true
                }
                return false
            }
        })

        // Losing focus hides the keyboard and clears focus from the layout.
        requireView().findViewById<EditText>(R.id.costText).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    // Each time the field gains focus it is reset to zero, so the earlier amount
                    // is discarded. The watcher then reformats "$0.00" from its digits "000" to
                    // the same text.
                    requireView().findViewById<EditText>(R.id.costText).setText(decimalNumberToCurrencyString(0.0))
                }
                else {
                    doneButtonAction()
                }
            }
        }

        // When the root layout takes focus, the keyboard is hidden as well.
        requireView().findViewById<ConstraintLayout>(R.id.timeItWillCostMeLayout).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    doneButtonAction()
                }
            }
        }

        // Holds the last text this watcher wrote. It starts empty, so the first change always gets
        // reformatted.
        var current: String = ""

        requireView().findViewById<EditText>(R.id.costText).addTextChangedListener(object: TextWatcher {
            // Reformats the typed digits as currency on every change
            override fun afterTextChanged(editable: Editable?) { // Unused
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { // Unused
            }

            // Every edit, including a deletion, is reduced to its digits and formatted again.
            // Deleting the last character removes the last cent digit, so "$123.45" becomes
            // "$12.34".
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(s.toString() != current) {
                    // The watcher is detached while it writes its own text so that setText does
                    // not call it again. The check against current also stops a repeat pass when
                    // the text is already formatted.
                    requireView().findViewById<EditText>(R.id.costText).removeTextChangedListener(this)
                    current = inputStringToCurrencyString(s.toString())
                    requireView().findViewById<EditText>(R.id.costText).setText(current)
                    // Keeps the cursor after the last character so that newly typed digits always
                    // land at the end.
                    requireView().findViewById<EditText>(R.id.costText).setSelection(current.length)
                    requireView().findViewById<EditText>(R.id.costText).addTextChangedListener(this)
                }
            }
        })

        // Calculate button code
        view.findViewById<Button>(R.id.calculateButton).setOnClickListener {
            // Clearing focus first makes the cost field run its focus-loss handling, which hides
            // the keyboard before any dialog opens.
            requireView().findViewById<ConstraintLayout>(R.id.timeItWillCostMeLayout).clearFocus()
            val costOfItemText = view?.findViewById<EditText>(R.id.costText)?.text.toString()
            val selectedWhosIncome = chooseSpinner.selectedItem.toString()
            // Monthly incomes are multiplied by this to give annual figures. For example, 3,000 a
            // month becomes 36,000 a year.
            val amountOfMonthsPerYear: Double = 12.0

            // Retrieve Income Settings
            val sharedPreferences = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
            // Days and hours are stored as text, and "0" is the marker for "not set" that the
            // checks below look for.
            val personalHoursText = sharedPreferences?.getString("Hours", "0")
            val personalDaysText = sharedPreferences?.getString("Days", "0")
            val spouseHoursText = sharedPreferences?.getString("Spouse Hours", "0")
            val spouseDaysText = sharedPreferences?.getString("Spouse Days", "0")
            // Incomes are stored as monthly currency text and parsed with the default locale's
            // currency format. Both incomes are parsed before any check runs, so a stored value
            // that is not in that format makes parse throw on every click. This happens even when
            // the income is not the one selected.
            val personalAfterTaxIncomeText = sharedPreferences?.getString("Personal After Tax Income", decimalNumberToCurrencyString(0.0))
            val personalAfterTaxIncomeAnnualNumber =
               amountOfMonthsPerYear * currencyStringToNumberDecimal(personalAfterTaxIncomeText)

            val spouseAfterTaxIncomeText = sharedPreferences?.getString("Spouse After Tax Income", decimalNumberToCurrencyString(0.0))
            val spouseAfterTaxIncomeAnnualNumber =
                    amountOfMonthsPerYear * currencyStringToNumberDecimal(spouseAfterTaxIncomeText)

            var selectedAfterTaxIncomeText : String?
            var incomeName : String = ""
            var earnerWhosIncomeName = ""
            var earnerWhoseName = ""
            // These branches match the spinner text exactly, so renaming an entry in the income
            // list changes which branch runs.
            if (selectedWhosIncome == "Personal") {
                selectedAfterTaxIncomeText = sharedPreferences?.getString("Personal After Tax Income", decimalNumberToCurrencyString(0.0))
                earnerWhoseName = "You"
                earnerWhosIncomeName = "You earn"
                incomeName = "Personal"
            }
            else if (selectedWhosIncome == "Spouse/Partner") {
                selectedAfterTaxIncomeText = sharedPreferences?.getString("Spouse After Tax Income", decimalNumberToCurrencyString(0.0))
                earnerWhoseName = "Your spouse/partner"
                earnerWhosIncomeName = "Your Spouse/Partner earns"
                incomeName = "Spouse/Partner's"
            }
            else {
                // Any spinner value other than "Personal" or "Spouse/Partner" is treated as the
                // household. This stored total feeds the Months, Weeks and Years results. Days and
                // Hours recompute the rate from each partner's own income.
                selectedAfterTaxIncomeText = sharedPreferences?.getString("Total Monthly After Tax Income", decimalNumberToCurrencyString(0.0))
                earnerWhoseName = "Your household"
                earnerWhosIncomeName = "Your household earns"
                incomeName = "Personal or Spouse/Partner's"
            }
            // Check if any of the income settings are empty
            if (selectedAfterTaxIncomeText == decimalNumberToCurrencyString(0.0)) {
                // Ask user to set the income settings
                val builder: AlertDialog.Builder? = requireActivity()?.let {
                    AlertDialog.Builder(it)
                }

                // Settings opens the monthly income screen. The result views stay hidden until the
                // next successful calculation.
                builder?.setMessage("Please set up your $incomeName Income Settings.")?.setPositiveButton("Settings"
                ) { dialog, id ->
                    findNavController().navigate(R.id.toMonthlyIncomeFragment)
                }?.setNegativeButton("Cancel") { dialog, id ->
                    dialog.dismiss()
                }

                val alertDialog: AlertDialog? = builder?.create()
                alertDialog?.setTitle("User Settings incomplete.")
                alertDialog?.show()
                // Hide Earnings and Work Time Information wait for button click
                hideText()

            }
            else {
                // Weekly Income Settings
                if(selectedWhosIncome == "Personal" && (personalDaysText == "0" || personalHoursText == "0")){
                    // Ask user to set the income settings
                    val builder: AlertDialog.Builder? = requireActivity()?.let {
                        AlertDialog.Builder(it)
                    }

                    builder?.setMessage("Please set up your $incomeName Days & Hours Income Settings.")?.setPositiveButton("Settings"
                    ) { dialog, id ->
                        findNavController().navigate(R.id.toMonthlyIncomeFragment)
                    }?.setNegativeButton("Cancel") { dialog, id ->
                        dialog.dismiss()
                    }

                    val alertDialog: AlertDialog? = builder?.create()
                    alertDialog?.setTitle("User Settings incomplete.")
                    alertDialog?.show()
                    // Hide Earnings and Work Time Information wait for button click
                    hideText()
                }
                else if(selectedWhosIncome == "Spouse/Partner" && (spouseDaysText == "0" || spouseHoursText == "0")){
                    // Ask user to set the income settings
                    val builder: AlertDialog.Builder? = requireActivity()?.let {
                        AlertDialog.Builder(it)
                    }

                    builder?.setMessage("Please set up your $incomeName Days & Hours Income Settings.")?.setPositiveButton("Settings"
                    ) { dialog, id ->
                        findNavController().navigate(R.id.toMonthlyIncomeFragment)
                    }?.setNegativeButton("Cancel") { dialog, id ->
                        dialog.dismiss()
                    }

                    val alertDialog: AlertDialog? = builder?.create()
                    alertDialog?.setTitle("User Settings incomplete.")
                    alertDialog?.show()
                    // Hide Earnings and Work Time Information wait for button click
                    hideText()
                }
                else if(selectedWhosIncome == "Household" && personalAfterTaxIncomeText != decimalNumberToCurrencyString(0.0) && (personalDaysText == "0" || personalHoursText == "0")){
                    // Ask user to set the income settings
                    val builder: AlertDialog.Builder? = activity!!.let {
                        // For a household, a partner's days and hours are checked only when that
                        // partner's monthly income is set. This dialog offers only OK, with no
                        // link to the settings screen.
                        AlertDialog.Builder(it)
                    }

                    builder?.setMessage("Please set up your Personal Days & Hours Income Settings.")?.setPositiveButton("OK"
                    ) { dialog, id ->
                        dialog.dismiss()
                    }

                    val alertDialog: AlertDialog? = builder?.create()
                    alertDialog?.setTitle("User Settings incomplete.")
                    alertDialog?.show()
                    // Hide Earnings and Work Time Information wait for button click
                    hideText()
                }
                else if(selectedWhosIncome == "Household" && spouseAfterTaxIncomeText != decimalNumberToCurrencyString(0.0) && (spouseDaysText == "0" || spouseHoursText == "0")){
                    // Ask user to set the income settings
                    val builder: AlertDialog.Builder? = requireActivity()?.let {
                        AlertDialog.Builder(it)
                    }

                    builder?.setMessage("Please set up your Spouse/Partner's Days & Hours Income Settings.")?.setPositiveButton("Settings"
                    ) { dialog, id ->
                        findNavController().navigate(R.id.toMonthlyIncomeFragment)
                    }?.setNegativeButton("Cancel") { dialog, id ->
                        dialog.dismiss()
                    }

                    val alertDialog: AlertDialog? = builder?.create()
                    alertDialog?.setTitle("User Settings incomplete.")
                    alertDialog?.show()
                    // Hide Earnings and Work Time Information wait for button click
                    hideText()
                }
                else {
                    // Start program logic
                    if(costOfItemText == decimalNumberToCurrencyString(0.0)) {
                        // Ask user to set the cost of item
                        val builder: AlertDialog.Builder? = activity!!.let {
                            AlertDialog.Builder(it)
                        }

                        builder?.setMessage("Cost of Item should be above zero.")?.setPositiveButton("OK"
                        ) { dialog, id ->
                            dialog.dismiss()
                        }

                        val alertDialog: AlertDialog? = builder?.create()
                        alertDialog?.setTitle("Incomplete information.")
                        alertDialog?.show()
                        // Hide Earnings and Work Time Information wait for button click
                        hideText()
                    }
                    else {
                        // The results are shown before they are filled in. A time unit that
                        // matches none of the names below leaves the views holding their earlier
                        // text.
                        unhideText()

                        // Calculate Earnings as amounts pre unit of time a.k.a $/month, $/week, $/days, $/hour & Work Time a.k.a Months to work, Weeks to work, Days to work, Hours to work.
                        val selectedAfterTaxIncomeAnnualNumber = amountOfMonthsPerYear * currencyStringToNumberDecimal(selectedAfterTaxIncomeText)
                        // A zero cost was rejected above, so this value is the parsed nonzero
                        // entry.
                        val costOfItemNumber : Double = currencyStringToNumberDecimal(costOfItemText)
                        // All four values are parsed whatever the selection. Unset values are "0"
                        // and parse to 0.0.
                        val personalHoursAmount : Double = integerStringToIntegerNumber(personalHoursText)
                        val personalDaysAmount : Double = integerStringToIntegerNumber(personalDaysText)
                        val spouseHoursAmount : Double = integerStringToIntegerNumber(spouseHoursText)
                        val spouseDaysAmount : Double = integerStringToIntegerNumber(spouseDaysText)

                        var earningsPerUnitAfterTax : Double = 0.0
                        var earningsPerUnitAfterTaxString : String? = ""
                        var workTimeAmount : Double = 0.0
                        var workTimeAmountString : String? = ""

                        // Time Unit Selection Code
                        val timeUnitSpinner = requireView().findViewById<Spinner>(R.id.timeSpinner)
                        var timeUnitName = timeUnitSpinner.selectedItem.toString()

                        // Create logic for Time Unit Selection
                        // Months
                        if (timeUnitName == "Months") {
                            // Dividing the annual figure by 12 returns the monthly income
                            // unchanged.
                            earningsPerUnitAfterTax = (selectedAfterTaxIncomeAnnualNumber)/amountOfMonthsPerYear
                            earningsPerUnitAfterTaxString = decimalNumberToCurrencyString(earningsPerUnitAfterTax)
                            requireView().findViewById<TextView>(R.id.earningsCommentView).text = earnerWhosIncomeName
                            requireView().findViewById<TextView>(R.id.earningsView).text = "$earningsPerUnitAfterTaxString per month after tax"
                            workTimeAmount = costOfItemNumber / earningsPerUnitAfterTax
                            workTimeAmountString = decimalNumberToDecimalString(workTimeAmount)
                            // Setup Work Time Information
                            requireView().findViewById<TextView>(R.id.workTimeCommentView).text = "$earnerWhoseName will have to work this long to pay for this item."

                            // Create decimal value rounding logic to 1 when close to 1 printed as singular
                            if (workTimeAmount >= 0.995 && workTimeAmount <= 1.005) {
                                // The singular is used only when the amount shows as 1.00 with two
                                // decimals. For example, 0.996 prints "1.00 month", while 0.994
                                // prints "0.99 months".
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString month"
                            } else {
                                // Case for everything else that's not close to 1 is printed as plural
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString months"
                            }
                        } else if (timeUnitName == "Days") {
                            if (selectedWhosIncome == "Personal") {
                                // Find days wages if someone inputs personal days and hours per week settings
                                earningsPerUnitAfterTax = ((personalAfterTaxIncomeAnnualNumber) / 52) / (personalDaysAmount)
                            }
                            else if (selectedWhosIncome == "Spouse/Partner") {
                                // Find days wages if someone inputs spouse/partner days and hours per week settings
                                earningsPerUnitAfterTax = ((spouseAfterTaxIncomeAnnualNumber) / 52) / (spouseDaysAmount)
                            }
                            else if (personalAfterTaxIncomeAnnualNumber == 0.0) {
                                // Find days wages if only spouse/partner income is set
                                earningsPerUnitAfterTax = ((spouseAfterTaxIncomeAnnualNumber) / 52) / (spouseDaysAmount)
                            }
                            else if (spouseAfterTaxIncomeAnnualNumber != 0.0){
                                // Find days wages if both incomes are set
                                earningsPerUnitAfterTax = ((personalAfterTaxIncomeAnnualNumber) / 52) / (personalDaysAmount) + ((spouseAfterTaxIncomeAnnualNumber) / 52) / (spouseDaysAmount)
                            }
                            else {
                                // Only personal income is set
                                earningsPerUnitAfterTax = ((personalAfterTaxIncomeAnnualNumber) / 52) / (personalDaysAmount)
                            }
                            // Continue on afterwords
                            earningsPerUnitAfterTaxString = decimalNumberToCurrencyString(earningsPerUnitAfterTax)
                            requireView().findViewById<TextView>(R.id.earningsCommentView).text = earnerWhosIncomeName
                            requireView().findViewById<TextView>(R.id.earningsView).text = "$earningsPerUnitAfterTaxString per day after tax"
                            workTimeAmount = costOfItemNumber / earningsPerUnitAfterTax
                            workTimeAmountString = decimalNumberToDecimalString(workTimeAmount)
                            // Setup Work Time Information
                            requireView().findViewById<TextView>(R.id.workTimeCommentView).text = "$earnerWhoseName will have to work this long to pay for this item."

                            // Create decimal value rounding logic to 1 when close to 1 printed as singular
                            if (workTimeAmount >= 0.995 && workTimeAmount <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString day"
                            } else {
                                // Case for everything else that's not close to 1 is printed as plural
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString days"
                            }
                        } else if (timeUnitName == "Hours") {
                            if (selectedWhosIncome == "Personal") {
                                // Find hourly wages if someone inputs personal days and hours per week settings
                                earningsPerUnitAfterTax = ((personalAfterTaxIncomeAnnualNumber) / 52) / (personalDaysAmount) / (personalHoursAmount)
                            }
                            else if (selectedWhosIncome == "Spouse/Partner") {
                                // Find hourly wages if someone inputs spouse/partner days and hours per week settings
                                earningsPerUnitAfterTax = ((spouseAfterTaxIncomeAnnualNumber) / 52) / (spouseDaysAmount) / (spouseHoursAmount)
                            }
                            else if (personalAfterTaxIncomeAnnualNumber == 0.0) {
                                // Find hourly wages if only spouse/partner income is set
                                earningsPerUnitAfterTax = ((spouseAfterTaxIncomeAnnualNumber) / 52) / (spouseDaysAmount) / (spouseHoursAmount)
                            }
                            else if (spouseAfterTaxIncomeAnnualNumber != 0.0){
                                // Find hourly wages if both incomes are set
                                earningsPerUnitAfterTax = ((personalAfterTaxIncomeAnnualNumber) / 52) / (personalDaysAmount) / (personalHoursAmount) + ((spouseAfterTaxIncomeAnnualNumber) / 52) / (spouseDaysAmount) / (spouseHoursAmount)
                            }
                            else {
                                // Only personal income is set
                                earningsPerUnitAfterTax = ((personalAfterTaxIncomeAnnualNumber) / 52) / (personalDaysAmount) / (personalHoursAmount)
                            }
                            // Continue on afterwords
                            earningsPerUnitAfterTaxString = decimalNumberToCurrencyString(earningsPerUnitAfterTax)
                            requireView().findViewById<TextView>(R.id.earningsCommentView).text = earnerWhosIncomeName
                            requireView().findViewById<TextView>(R.id.earningsView).text = "$earningsPerUnitAfterTaxString per hour after tax"
                            workTimeAmount = costOfItemNumber / earningsPerUnitAfterTax
                            workTimeAmountString = decimalNumberToDecimalString(workTimeAmount)

                            // Setup Work Time Information
                            requireView().findViewById<TextView>(R.id.workTimeCommentView).text = "$earnerWhoseName will have to work this long to pay for this item."

                            // Create decimal value rounding logic to 1 when close to 1 printed as singular
                            if (workTimeAmount >= 0.995 && workTimeAmount <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString hour"
                            } else {
                                // Case for everything else that's not close to 1 is printed as plural
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString hours"
                            }
                        } else if (timeUnitName == "Weeks") {
                            // Weekly pay is the annual figure divided by 52. For example, 36,000 a
                            // year gives about 692.31 a week.
                            earningsPerUnitAfterTax = (selectedAfterTaxIncomeAnnualNumber)/52
                            earningsPerUnitAfterTaxString = decimalNumberToCurrencyString(earningsPerUnitAfterTax)
                            requireView().findViewById<TextView>(R.id.earningsCommentView).text = earnerWhosIncomeName
                            requireView().findViewById<TextView>(R.id.earningsView).text = "$earningsPerUnitAfterTaxString per week after tax"
                            workTimeAmount = costOfItemNumber / earningsPerUnitAfterTax
                            workTimeAmountString = decimalNumberToDecimalString(workTimeAmount)
                            // Setup Work Time Information
                            requireView().findViewById<TextView>(R.id.workTimeCommentView).text = "$earnerWhoseName will have to work this long to pay for this item."

                            // Create decimal value rounding logic to 1 when close to 1 printed as singular
                            if (workTimeAmount >= 0.995 && workTimeAmount <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString week"
                            } else {
                                // Case for everything else that's not close to 1 is printed as plural
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString weeks"
                            }
                        } else if (timeUnitName == "Years") {
                            // A year's pay is the annual figure itself. For example, 500 against
                            // 36,000 gives 0.01 years.
                            earningsPerUnitAfterTax = selectedAfterTaxIncomeAnnualNumber
                            earningsPerUnitAfterTaxString = decimalNumberToCurrencyString(earningsPerUnitAfterTax)
                            requireView().findViewById<TextView>(R.id.earningsCommentView).text = earnerWhosIncomeName
                            requireView().findViewById<TextView>(R.id.earningsView).text = "$earningsPerUnitAfterTaxString per year after tax"
                            workTimeAmount = costOfItemNumber / earningsPerUnitAfterTax
                            workTimeAmountString = decimalNumberToDecimalString(workTimeAmount)
                            // Setup Work Time Information
                            requireView().findViewById<TextView>(R.id.workTimeCommentView).text = "$earnerWhoseName will have to work this long to pay for this item."

                            // Create decimal value rounding logic to 1 when close to 1 printed as singular
                            if (workTimeAmount >= 0.995 && workTimeAmount <= 1.005) {
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString year"
                            } else {
                                // Case for everything else that's not close to 1 is printed as plural
                                requireView().findViewById<TextView>(R.id.workTimeView).text = "$workTimeAmountString years"
                            }
                        }
                    }
                }
            }
        }
    }
}
