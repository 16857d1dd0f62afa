/*
 * Edits three short-term debt amounts as currency text in the default locale, totals them into a
 * fourth field and stores all four strings in the "Should_I_Buy_Settings" shared preferences.
 * After the view is created, saved text is loaded first, then Done-key, focus and text-change
 * listeners are attached to the three input fields. Each text watcher rewrites every edit through
 * inputStringToCurrencyString, and the three watchers share one currentString variable. Pressing
 * Done, leaving a field, focusing the layout or tapping save runs doneButtonAction, which hides
 * the keyboard, clears focus, recomputes the total and saves. Focusing a field resets it to zero,
 * so an amount is always typed from scratch.
 */
package com.daldaria.shouldibuy.ui.settings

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
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.daldaria.shouldibuy.R

import java.text.ParseException
import java.util.Locale

class ShortTermDebt : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? { // Inflate the layout for this fragment
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_short_term_debt, container, false)
    }

    /*Keyboard hiding*/
    fun View.hideKeyboard() {
        // Inside this extension, context resolves to the view's own context, not the fragment's.
        val imm =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    /**
     * The total is computed before saveData so that the stored total matches the stored amounts.
     * Clearing focus on the layout also clears it from a focused field, whose focus listener then
     * runs this method again before this call reaches the total.
     */
    fun doneButtonAction() {
        view?.let { it.hideKeyboard() }
        requireView().findViewById<ConstraintLayout>(R.id.shortTermDebtLayout).clearFocus()
        addTotalShortTermDebt()
        saveData()
    }

    /**
     * Each field's text watcher calls this on every edit. Typing "5" after "$12.34" gives
     * "$12.345", digits 12345, which is $123.45. Deleting the last digit of "$12.34" gives
     * "$12.3", digits 123, which is $1.23. Very long digit runs go beyond Double precision, so
     * their trailing digits may round.
     */
    fun inputStringToCurrencyString(stringText: String): String {
        val currencyFormatter =
            NumberFormat.getCurrencyInstance(Locale.getDefault())
        val filterDigits = stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("")
        // Digits, in any script, are read as the currency's minor units from the right, so typing
        // "1" after "$0.00" gives "$0.001", digits 0001, 1 / 100 = $0.01. Empty or digit-free text
        // gives 0.0. Symbol, separators and fraction digits follow the default locale.
        return currencyFormatter.format((filterDigits.toDoubleOrNull() ?: 0.0) / Math.pow(10.0, currencyFormatter.maximumFractionDigits.toDouble()))
    }

    /**
     * Formats with the default locale's currency rules, for example 0.0 as "$0.00" in a US locale.
     * It supplies the zero defaults and the displayed total.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        val currencyFormatter =
            NumberFormat.getCurrencyInstance(Locale.getDefault())
        return currencyFormatter.format(numberText)
    }

    /**
     * Currency text such as "$1,234.56" parses directly to 1234.56. Plain "12.5" has no currency
     * symbol, so it falls back to its digits, 125, and gives 1.25.
     */
    fun currencyStringToDecimalNumber(stringText: String): Double {
        val currencyFormatter =
            NumberFormat.getCurrencyInstance(Locale.getDefault())
        // The fields hold text formatted by the watchers in the default locale. Text saved under
        // another locale does not parse, and is read by its digits as typed text is.
        val numberText = try { currencyFormatter.parse(stringText).toDouble() }
            catch (e: ParseException) { currencyFormatter.parse(inputStringToCurrencyString(stringText)).toDouble() }
        return numberText
    }

    /**
     * If the view is gone, a field's text becomes the string "null", which has no digits and so
     * reads as 0.0. Example: $10.00 + $2.50 + $0.00 writes "$12.50" to the total field, which has
     * no watcher and is not reformatted.
     */
    fun addTotalShortTermDebt() {
        var creditCard = currencyStringToDecimalNumber(
            view?.findViewById<EditText>(R.id.creditCardText)?.text.toString())
        var buyNowPayLater =  currencyStringToDecimalNumber(
            view?.findViewById<EditText>(R.id.buyNowPayLaterText)?.text.toString())
        var otherShortTermDebt =  currencyStringToDecimalNumber(
            view?.findViewById<EditText>(R.id.otherShortTermDebtText)?.text.toString())

        var totalShortTermDebt = decimalNumberToCurrencyString(creditCard +buyNowPayLater+otherShortTermDebt)

        requireView().findViewById<EditText>(R.id.totalShortTermDebtText).setText(totalShortTermDebt)
    }

    /* Data Saving section below */
    fun saveData() {
        view?.let { it.hideKeyboard() }
        requireView().findViewById<ConstraintLayout>(R.id.shortTermDebtLayout).clearFocus()
        val sharedPreference =
            context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        val editor = sharedPreference?.edit()

        var creditCard = view?.findViewById<EditText>(R.id.creditCardText)?.text.toString()
        // apply() writes to disk asynchronously and does not report failure.
        editor?.putString("Credit Card", creditCard)?.apply()

        var buyNowPayLater = view?.findViewById<EditText>(R.id.buyNowPayLaterText)?.text.toString()
        editor?.putString("Buy Now Pay Later", buyNowPayLater)?.apply()

        var otherShortTermDebt = view?.findViewById<EditText>(R.id.otherShortTermDebtText)?.text.toString()
        editor?.putString("Other Short Term Debt", otherShortTermDebt)?.apply()

        var totalShortTermDebt = view?.findViewById<EditText>(R.id.totalShortTermDebtText)?.text.toString()
        editor?.putString("Total Short Term Debt", totalShortTermDebt)?.apply()

    }
    /**
     * A missing key falls back to zero currency text. If there is no context, each getString call
     * yields null, and setText shows an empty field.
     */
    fun retrieveData() {
        val sharedPreference =
            context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

        requireView().findViewById<EditText>(R.id.creditCardText)
            .setText(sharedPreference?.getString("Credit Card", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.buyNowPayLaterText)
            .setText(sharedPreference?.getString("Buy Now Pay Later", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.otherShortTermDebtText)
            .setText(sharedPreference?.getString("Other Short Term Debt", decimalNumberToCurrencyString(0.00)))
        requireView().findViewById<EditText>(R.id.totalShortTermDebtText)
            .setText(sharedPreference?.getString("Total Short Term Debt", decimalNumberToCurrencyString(0.00)))

    }
    /**
     * Focus is cleared before the fields are set, so the zero values are not followed by another
     * focus-driven commit. The attached watchers see "$0.00", whose digits 000 reformat to the
     * same text.
     */
    fun clearData(){
        view?.let { it.hideKeyboard() }
        requireView().findViewById<ConstraintLayout>(R.id.shortTermDebtLayout).clearFocus()
        requireView().findViewById<EditText>(R.id.creditCardText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.buyNowPayLaterText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.otherShortTermDebtText).setText(decimalNumberToCurrencyString(0.00))
        requireView().findViewById<EditText>(R.id.totalShortTermDebtText).setText(decimalNumberToCurrencyString(0.00))
        saveData()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This runs before the watchers are attached, so saved text appears exactly as stored,
        // without reformatting.
        retrieveData()

        // To make pressing the 'Done' button on the keyboard hide it.
        val hideKeyboardOnDone = object : TextView.OnEditorActionListener{
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the Done action, so the IME does not add its own
                // handling. Other actions return false and keep their default behavior.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return true
                }
                return false
            }
        }
        // Only the three input fields get this listener, because addTotalShortTermDebt fills the
        // total field.
        requireView().findViewById<EditText>(R.id.creditCardText).setOnEditorActionListener(hideKeyboardOnDone)
        requireView().findViewById<EditText>(R.id.buyNowPayLaterText).setOnEditorActionListener(hideKeyboardOnDone)
        requireView().findViewById<EditText>(R.id.otherShortTermDebtText).setOnEditorActionListener(hideKeyboardOnDone)

        val textFocusListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                // Gaining focus wipes the field to zero currency, and that text passes through the
                // field's watcher. Losing focus commits the total and saves.
                if(hasFocus){
                    when(v?.id){
                        R.id.creditCardText -> {requireView().findViewById<EditText>(R.id.creditCardText).setText(decimalNumberToCurrencyString(0.00))}
                        R.id.buyNowPayLaterText -> {requireView().findViewById<EditText>(R.id.buyNowPayLaterText).setText(decimalNumberToCurrencyString(0.00))}
                        R.id.otherShortTermDebtText -> {requireView().findViewById<EditText>(R.id.otherShortTermDebtText).setText(decimalNumberToCurrencyString(0.00))}
                    }
                }else{
                    when(v?.id){
                        R.id.creditCardText -> {doneButtonAction()}
                        R.id.buyNowPayLaterText -> {doneButtonAction()}
                        R.id.otherShortTermDebtText -> {doneButtonAction()}
                    }
                }
            }
        }

        // Runs the commit whenever the layout itself takes focus, for example when a tap moves
        // focus off a field and onto the layout.
        val layoutFocusListener = object : View.OnFocusChangeListener{
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if(hasFocus){
                    doneButtonAction()
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.shortTermDebtLayout).setOnFocusChangeListener(layoutFocusListener)

        requireView().findViewById<EditText>(R.id.creditCardText).setOnFocusChangeListener(textFocusListener)
        requireView().findViewById<EditText>(R.id.buyNowPayLaterText).setOnFocusChangeListener(textFocusListener)
        requireView().findViewById<EditText>(R.id.otherShortTermDebtText).setOnFocusChangeListener(textFocusListener)

        // Reformat typed input as currency; the last formatted text stops the watcher re-entering itself
        var currentString = ""

        requireView().findViewById<EditText>(R.id.creditCardText).addTextChangedListener(object: TextWatcher{

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                var inputString = s.toString()
                // New text that equals the last formatted result needs no rewrite, which ends the
                // formatting cycle.
                if(inputString == currentString){
                    return
                }

                // The watcher is removed before setText; otherwise setText would call
                // onTextChanged again from inside this call. It is added back after the cursor is
                // placed.
                requireView().findViewById<EditText>(R.id.creditCardText).removeTextChangedListener(this)
                currentString = inputStringToCurrencyString(inputString)

                requireView().findViewById<EditText>(R.id.creditCardText).setText(currentString)
                // Moving the cursor to the end makes the next typed digit land on the right, where
                // it becomes the lowest minor unit.
                requireView().findViewById<EditText>(R.id.creditCardText).setSelection(currentString.length)

                requireView().findViewById<EditText>(R.id.creditCardText).addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Applies the same reformatting to the buy-now-pay-later field and updates the shared
        // currentString.
        requireView().findViewById<EditText>(R.id.buyNowPayLaterText).addTextChangedListener(object: TextWatcher{

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                var inputString = s.toString()
                if(inputString == currentString){
                    return
                }

                requireView().findViewById<EditText>(R.id.buyNowPayLaterText).removeTextChangedListener(this)
                currentString = inputStringToCurrencyString(inputString)

                requireView().findViewById<EditText>(R.id.buyNowPayLaterText).setText(currentString)
                requireView().findViewById<EditText>(R.id.buyNowPayLaterText).setSelection(currentString.length)

                requireView().findViewById<EditText>(R.id.buyNowPayLaterText).addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        // Applies the same reformatting to the other-debt field and updates the shared
        // currentString.
        requireView().findViewById<EditText>(R.id.otherShortTermDebtText).addTextChangedListener(object: TextWatcher{

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                var inputString = s.toString()
                if(inputString == currentString){
                    return
                }

                requireView().findViewById<EditText>(R.id.otherShortTermDebtText).removeTextChangedListener(this)
                currentString = inputStringToCurrencyString(inputString)

                requireView().findViewById<EditText>(R.id.otherShortTermDebtText).setText(currentString)
                requireView().findViewById<EditText>(R.id.otherShortTermDebtText).setSelection(currentString.length)

                requireView().findViewById<EditText>(R.id.otherShortTermDebtText).addTextChangedListener(this)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })




        // The commit runs before navigateUp, so the total and the saved preferences are updated
        // before the screen closes.
        requireView().findViewById<Button>(R.id.saveShortTermDebtButton).setOnClickListener {
            doneButtonAction()
            findNavController().navigateUp()
        }

        // Button to reset all fields to zero and save them
        requireView().findViewById<Button>(R.id.clearShortTermDebtButton).setOnClickListener {
            clearData()
        }



    }
}
