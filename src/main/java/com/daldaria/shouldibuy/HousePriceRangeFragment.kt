/*
 * Works out the highest house price a chosen earner can afford and shows it in result rows below
 * the inputs. onCreateView inflates the layout and loads a banner ad unless the settings store
 * marks ads as removed. onViewCreated fills in default field values, hides the result rows, and
 * attaches editor, focus and text-change listeners. These listeners keep the interest rate as a
 * percent, the deposit as currency and the loan duration at 50 or less. The three text watchers
 * share one variable holding the last text the percent or deposit watcher wrote. The calculate
 * button reads the saved monthly income for the spinner's choice, checks it and the duration, then
 * fills and shows the result rows.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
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
import kotlin.math.abs
import kotlin.math.pow

class HousePriceRangeFragment : Fragment() {

    /**
     * Assigned only in onCreateView when ads are not marked removed; because it is lateinit,
     * reading it on any other path throws.
     */
    lateinit var mBannerAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val v = inflater.inflate(R.layout.fragment_house_price_range, container, false)

        // read if had purchased no-ad or not
        val sharedPref = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        // A null context gives a null settings store, and null is not equal to false, so no ad
        // loads then. A missing key defaults to false, so the ad loads.
        if(sharedPref?.getBoolean("Ad Removed", false) == false){
            mBannerAdView = v.findViewById(R.id.bannerAdView)

            val adRequest = AdRequest.Builder().build()
            mBannerAdView.loadAd(adRequest)
        }

        return v
    }

    /**
     * Asks the input method manager to close the soft keyboard attached to the window that holds
     * the given view.
     */
    fun hideKeyboard(view: View) {
        // Hide keyboard
        val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shared end-of-edit step for the Done key, focus loss on the inputs and focus on the root
     * layout. It hides the keyboard when the fragment has a view, then clears focus from the root
     * layout. requireView throws if this runs after the view is destroyed.
     */
    fun doneButtonAction(){

        val view = this.view
        if (view != null) {
            hideKeyboard(view)
        }
        requireView().findViewById<ConstraintLayout>(R.id.housePriceRangeLayout).clearFocus()
    }

    /**
     * Treats every typed digit as one of the currency's smallest units. With two fraction digits,
     * a field showing $0.00 with a 5 typed at the end reads $0.005. Its digits 0005 give 5 / 100 =
     * 0.05, shown as $0.05. Typing 0 next gives digits 00050, shown as $0.50.
     */
    fun inputStringToCurrencyString(stringText:String): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // Digits in any script are the currency's minor units; no digits means zero.
        val digits = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        // The divisor follows the currency's fraction digits, so for a currency with none, the
        // digits are whole units.
        return formatter.format((digits.toDoubleOrNull() ?: 0.0) / Math.pow(10.0, formatter.maximumFractionDigits.toDouble()))
    }

    /**
     * Uses the same digit-shifting rule for percentages. Dividing by 10000 while the formatter
     * multiplies by 100 keeps two decimals fixed. Typing 5 before the sign of 0.00% gives 0.005%,
     * whose digits 0005 give 0.0005, shown as 0.05%. A following 2 gives 0.052%, shown as 0.52%.
     */
    fun inputStringtoPercentString(stringText:String): String {
        val formatter = NumberFormat.getPercentInstance()
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        val digits = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        return formatter.format((digits.toDoubleOrNull() ?: 0.0) / 10000)
    }

    /**
     * Formats a plain number in the device locale's currency. Its zero form serves both as a field
     * default and as the marker for unset income.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        return formatter.format(numberText)
    }

    /**
     * Always shows exactly two decimals, so 0.38 becomes 38.00% and 0.0 becomes 0.00%.
     */
    fun decimalNumberToPercentString(numberText: Double): String {
        val formatter = NumberFormat.getPercentInstance()
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        return formatter.format(numberText)
    }

    /**
     * Inverse of decimalNumberToPercentString, so 5.25% parses to 0.0525. Text the percent
     * formatter cannot read makes parse throw ParseException, which propagates to the caller.
     */
    fun percentStringToDecimalNumber(stringText: String): Double {
        val formatter = NumberFormat.getPercentInstance()
        formatter.maximumFractionDigits = 2
        formatter.minimumFractionDigits = 2
        return formatter.parse(stringText).toDouble()
    }

    /**
     * Reads a formatted amount back as a number, e.g. $1,234.56 gives 1234.56 where the dollar is
     * the locale currency. On the fallback path, text whose digits are 123456 is reformatted as
     * 1234.56 in the current two-decimal currency and then parsed.
     */
    fun currencyStringToDecimalNumber(stringText: String?): Double {
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // A value saved under another locale does not parse, and is read by its digits.
        return try { formatter.parse(stringText).toDouble() }
            catch (e: ParseException) { formatter.parse(inputStringToCurrencyString(stringText.orEmpty())).toDouble() }
    }

    /**
     * Reads the duration in years as a locale number and returns a Double so it can be multiplied
     * into months; "30" gives 30.0.
     */
    fun integerStringtoIntegerNumber(stringText: String?): Double {
        val formatter = NumberFormat.getNumberInstance()
        formatter.maximumFractionDigits = 0
        formatter.minimumFractionDigits = 0
        return formatter.parse(stringText).toDouble()
    }

    /**
     * Sets defaults of 0.00%, 0 years, zero currency and the first spinner entry. It runs before
     * any text watcher is attached, so these values are written as given and not reformatted.
     */
    fun setupData() {
        requireView().findViewById<EditText>(R.id.interestRateText).setText(decimalNumberToPercentString(0.0))
        requireView().findViewById<EditText>(R.id.loanDurationText).setText("0")
        requireView().findViewById<EditText>(R.id.depositText).setText(decimalNumberToCurrencyString(0.0))
        requireView().findViewById<Spinner>(R.id.incomeSpinner).setSelection(0)
    }

    /**
     * Hides all twelve result labels and values so stale results stay out of sight after a failed
     * validation. unhideText reverses this for the same views.
     */
    fun hideText() {
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.maxHousePriceCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.maxHousePriceView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.borrowTableView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.borrowAmountView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.maxRepaymentTableView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.maxRepaymentAmountView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.pctMaxRepaymentTableView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.pctMaxRepaymentAmountView).visibility = View.INVISIBLE

        requireView().findViewById<TextView>(R.id.interestPayableTableView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.interestPayableAmountView).visibility = View.INVISIBLE
    }

    /**
     * Runs only on the calculate path, once both validation checks pass.
     */
    fun unhideText() {
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.maxHousePriceCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.maxHousePriceView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.borrowTableView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.borrowAmountView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.maxRepaymentTableView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.maxRepaymentAmountView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.pctMaxRepaymentTableView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.pctMaxRepaymentAmountView).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.interestPayableTableView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.interestPayableAmountView).visibility = View.VISIBLE
    }


    /**
     * Order matters here. The spinner gets its adapter before setupData selects index 0, and
     * setupData writes defaults before any listener below exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // income spinner
        val incomeList = resources.getStringArray(R.array.incomeList)
        var arrayAdapter = ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, incomeList)
        var spinner = view.findViewById<Spinner>(R.id.incomeSpinner)
        spinner.setAdapter(arrayAdapter)

        // Closes any soft keyboard still open on this window when the screen appears.
        hideKeyboard(view)
        setupData()
        hideText()

        // Returning true consumes the Done action; any other action returns false so default
        // handling continues.
        var doneActionListener = object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Soft Keyboard Done Button action
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return true
                }
                return false
            }
        }

        requireView().findViewById<EditText>(R.id.interestRateText).setOnEditorActionListener(doneActionListener)
        requireView().findViewById<EditText>(R.id.loanDurationText).setOnEditorActionListener(doneActionListener)
        requireView().findViewById<EditText>(R.id.depositText).setOnEditorActionListener(doneActionListener)
        // Focus Change Action: on focus reset the field, on losing focus hide the keyboard
        var editTextFocusAction = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {

                // Gaining focus resets the field to its zero form so entry starts fresh. For the
                // rate and deposit fields, this setText passes through their watchers, which
                // reformat zero as zero.
                if (hasFocus) {
                    // getting focus, reset the field
                    if (v.id == R.id.interestRateText) {
                        requireView().findViewById<EditText>(R.id.interestRateText).setText(decimalNumberToPercentString(0.0))
                    }else if (v.id == R.id.loanDurationText) {
                        // The duration is emptied rather than set to 0. Its watcher ignores empty
                        // text, and losing focus writes 0 back.
                        requireView().findViewById<EditText>(R.id.loanDurationText).setText("")
                    }else if (v.id == R.id.depositText) {
                        requireView().findViewById<EditText>(R.id.depositText).setText(decimalNumberToCurrencyString(0.0))
                    }
                } else {
                    // losing focus, an empty loan duration becomes zero
                    if (v.id == R.id.interestRateText) {
                        doneButtonAction()
                    }else if (v.id == R.id.loanDurationText) {
                        // v is the EditText that lost focus, and findViewById on a view returns
                        // the view itself when its id matches.
                        if (v.findViewById<EditText>(R.id.loanDurationText)?.text.toString() == ""){
                            requireView().findViewById<EditText>(R.id.loanDurationText).setText("0")
                        }
                        doneButtonAction()
                    }else if (v.id == R.id.depositText) {
                        doneButtonAction()
                    }
                }
            }
        }

        // When the root layout itself gains focus, the keyboard is hidden and that focus is
        // cleared again.
        requireView().findViewById<ConstraintLayout>(R.id.housePriceRangeLayout).setOnFocusChangeListener(
            object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View, hasFocus: Boolean) {

                    if (hasFocus) {
                        doneButtonAction()
                    }
                }
            }
        )

        requireView().findViewById<EditText>(R.id.interestRateText).setOnFocusChangeListener(editTextFocusAction)
        requireView().findViewById<EditText>(R.id.loanDurationText).setOnFocusChangeListener(editTextFocusAction)
        requireView().findViewById<EditText>(R.id.depositText).setOnFocusChangeListener(editTextFocusAction)

        // update text to currency/percent format
        var currentString = ""
        // currentString is shared by all three watchers and holds the last text written by the
        // percent or deposit watcher. Each watcher returns early when the incoming text equals it.
        requireView().findViewById<EditText>(R.id.interestRateText).addTextChangedListener(object:TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = s.toString()
                if(stringText != currentString) {

                    // Detaching before setText keeps this watcher from running on its own write;
                    // it is re-attached as the last step.
                    requireView().findViewById<EditText>(R.id.interestRateText).removeTextChangedListener(this)

                    currentString = inputStringtoPercentString(stringText)
                    requireView().findViewById<EditText>(R.id.interestRateText).setText(currentString)

                    // Places the cursor just before the final character, so the next digit is
                    // appended to the number and not after the percent sign.
                    var percentCharacterIdx = currentString.dropLast(1).length
                    requireView().findViewById<EditText>(R.id.interestRateText).setSelection(percentCharacterIdx)
                    requireView().findViewById<EditText>(R.id.interestRateText).addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        // limit loan duration to 50 years
        requireView().findViewById<EditText>(R.id.loanDurationText).addTextChangedListener(object:TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var stringText = s.toString()
                // Empty text is left alone, so the focus handler can clear the field.
                if(stringText != currentString && stringText != "") {

                    requireView().findViewById<EditText>(R.id.loanDurationText).removeTextChangedListener(this)

                    val stringValue = stringText.filter { it.isDigit() }
                    // A value over 50 loses its last character, so typing 7 after 5 gives 57,
                    // which goes back to 5; 50 itself is kept.
                    if (stringValue.toInt() > 50 && stringText != "") {
                        stringText = stringText.dropLast(1)
                    }
                    requireView().findViewById<EditText>(R.id.loanDurationText).setText(stringText)
                    // Moves the cursor to the end, because setText resets the cursor.
                    requireView().findViewById<EditText>(R.id.loanDurationText).setSelection(stringText.length)
                    requireView().findViewById<EditText>(R.id.loanDurationText).addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })
        // update text to currency/percent format
        requireView().findViewById<EditText>(R.id.depositText).addTextChangedListener(object:TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val stringText = s.toString()
                if(stringText != currentString) {

                    requireView().findViewById<EditText>(R.id.depositText).removeTextChangedListener(this)

                    // Reformats through the minor-unit rule. For example, digits 123456 in a
                    // two-decimal currency show as 1,234.56 with the currency symbol.
                    currentString = inputStringToCurrencyString(stringText)
                    requireView().findViewById<EditText>(R.id.depositText).setText(currentString)

                    // With the cursor at the end, each new digit shifts the amount up by one power
                    // of ten.
                    requireView().findViewById<EditText>(R.id.depositText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.depositText).addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        })

        // Clearing focus first runs the focus-loss handler, which turns an empty duration into 0
        // before it is read below.
        requireView().findViewById<Button>(R.id.calculateButton).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {

                // clear focus/hide keyboard first
                requireView().findViewById<ConstraintLayout>(R.id.housePriceRangeLayout).clearFocus()

                // get user's monthly income
                // user can choose from:
                // personal, spouse/partner or household
                var selectedCriteria = spinner.selectedItem.toString()
                val sharedPref = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
                var userMonthlyIncomeString: String? = ""
                var selectedPersonSubject = "Personal"
                var selectedPersonSubject_part1 = "you"
                var selectedPersonSubject_part2 = "You earn"
                // The spinner text picks the settings key and the wording used in the dialog and
                // result labels. Any entry other than Personal or Spouse/Partner reads the
                // household total. A missing key returns the formatted zero.
                if (selectedCriteria == "Personal") {
                    userMonthlyIncomeString = sharedPref?.getString("Personal After Tax Income", decimalNumberToCurrencyString(0.0))
                    selectedPersonSubject = "Personal"
                    selectedPersonSubject_part1 = "you"
                    selectedPersonSubject_part2 = "You earn"
                } else if (selectedCriteria == "Spouse/Partner") {
                    userMonthlyIncomeString = sharedPref?.getString("Spouse After Tax Income", decimalNumberToCurrencyString(0.0))
                    selectedPersonSubject = "Spouse/Partner's"
                    selectedPersonSubject_part1 = "your spouse/partner"
                    selectedPersonSubject_part2 = "Your spouse/partner earns"
                } else {
                    userMonthlyIncomeString = sharedPref?.getString("Total Monthly After Tax Income", decimalNumberToCurrencyString(0.0))
                    selectedPersonSubject = "Personal or Spouse/Partner's"
                    selectedPersonSubject_part1 = "your household"
                    selectedPersonSubject_part2 = "Your household earns"
                }

                // get user's loan duration in years
                val userLoanDurationYearsString = (view.findViewById<EditText>(R.id.loanDurationText)?.text).toString()

                // get user's deposit amount
                val userDepositAmountString = (view.findViewById<EditText>(R.id.depositText)?.text).toString()
                // The deposit text has already been formatted by its watcher, so $20,000.00 reads
                // as 20000.0.
                val userDepositAmount = currencyStringToDecimalNumber(userDepositAmountString)
                // validate data:
                // monthly income settings should exist
                // loan years should not be zero
                if ( userMonthlyIncomeString == decimalNumberToCurrencyString(0.0)) {
                    // Income equal to the formatted zero means the setting is unsaved or saved as
                    // zero. The dialog offers a route to the income screen, and the results stay
                    // hidden.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                    builder.setMessage("Please set up your " + selectedPersonSubject + " Income Settings.")
                        .setPositiveButton("Settings",
                            DialogInterface.OnClickListener { di, id ->
                                findNavController().navigate(R.id.toMonthlyIncomeFragment)
                            })
                        .setNegativeButton("Cancel",
                            DialogInterface.OnClickListener { di, id ->
                                di.dismiss()
                            })
                    // Create the AlertDialog object and show it
                    val dialog = builder.create()
                    dialog.setTitle("User Settings incomplete..")
                    dialog.show()
                    hideText()
                    // exit before going any futher
                } else if (userLoanDurationYearsString == "0") {
                    // Only the exact text 0 triggers this branch, and an empty field has already
                    // been set to 0 by the clearFocus at the top of onClick.
                    val builder: AlertDialog.Builder = AlertDialog.Builder(requireActivity())
                    builder.setMessage("Loan Duration should be above zero.")
                        .setPositiveButton("OK",
                            DialogInterface.OnClickListener { di, id ->
                                di.dismiss()
                            })
                    val dialog = builder.create()
                    dialog.setTitle("Incomplete data.")
                    dialog.show()
                    hideText()
                    // exit before going any futher
                } else {
                    unhideText()
                    // data is ready. calculate values
                    val userMonthlyIncome = currencyStringToDecimalNumber(userMonthlyIncomeString)
                    // Yearly income is monthly income times 12, so 5000 a month is shown as 60,000
                    // per year.
                    val userYearlyIncome = currencyStringToDecimalNumber(userMonthlyIncomeString) * 12
                    val userYearlyIncomeString = decimalNumberToCurrencyString(userYearlyIncome)

                    // monthly repayment limit: 38% of the monthly income
                    val predictedMonthlyDebtAmount = userYearlyIncome / 12 * 0.38
                    // At 5000 a month, the repayment limit is 1900.
                    val userMaxRepaymentString = decimalNumberToCurrencyString(predictedMonthlyDebtAmount)

                    val userInterestRateString = (view.findViewById<EditText>(R.id.interestRateText)?.text).toString()
                    // get annual loan rate
                    val annualLoanRate = percentStringToDecimalNumber(userInterestRateString)
                    // calculate monthly loan rate
                    val monthlyInterest = annualLoanRate / 12
                    // 30 years gives 360 months. At a zero rate the loan amount is repayment ×
                    // months, 1900 × 360 = 684,000, and this branch also avoids dividing by a zero
                    // monthly rate. Otherwise months/months cancels, leaving repayment × (1 −
                    // (1+r)^−n) / r. A 6% rate gives r = 0.005 and (1.005)^−360 ≈ 0.166, so 1900 ×
                    // 166.79 ≈ 316,900.
                    val userLoanDurationMonths = integerStringtoIntegerNumber(userLoanDurationYearsString) * 12
                    // calculate the user's total payable loan amount based on user inputs, without deposit
                    val payableLoanAmount = if (annualLoanRate == 0.0) {predictedMonthlyDebtAmount * userLoanDurationMonths} else {predictedMonthlyDebtAmount * userLoanDurationMonths / userLoanDurationMonths * (1 - ((monthlyInterest + 1.00).pow(-userLoanDurationMonths))) / monthlyInterest}
                    // add deposit to get the user's due amount + total house price
                    val userMaxHousePriceAmount = payableLoanAmount + userDepositAmount
                    // Adding a 20,000 deposit to the 316,900 example gives a maximum price of
                    // about 336,900.
                    val userMaxHousePriceString = decimalNumberToCurrencyString(userMaxHousePriceAmount)
                    // Repayment over monthly income is 0.38 whenever income is non-zero, so this
                    // shows 38.00%.
                    val userMonthlyPercentRepayString = decimalNumberToPercentString(predictedMonthlyDebtAmount / userMonthlyIncome)
                    // Total paid over the term, 1900 × 360 = 684,000 in the example.
                    val userTotalRepaymentAmount = predictedMonthlyDebtAmount * userLoanDurationMonths

                    val userTotalRepaymentAmountString = decimalNumberToCurrencyString(userTotalRepaymentAmount)
                    // Interest is total repayments minus the loan part of the price, which is
                    // price minus deposit. In the example that is 684,000 − 316,900 ≈ 367,100, and
                    // it is 0 at a zero rate.
                    val userInterestPayableString = decimalNumberToCurrencyString(abs(userTotalRepaymentAmount - (userMaxHousePriceAmount - userDepositAmount)))
                    // Total repayments minus that interest equals the loan amount, about 316,900
                    // here, whenever total repayments are at least the loan.
                    val userBorrowAmount = decimalNumberToCurrencyString(userTotalRepaymentAmount-abs(userTotalRepaymentAmount - (userMaxHousePriceAmount - userDepositAmount)))
                    // Only the subject-worded labels and the value views are set here; the
                    // remaining table labels are not changed.
                    requireView().findViewById<TextView>(R.id.earningsCommentView).setText(selectedPersonSubject_part2)
                    requireView().findViewById<TextView>(R.id.earningsView).setText(userYearlyIncomeString + " per year after tax")

                    requireView().findViewById<TextView>(R.id.maxHousePriceCommentView).setText("Max house price " + selectedPersonSubject_part1 + " can afford")
                    requireView().findViewById<TextView>(R.id.maxHousePriceView).setText(userMaxHousePriceString)

                    requireView().findViewById<TextView>(R.id.borrowTableView).setText("Most " + selectedPersonSubject_part1 + " can borrow:")
                    requireView().findViewById<TextView>(R.id.borrowAmountView).setText(userBorrowAmount)

                    requireView().findViewById<TextView>(R.id.maxRepaymentAmountView).setText(userMaxRepaymentString)
                    
                    requireView().findViewById<TextView>(R.id.pctMaxRepaymentAmountView).setText(userMonthlyPercentRepayString)

                    requireView().findViewById<TextView>(R.id.interestPayableAmountView).setText(userInterestPayableString)
                }


            }
        })
    }

}
