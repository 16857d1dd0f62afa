/*
 * A screen that decides whether a purchase cost typed by the user fits within the money left after
 * monthly obligations. The obligations are read as currency strings from the
 * "Should_I_Buy_Settings" preferences. A text watcher reformats the cost field into the default
 * locale's currency on every edit. Calculate turns the stored strings and the cost back into
 * doubles. It then shows a dialog and hides the result table when income is unset or the cost is
 * zero; otherwise it fills and reveals the table and turns three warning rows on or off. Keyboard
 * dismissal runs through doneButtonAction from the done key, from the field losing focus and from
 * the root layout taking focus.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.graphics.Color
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

class CanIAffordItFragment : Fragment() {
    /**
     * Assigned in onCreateView only when the ad-removed flag is false. Otherwise it stays
     * uninitialised, and reading it then throws UninitializedPropertyAccessException.
     */
    lateinit var mBannerAdView: AdView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Inflates the layout and requests a banner ad unless the preferences say ads were removed.
     * The ad view lookup uses the freshly inflated view, because requireView is not available
     * until this returns.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fragment_can_i_afford_it, container, false)

        // This preference file is the same one the Calculate handler reads its income, expense,
        // debt and savings strings from.
        val shared: SharedPreferences? = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        // The comparison is against false, not a plain boolean test. If context is null, shared is
        // null and null == false is false, so no ad is requested. A stored true also skips the ad.
        if (shared?.getBoolean("Ad Removed", false) == false){

            mBannerAdView = view.findViewById(R.id.bannerAdView)
            val adRequest = AdRequest.Builder().build()
            mBannerAdView.loadAd(adRequest)
        }
        return view
    }

    /**
     * Any view attached to the window works here, since only its window token is used. The flags
     * value 0 hides the keyboard however it was opened.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager: InputMethodManager = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Clearing focus on the root layout also clears it from whichever child holds it. When that
     * child is the cost field, the field's focus listener runs with hasFocus false and calls this
     * method again; that second pass finds nothing focused. The method must only run while the
     * view exists, because requireView throws otherwise.
     */
    fun doneButtonAction() {
        var view = getView()
        if (view != null) {
            hideKeyboard(view)
        }

        requireView().findViewById<ConstraintLayout>(R.id.canIAffordItLayout).clearFocus()
    }


    /**
     * Deleting a character goes through the same path. For example, removing the last "3" from
     * "$1.23" leaves "$1.2", whose digits "12" become 12 / 100 = 0.12, shown as "$0.12". Very long
     * digit runs are read as a Double, so they keep only about 15 to 17 significant digits.
     */
    fun inputStringToCurrencyString(stringText: String): String {
        // Only digits, in any script, are kept, and the number is read as the currency's minor
        // units, so each typed digit shifts the amount left. For example, typing "5" after "$0.00"
        // gives "$0.005", whose digits "0005" become 5 / 100 = 0.05. Grouping separators and
        // symbols of any locale are dropped the same way.
        val digits = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        // The divisor is 10 raised to the currency's fraction digits. It is 100 for a currency
        // with two decimal places. For a currency with no decimal places it is 1, so typing "5"
        // after "12" gives 125.
        val currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // an empty field counts as zero
        var formatter = currencyFormat.format((if (digits.isEmpty()) "0" else digits).toDouble() /
            Math.pow(10.0, currencyFormat.maximumFractionDigits.toDouble()))

        return formatter
    }

    /**
     * Formats with the default locale on each call. Every use of
     * decimalNumberToCurrencyString(0.0) in this screen acts as the "no value" marker, and string
     * comparisons with it hold only while the locale does not change between writing and
     * comparing. A negative amount, such as a negative available spend, comes out in the locale's
     * own negative currency pattern.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        val formatter: String = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(numberText)
        return formatter
    }

    /**
     * Converts a formatted amount back to a number. For example, "$1,234.56" under a dollar locale
     * gives 1234.56. The fallback rebuilds the string from its digits as minor units and parses
     * that. So "1.234,56 €" read under a dollar locale becomes "$1,234.56" and then 1234.56.
     */
    fun currencyStringToDecimalNumber(stringText: String?): Double {
        // parse expects the default locale's currency format. A stored preference string saved
        // under another locale is not in it, and is read by its digits.
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        var number: Double = try { currencyFormatter.parse(stringText).toDouble() }
            catch (e: ParseException) { currencyFormatter.parse(inputStringToCurrencyString(stringText.orEmpty())).toDouble() }
        return number
    }

    /**
     * Runs once from onViewCreated, before the text watcher is attached, so this setText is not
     * reformatted by it. The spinner is reset to its first entry.
     */
    fun setupData(){
        var costText = requireView().findViewById<EditText>(R.id.costText)
        // The field starts at a formatted zero, which the cost check treats as no input.
        costText.setText(decimalNumberToCurrencyString(0.0))

        // Position 0 of the income list is selected. That is whichever entry the string array
        // lists first.
        requireView().findViewById<Spinner>(R.id.incomeSpinner).setSelection(0)
    }

    /**
     * Sets all 22 result views to INVISIBLE. That keeps their space in the layout, so the screen
     * does not shift when results appear. unhideText covers exactly the same views.
     */
    fun hideText(){
        requireView().findViewById<TextView>(R.id.yesNoView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.payOffShortTermDebtView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.tooMuchExpensesView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.approvedRejectedView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.itemTableView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.itemAmountTableView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.incomeView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.incomeAmountView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.cashChequeSavingsView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.cashChequeSavingsAmountView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.liquidAssetsView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.liquidAssetsAmountView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.lessView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.monthlyExpensesView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.monthlyExpensesAmountView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.shortTermDebtView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.shortTermDebtAmountView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.emergencyFundView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.emergencyFundAmountView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.availableSpendView).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.availableSpendAmountView).setVisibility(View.INVISIBLE)
    }

    /**
     * The counterpart of hideText, over the same 22 views. It is called before the result texts
     * are written, so the views show the new values as soon as they are filled.
     */
    fun unhideText(){
        requireView().findViewById<TextView>(R.id.yesNoView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.payOffShortTermDebtView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.tooMuchExpensesView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.approvedRejectedView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.itemTableView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.itemAmountTableView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.incomeView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.incomeAmountView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.cashChequeSavingsView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.cashChequeSavingsAmountView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.liquidAssetsView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.liquidAssetsAmountView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.lessView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.monthlyExpensesView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.monthlyExpensesAmountView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.shortTermDebtView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.shortTermDebtAmountView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.emergencyFundView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.emergencyFundAmountView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.availableSpendView).setVisibility(View.VISIBLE)
        requireView().findViewById<TextView>(R.id.availableSpendAmountView).setVisibility(View.VISIBLE)
    }
    
    /**
     * A null argument keeps that side's current margin. The view's layoutParams must be
     * MarginLayoutParams, or the cast throws ClassCastException. Assigning the params back to the
     * view is what makes the new margin take effect in the next layout pass.
     */
    fun setMargin(view: View, leftMargin : Int? = null, topMargin: Int? = null, rightMargin: Int? = null, bottomMargin: Int? = null ) {
        val params:  ViewGroup.MarginLayoutParams= view.layoutParams as ViewGroup.MarginLayoutParams

        params.setMargins( leftMargin ?: params.leftMargin,
            topMargin ?: params.topMargin,
            rightMargin ?: params.rightMargin,
            bottomMargin ?: params.bottomMargin)

        view.layoutParams = params
    }

    /**
     * The order of steps matters. setupData writes the formatted zero before the watcher exists,
     * and hideText hides the result table until the first successful calculation. The listeners
     * attached after that all look views up through requireView, which is valid from here on.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val incomeSpinner = view.findViewById<Spinner>(R.id.incomeSpinner)
        // The click handler compares the selected item's text with "Personal" and
        // "Spouse/Partner". Array entries must match those strings exactly, and any other entry is
        // treated as the household choice.
        val spinnerAdapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, resources.getStringArray(R.array.incomeList))
        incomeSpinner.adapter = spinnerAdapter

        hideKeyboard(view)
        setupData()
        hideText()

        // closing keyboard after pressing done button on keyboard
        var costText = requireView().findViewById<EditText>(R.id.costText)
        // Returning true consumes the done action. Every other action returns false and gets the
        // default handling.
        costText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction (view: TextView?, actionId: Int, event: KeyEvent?) : Boolean{
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return true
                }
                return false
            }
        })

        // closing keyboard after pressing outside objects
        var editText = requireView().findViewById<EditText>(R.id.costText)
        // Gaining focus resets the field to a formatted zero, so each new edit starts from zero
        // and any earlier cost is cleared. That setText passes through the text watcher, which
        // rewrites it as the same zero string. Losing focus hides the keyboard.
        editText.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    costText.setText(decimalNumberToCurrencyString(0.0))
                } else {
                    doneButtonAction()
                }
            }
        })

        var constraintLayout = requireView().findViewById<ConstraintLayout>(R.id.canIAffordItLayout)
        // Fires only when the layout itself takes focus, for example after a tap outside the
        // field. It then hides the keyboard.
        constraintLayout.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                if (hasFocus) {
                    doneButtonAction()
                }
            }
        })

        // input text to currency format
        var currentString = ""

        // currentString holds the last text this watcher wrote, so it can tell its own output
        // apart from user edits. It starts empty, so the first edit always differs and is
        // reformatted. Example: with "$0.00" shown, typing "7" gives "$0.007", digits "0007", 7 /
        // 100 = 0.07, and the field shows "$0.07".
        costText.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var stringText: String = s.toString()

                if (stringText != currentString){
                    // The watcher detaches itself before writing, because setText would otherwise
                    // call onTextChanged again from inside this call. It is re-attached at the
                    // end.
                    requireView().findViewById<EditText>(R.id.costText).removeTextChangedListener(this)

                    var formatter: String = inputStringToCurrencyString(stringText)
                    currentString = formatter
                    requireView().findViewById<EditText>(R.id.costText).setText(formatter)
                    // Placing the caret at the end means the next typed digit lands after the last
                    // one. Each new digit then becomes the new lowest minor unit.
                    requireView().findViewById<EditText>(R.id.costText).setSelection(formatter.length)

                    requireView().findViewById<EditText>(R.id.costText).addTextChangedListener(this)
                }
            }
        })

        // The handler reads the typed cost and the stored settings. Both checks must pass before
        // any number is parsed or any result is shown.
        requireView().findViewById<Button>(R.id.calculateButton).setOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Clearing focus first runs the field's focus-loss path, which hides the
                    // keyboard before results or a dialog appear.
                    requireView().findViewById<ConstraintLayout>(R.id.canIAffordItLayout).clearFocus()

                    // The cost is taken as its formatted text. That allows the zero check below to
                    // be a plain string comparison.
                    var cost = view.findViewById<EditText?>(R.id.costText)?.text.toString()
                    var selectedIncome: String?
                    var incomeType: String
                    var displayIncome: String = ""
                    // Each spinner choice picks three strings: the preference key to read, the
                    // income label used in the dialog, and the label shown on the income row.
                    if (incomeSpinner.selectedItem.toString() == "Personal"){
                        selectedIncome = "Personal After Tax Income"
                        incomeType = "Personal"
                        displayIncome = "Monthly Personal After Tax Income:"
                    } else if(incomeSpinner.selectedItem.toString() == "Spouse/Partner"){
                        selectedIncome = "Spouse After Tax Income"
                        incomeType = "Spouse/Partner's"
                        displayIncome = "Spouse's Monthly After Tax Income:"
                    } else{
                        selectedIncome = "Total Monthly After Tax Income"
                        incomeType = "Personal or Spouse/Partner's"
                        displayIncome = "Monthly Household After Tax Income:"
                    }

                    // Every getString below defaults to the formatted zero. An unset key therefore
                    // equals the marker the checks compare against.
                    val shared: SharedPreferences? = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

                    var incomeString: String? = shared?.getString(selectedIncome, decimalNumberToCurrencyString(0.0))
                    var monthlyExpensesString: String? = shared?.getString("Total Monthly Expenses", decimalNumberToCurrencyString(0.0))
                    var shortTermString: String? = shared?.getString("Total Short Term Debt", decimalNumberToCurrencyString(0.0))
                    var chequeSavingsString: String? = shared?.getString("Cash Cheque Savings", decimalNumberToCurrencyString(0.0))
                    var liquidAssetsString: String? = shared?.getString("Total Liquid Assets Savings", decimalNumberToCurrencyString(0.0))


                    // Missing income is detected by comparing strings with a formatted zero, not
                    // by parsing. This works because the preference default above is that same
                    // string. A stored zero also shows the settings prompt.
                    if(incomeString == decimalNumberToCurrencyString(0.0)){
                        // Offers navigation to the income settings screen, and Cancel only
                        // dismisses. The result table is hidden afterwards so figures from an
                        // earlier calculation are not left on screen beside the prompt.
                        var dialogBox = AlertDialog.Builder(requireActivity())
                        dialogBox
                            .setMessage("Please set up your ${incomeType} Income Settings.")
                            .setPositiveButton(
                                "Settings",
                                object : DialogInterface.OnClickListener{
                                    override fun onClick(di: DialogInterface?, i: Int) {
                                        findNavController().navigate(R.id.toMonthlyIncomeFragment)
                                    }
                                })
                            .setNegativeButton("Cancel", object : DialogInterface.OnClickListener{
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    di?.dismiss()
                                }
                            })
                        var alertDialog = dialogBox.create()
                        alertDialog.setTitle("User Settings incomplete.")
                        alertDialog.show()

                        hideText()
                    } else if(cost == decimalNumberToCurrencyString(0.0)){
                        // Only the cost is tested here. The watcher always leaves the field
                        // formatted, so a zero cost always reads as exactly the formatted zero
                        // string.
                        var dialogBox = AlertDialog.Builder(activity!!)
                        dialogBox
                            .setMessage("All values should be above zero.")
                            .setPositiveButton("OK", object : DialogInterface.OnClickListener{
                                override fun onClick(di: DialogInterface?, i: Int) {
                                    di?.dismiss()
                                }
                            })
                        var alertDialog = dialogBox.create()
                        alertDialog.setTitle("Incomplete information.")
                        alertDialog.show()

                        hideText()
                    } else{
                        // From here the table is shown and every amount is written. Each stored
                        // string goes through currencyStringToDecimalNumber and then back through
                        // decimalNumberToCurrencyString. That way the rows appear in the current
                        // locale's format whatever form the string was saved in.
                        unhideText()

                        var costNumber = currencyStringToDecimalNumber(cost)

                        var incomeNumber = currencyStringToDecimalNumber(incomeString)
                        var incomeString2 = decimalNumberToCurrencyString(incomeNumber)

                        var expenseNumber = currencyStringToDecimalNumber(monthlyExpensesString)
                        var expenseString = decimalNumberToCurrencyString(expenseNumber)

                        // emergency fund covers six months of expenses
                        var emergencyFundNumber = 6 * expenseNumber
                        var emergencyFundString = decimalNumberToCurrencyString(emergencyFundNumber)

                        var shortTermNumber = currencyStringToDecimalNumber(shortTermString)
                        var shortTermString2 = decimalNumberToCurrencyString(shortTermNumber)

                        var chequeSavingsNumber = currencyStringToDecimalNumber(chequeSavingsString)
                        var chequeSavingsString2 = decimalNumberToCurrencyString(chequeSavingsNumber)

                        var liquidAssetsNumber = currencyStringToDecimalNumber(liquidAssetsString)
                        // The liquid assets row shows liquid assets minus cash, cheque and
                        // savings, which has its own row. For example, 20,000 − 3,000 shows
                        // 17,000. The full 20,000 still goes into available spend and into the
                        // emergency fund check.
                        var liquidAssetsNumber2 = liquidAssetsNumber - chequeSavingsNumber
                        var liquidString = decimalNumberToCurrencyString(liquidAssetsNumber2)

                        // Example: income 5,000 + liquid assets 20,000 − expenses 1,000 −
                        // short-term debt 500 − emergency fund 6,000 gives 17,500. The result can
                        // be negative, and the rejected branch colours it then.
                        var availableSpendNumber = incomeNumber + liquidAssetsNumber - expenseNumber - shortTermNumber - emergencyFundNumber
                        var availableSpendString = decimalNumberToCurrencyString(availableSpendNumber)


                        // A cost exactly equal to available spend is approved. Both this branch
                        // and the rejected one set the text colours on every run, so colours left
                        // by an earlier result are always overwritten.
                        if(costNumber <= availableSpendNumber){
                            requireView().findViewById<TextView>(R.id.approvedRejectedView).setTextColor(Color.parseColor("#669900"))
                            requireView().findViewById<TextView>(R.id.yesNoView).setTextColor(Color.parseColor("#000000"))
                            requireView().findViewById<TextView>(R.id.availableSpendView).setTextColor(Color.parseColor("#000000"))
                            requireView().findViewById<TextView>(R.id.availableSpendAmountView).setTextColor(Color.parseColor("#000000"))

                            var resultView = view.findViewById<TextView>(R.id.approvedRejectedView)
                            resultView.setBackgroundResource(R.drawable.border_green)

                            requireView().findViewById<TextView>(R.id.approvedRejectedView).setText("APPROVED")

                            // Available spend minus the non-cash liquid assets is what can be paid
                            // without selling anything. Continuing the example: 17,500 − 17,000 =
                            // 500. A cost of 2,000 then needs 2,000 − 500 = 1,500 sold.
                            if(costNumber <= availableSpendNumber - liquidAssetsNumber2){
                                requireView().findViewById<TextView>(R.id.yesNoView).setText("You have enough to pay for this.")
                            } else{
                                var sellNumber = costNumber - (availableSpendNumber - liquidAssetsNumber2)
                                var sellString = decimalNumberToCurrencyString(sellNumber)

                                requireView().findViewById<TextView>(R.id.yesNoView).setText("Yes. You have enough to pay for this. But you will need to sell ${sellString} of your liquid assets first.")
                            }
                        } else{

                            var resultView = view.findViewById<TextView>(R.id.approvedRejectedView)
                            resultView.setBackgroundResource(R.drawable.border_red)

                            // The approval row and message take the same colour value the warning
                            // rows use below.
                            requireView().findViewById<TextView>(R.id.approvedRejectedView).setTextColor(Color.parseColor("#cc0000"))
                            requireView().findViewById<TextView>(R.id.yesNoView).setTextColor(Color.parseColor("#cc0000"))

                            // The available spend row is coloured only when it is negative. A
                            // rejection with a positive but too small amount keeps the default
                            // text colour.
                            if(availableSpendNumber < 0){
                                requireView().findViewById<TextView>(R.id.availableSpendView).setTextColor(Color.parseColor("#cc0000"))
                                requireView().findViewById<TextView>(R.id.availableSpendAmountView).setTextColor(Color.parseColor("#cc0000"))
                            } else{
                                requireView().findViewById<TextView>(R.id.availableSpendView).setTextColor(Color.parseColor("#000000"))
                                requireView().findViewById<TextView>(R.id.availableSpendAmountView).setTextColor(Color.parseColor("#000000"))
                            }

                            requireView().findViewById<TextView>(R.id.approvedRejectedView).setText("REJECTED")
                            requireView().findViewById<TextView>(R.id.yesNoView).setText("You do not have enough to pay for this.")
                        }

                        // A warning row that an earlier calculation collapsed is given back the
                        // size and margin its layout sets.
                        val rowTextSize = 14.0f
                        // The 8 is in dp and is converted to pixels by screen density. For
                        // example, density 2.0 gives 16 px. setTextSize with a float is in scaled
                        // pixels.
                        val rowTopMargin = (8 * resources.displayMetrics.density).toInt()
                        if(shortTermNumber > 0){
                            requireView().findViewById<TextView>(R.id.payOffShortTermDebtView).setTextSize(rowTextSize)
                            setMargin(requireView().findViewById<TextView>(R.id.payOffShortTermDebtView), topMargin = rowTopMargin)
                            requireView().findViewById<TextView>(R.id.payOffShortTermDebtView).setTextColor(Color.parseColor("#cc0000"))
                            requireView().findViewById<TextView>(R.id.payOffShortTermDebtView).setText("Pay off your outstanding ${shortTermString2} short term debt first.")
                        } else{
                            // A text size of zero and a zero top margin shrink the row to take
                            // almost no space, even though unhideText left it VISIBLE. Its old
                            // text stays in the view at size zero.
                            requireView().findViewById<TextView>(R.id.payOffShortTermDebtView).setTextSize(0.0f)
                            setMargin(requireView().findViewById<TextView>(R.id.payOffShortTermDebtView), topMargin = 0)
                        }

                        // The test is strict, so expenses equal to income give no warning.
                        if(expenseNumber > incomeNumber){
                            requireView().findViewById<TextView>(R.id.tooMuchExpensesView).setTextSize(rowTextSize)
                            setMargin(requireView().findViewById<TextView>(R.id.tooMuchExpensesView), topMargin = rowTopMargin)
                            requireView().findViewById<TextView>(R.id.tooMuchExpensesView).setTextColor(Color.parseColor("#cc0000"))
                            requireView().findViewById<TextView>(R.id.tooMuchExpensesView).setText("Your monthly expenses are higher than your monthly income. You need to re-evaluate your expenses.")
                        } else{
                            requireView().findViewById<TextView>(R.id.tooMuchExpensesView).setTextSize(0.0f)
                            setMargin(requireView().findViewById<TextView>(R.id.tooMuchExpensesView), topMargin = 0)
                        }

                        // The emergency fund is compared with the full liquid assets, cash
                        // included, not with the reduced figure shown on the liquid assets row.
                        if(emergencyFundNumber > liquidAssetsNumber){
                            requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView).setTextSize(rowTextSize)
                            setMargin(requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView), topMargin = rowTopMargin)
                            requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView).setTextColor(Color.parseColor("#cc0000"))
                            requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView).setText("Your liquid assets and savings are less than 6 months emergency fund.")
                        } else{
                            requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView).setTextSize(0.0f)
                            setMargin(requireView().findViewById<TextView>(R.id.notEnoughEmergencyFundView), topMargin = 0)
                        }

                        // The label depends on the spinner choice made at the top of this handler.
                        // The amount below is the value read from that choice's preference key.
                        requireView().findViewById<TextView>(R.id.incomeView).setText(displayIncome)

                        requireView().findViewById<TextView>(R.id.cashChequeSavingsAmountView).setText(chequeSavingsString2)
                        requireView().findViewById<TextView>(R.id.liquidAssetsAmountView).setText(liquidString)
                        requireView().findViewById<TextView>(R.id.incomeAmountView).setText(incomeString2)
                        requireView().findViewById<TextView>(R.id.monthlyExpensesAmountView).setText(expenseString)
                        requireView().findViewById<TextView>(R.id.shortTermDebtAmountView).setText(shortTermString2)
                        requireView().findViewById<TextView>(R.id.emergencyFundAmountView).setText(emergencyFundString)
                        requireView().findViewById<TextView>(R.id.availableSpendAmountView).setText(availableSpendString)

                    }
                }
            })
    }

}
