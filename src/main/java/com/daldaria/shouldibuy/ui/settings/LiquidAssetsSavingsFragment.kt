/*
 * Lets the user enter three liquid asset amounts, shows their sum, and keeps all four values as
 * formatted currency text in shared preferences. On view creation the stored strings are loaded
 * first, and the listeners are attached after that. A text watcher on each entry field rewrites
 * every keystroke into currency form, and gaining focus resets a field to zero. Losing focus, the
 * keyboard's Done action, or the layout itself gaining focus all recompute the total and save.
 * Parsing and formatting use the default locale's currency format throughout. The Save button
 * saves and navigates up, while Clear zeroes and saves all four fields.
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

class LiquidAssetsSavingsFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_liquid_assets_savings, container, false)
    }

    /**
     * Asks the input method manager to close the soft keyboard for the window that holds the given
     * view, using that view's window token and no flags.
     */
    fun hideKeyboard(view: View) {
        val inputMethodManager =
            view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the keyboard and drops focus from the form, then computes the total before saving, so
     * that the stored total matches the three stored entries.
     */
    fun doneButtonAction() {
        view?.let { hideKeyboard(it) }
        requireView().findViewById<ConstraintLayout>(R.id.liquidAssetsSavingsLayout).clearFocus()
        addTotalLiquidAssetsSavings()
        saveData()
    }

    // Typed digits are read as the currency's minor units
    fun inputStringToCurrencyString(stringText: String): String {
        // Every non-digit, including the currency sign and separators, is dropped, and the digits,
        // in any script, are read as the currency's minor units. For example, "$1.234" becomes
        // 1234 / 100 = 12.34, shown as "$12.34" in an en-US locale. No digits gives 0.0.
        val numberFormat = NumberFormat.getCurrencyInstance(Locale.getDefault())

        val number: Double = (stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("").toDoubleOrNull() ?: 0.0) /
            Math.pow(10.0, numberFormat.maximumFractionDigits.toDouble())

        return numberFormat.format(number)
    }

    /**
     * Formats a plain number in the default locale's currency style, for example 0.0 becomes
     * "$0.00" in an en-US locale.
     */
    fun decimalNumberToCurrencyString(numberText: Double): String {
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(numberText)
    }

    fun currencyStringToDecimalNumber(stringText: String): Double {
        // The text is read in the default locale's currency format. A value saved under another
        // locale does not parse, and is read by its digits as typed text is.
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // Formatted text such as "$12.34" parses directly to 12.34. Bare text such as "1234"
        // throws instead, is reformatted to "$12.34" and then parses to 12.34.
        return try { currencyFormatter.parse(stringText).toDouble() }
            catch (e: ParseException) { currencyFormatter.parse(inputStringToCurrencyString(stringText)).toDouble() }
    }

    /**
     * Sums the three entry fields and writes the result into the total field, so it must run after
     * the entries hold their final text.
     */
    fun addTotalLiquidAssetsSavings() {
        val cash = currencyStringToDecimalNumber(view?.findViewById<EditText>(R.id.cashChequeSavingsText)?.text.toString())
        val stocks = currencyStringToDecimalNumber(view?.findViewById<EditText>(R.id.stocksBondsFundsText)?.text.toString())
        val other = currencyStringToDecimalNumber(view?.findViewById<EditText>(R.id.otherLiquidAssetsText)?.text.toString())

        // For example, "$12.34" + "$100.00" + "$0.50" gives 112.84, which is shown as "$112.84".
        val total = cash + stocks + other

        requireView().findViewById<EditText>(R.id.totalLiquidAssetsSavingsText).setText(decimalNumberToCurrencyString(total))
    }

    /**
     * Persists the four fields' current text under fixed keys in a private preferences file,
     * keeping the strings exactly as they are displayed rather than as numbers.
     */
    fun saveData() {
        view?.let { hideKeyboard(it) }
        requireView().findViewById<ConstraintLayout>(R.id.liquidAssetsSavingsLayout).clearFocus()

        val sharedPreferences = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        val editor = sharedPreferences?.edit()

        // Each put is followed by apply, which writes the edits made so far asynchronously, so the
        // four keys are written in turn.
        editor?.putString("Cash Cheque Savings", view?.findViewById<EditText>(R.id.cashChequeSavingsText)?.text.toString())?.apply()

        editor?.putString("Stocks Bonds Funds", view?.findViewById<EditText>(R.id.stocksBondsFundsText)?.text.toString())?.apply()

        editor?.putString("Other Liquid Assets", view?.findViewById<EditText>(R.id.otherLiquidAssetsText)?.text.toString())?.apply()

        editor?.putString("Total Liquid Assets Savings", view?.findViewById<EditText>(R.id.totalLiquidAssetsSavingsText)?.text.toString())?.apply()
    }

    /**
     * Loads the four stored strings back into their fields. A missing key falls back to zero in
     * the current locale's format.
     */
    fun retrieveData() {
        val sharedPreferences = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

        // A stored string keeps the currency format of the locale it was saved under, since it is
        // set here without any parsing.
        requireView().findViewById<EditText>(R.id.cashChequeSavingsText).setText(sharedPreferences?.getString("Cash Cheque Savings", decimalNumberToCurrencyString(0.0)))

        requireView().findViewById<EditText>(R.id.stocksBondsFundsText).setText(sharedPreferences?.getString("Stocks Bonds Funds", decimalNumberToCurrencyString(0.0)))

        requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).setText(sharedPreferences?.getString("Other Liquid Assets", decimalNumberToCurrencyString(0.0)))

        requireView().findViewById<EditText>(R.id.totalLiquidAssetsSavingsText).setText(sharedPreferences?.getString("Total Liquid Assets Savings", decimalNumberToCurrencyString(0.0)))
    }

    /**
     * Resets every field, the total included, to the zero amount and then saves, so the cleared
     * state also persists.
     */
    fun clearData() {
        view?.let { hideKeyboard(it) }
        requireView().findViewById<ConstraintLayout>(R.id.liquidAssetsSavingsLayout).clearFocus()

        requireView().findViewById<EditText>(R.id.cashChequeSavingsText).setText(decimalNumberToCurrencyString(0.0))
        requireView().findViewById<EditText>(R.id.stocksBondsFundsText).setText(decimalNumberToCurrencyString(0.0))
        requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).setText(decimalNumberToCurrencyString(0.0))
        requireView().findViewById<EditText>(R.id.totalLiquidAssetsSavingsText).setText(decimalNumberToCurrencyString(0.0))

        saveData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before any text watcher is attached, so the loaded strings are shown as stored and
        // do not trigger reformatting or the shared currentString.
        retrieveData()

        // The keyboard's Done key in any of the three entry fields totals and saves. Returning
        // true consumes that action, and any other action is left to the default handling.
        requireView().findViewById<EditText>(R.id.cashChequeSavingsText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return true
                }
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.stocksBondsFundsText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return true
                }
                return false
            }
        })

        requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doneButtonAction()
                    return true
                }
                return false
            }
        })

        // When the layout container itself takes focus, the entries are totalled and saved, just
        // as with Done.
        requireView().findViewById<ConstraintLayout>(R.id.liquidAssetsSavingsLayout).onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    doneButtonAction()
                }
            }
        }

        // One listener shared by the three entry fields, which tells them apart by view id.
        val focusListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    when(v.id) {
                        // Gaining focus replaces the field's text with zero, so typed digits start
                        // from "$0.00". This setText also passes through the field's text watcher.
                        R.id.cashChequeSavingsText -> requireView().findViewById<EditText>(R.id.cashChequeSavingsText).setText(decimalNumberToCurrencyString(0.0))
                        R.id.stocksBondsFundsText -> requireView().findViewById<EditText>(R.id.stocksBondsFundsText).setText(decimalNumberToCurrencyString(0.0))
                        R.id.otherLiquidAssetsText -> requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).setText(decimalNumberToCurrencyString(0.0))
                    }
                } else {
                    when(v.id) {
                        // Leaving an entry field totals and saves, so edits are kept without
                        // pressing Done.
                        R.id.cashChequeSavingsText -> doneButtonAction()
                        R.id.stocksBondsFundsText -> doneButtonAction()
                        R.id.otherLiquidAssetsText -> doneButtonAction()
                    }
                }
            }
        }

        requireView().findViewById<EditText>(R.id.cashChequeSavingsText).onFocusChangeListener = focusListener

        requireView().findViewById<EditText>(R.id.stocksBondsFundsText).onFocusChangeListener = focusListener

        requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).onFocusChangeListener = focusListener

        // The last reformatted text, shared by all three watchers; whichever field reformatted
        // most recently sets it.
        var currentString = ""

        requireView().findViewById<EditText>(R.id.cashChequeSavingsText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newString = s.toString()
                // The comparison stops the watcher from acting on text that already equals the
                // last reformatted string.
                if (newString != currentString) {
                    // The watcher is detached while its own setText runs, because otherwise that
                    // call would fire onTextChanged again and recurse.
                    requireView().findViewById<EditText>(R.id.cashChequeSavingsText).removeTextChangedListener(this)
                    // Every edit is re-read by its digits. Typing "5" after "$12.34" gives
                    // "$12.345", which becomes 12345 / 100 = "$123.45". Deleting from "$12.34"
                    // gives "$12.3", which becomes 123 / 100 = "$1.23".
                    currentString = inputStringToCurrencyString(newString)
                    requireView().findViewById<EditText>(R.id.cashChequeSavingsText).setText(currentString)
                    // The cursor is put at the end because reformatting changes the text's length.
                    requireView().findViewById<EditText>(R.id.cashChequeSavingsText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.cashChequeSavingsText).addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireView().findViewById<EditText>(R.id.stocksBondsFundsText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newString = s.toString()
                if (newString != currentString) {
                    requireView().findViewById<EditText>(R.id.stocksBondsFundsText).removeTextChangedListener(this)
                    // Same rewrite as the cash field, also updating the shared currentString.
                    currentString = inputStringToCurrencyString(newString)
                    requireView().findViewById<EditText>(R.id.stocksBondsFundsText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.stocksBondsFundsText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.stocksBondsFundsText).addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val newString = s.toString()
                if (newString != currentString) {
                    requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).removeTextChangedListener(this)
                    // Same rewrite as the cash field, also updating the shared currentString.
                    currentString = inputStringToCurrencyString(newString)
                    requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.otherLiquidAssetsText).addTextChangedListener(this)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        requireView().findViewById<Button>(R.id.saveLiquidAssetsSavingsButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Saves before leaving, so the values are stored before the fragment is popped off
                // the back stack.
                doneButtonAction()
                findNavController().navigateUp()
            }
        })

        requireView().findViewById<Button>(R.id.clearLiquidAssetsSavingsButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Zeroes and saves the fields but stays on this screen, unlike Save.
                clearData()
            }
        })
    }

}
