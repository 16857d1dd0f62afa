/*
 * Lets the user enter eleven monthly expense amounts as currency text, sums them into a total
 * field and keeps all twelve texts in a private shared preferences file. onViewCreated first loads
 * the stored texts into the fields and only then attaches the listeners, so loaded texts are shown
 * as stored rather than reformatted. A text watcher on each amount field rewrites every edit into
 * the default locale's currency format by reading its digits as minor units, and all watchers
 * share one last-formatted string. Leaving a field, the keyboard's done action, focus on the
 * totals layout and the save button all run doneButtonAction, which recomputes the total and
 * writes every text back; the clear button zeroes all fields and saves.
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

/**
 * Holds no fields of its own: amounts live in the EditTexts and the preferences file, and the only
 * other state is the currentString captured by the listeners built in onViewCreated, so the
 * methods below are meant to run while the fragment has a view.
 */
class MonthlyExpensesFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflated without a parent, so the root layout params in the XML are not resolved against the
     * container; the fragment manager adds the returned view to the container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
         return inflater.inflate(R.layout.fragment_monthly_expenses, null)
    }

    /**
     * Asks the input method service to hide the soft keyboard of the given view's window; every
     * view in the fragment shares that window token, so callers pass the root view.
     */
    fun hideKeyboard(view: View) {
        val imm = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Common commit step for the done key, leaving an amount field, focus on the totals layout and
     * the save button. The order matters: the total must be written into its field before saveData
     * reads that field, or the stored total would lag one commit behind the stored amounts.
     */
    fun doneButtonAction() {
        // The keyboard is hidden only when a view exists, but the requireView call below throws
        // without one, so this method needs a created view in any case.
        val view = this.view
        if(view != null) {
            hideKeyboard(view)
        }
        // clearFocus on a ViewGroup passes to its focused child, so an amount field that had focus
        // loses it here and its focus listener calls doneButtonAction again; that nested call
        // finds no focused child left, sums and saves, and then this call sums and saves once
        // more.
        requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyExpensesLayout).clearFocus()
        addTotalMonthlyExpenses()
        saveData()
    }

    /**
     * Turns raw field text into currency text the way a till does, with digits filling from the
     * right. In a US-dollar locale, typing 4 after "$1.23" gives "$1.234", digits 1234, divided by
     * 10^2 gives 12.34, shown as "$12.34". Symbols, separators and signs in the input are dropped,
     * so a minus sign or letters change nothing and negative amounts cannot be entered.
     */
    fun inputStringToCurrencyString(stringText : String) : String {
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // Every digit typed, in any script, is read as a minor unit of the currency; no digits at
        // all means zero
        val inputNumber = (stringText.filter { it.isDigit() }.map { it.digitToInt() }.joinToString("").toDoubleOrNull() ?: 0.0) /
            Math.pow(10.0, currencyFormatter.maximumFractionDigits.toDouble())
        // For ordinary amounts formatted text reproduces itself here: "$0.00" gives digits 000,
        // value 0 and "$0.00" again, which is what lets a watcher's rewrite settle after one pass.
        // A currency with no fraction digits divides by 10^0 = 1, so there every digit is a whole
        // unit.
        return currencyFormatter.format(inputNumber)

    }

    /**
     * Formats a number in the default locale's currency; used for the summed total and for the
     * zero text that fills new, focused or cleared fields, e.g. 0.0 becomes "$0.00" in a US-dollar
     * locale.
     */
    fun decimalNumberToCurrencyString(numberText : Double) : String {
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        return currencyFormatter.format(numberText)
    }

    /**
     * The text is read in the default locale's currency format. Values saved under a different
     * locale are in a different format on the next read: they do not parse, and are read by their
     * digits as typed text is.
     */
    fun currencyStringToDecimalNumber(stringText : String) : Double {
        val currencyFormatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // Stored and displayed texts parse directly, e.g. "$1,285.50" gives 1285.5. Text that
        // fails to parse is rebuilt from its digits and parsed again, so text with no digits at
        // all gives 0.0; a ParseException from that second parse is not caught here.
        return try { currencyFormatter.parse(stringText).toDouble() }
            catch (e: ParseException) { currencyFormatter.parse(inputStringToCurrencyString(stringText)).toDouble() }
    }

    /**
     * Reads the text of the eleven amount fields, converts each to a number and writes their
     * formatted sum into the total field. The reads go through null-safe calls, yet the final
     * requireView throws without a view; if a lookup did yield null, toString would give the text
     * "null", which has no digits and counts as zero.
     */
    fun addTotalMonthlyExpenses(){
        val mortgageText : String = view?.findViewById<EditText>(
            R.id.mortgageText)?.text.toString()
        val rentText : String = view?.findViewById<EditText>(
            R.id.rentText)?.text.toString()
        val otherHousingCostsText : String = view?.findViewById<EditText>(
            R.id.otherHousingCostsText)?.text.toString()
        val carLoanText : String = view?.findViewById<EditText>(
            R.id.carLoanText)?.text.toString()
        val otherLoanText : String = view?.findViewById<EditText>(
            R.id.otherLoanText)?.text.toString()
        val transportationText : String = view?.findViewById<EditText>(
            R.id.transportationText)?.text.toString()
        val telecommunicationUtilitiesText : String = view?.findViewById<EditText>(
            R.id.telecommunicationUtilitiesText)?.text.toString()
        val foodGroceriesText : String = view?.findViewById<EditText>(
            R.id.foodGroceriesText)?.text.toString()
        val healthCareText : String = view?.findViewById<EditText>(
            R.id.healthCareText)?.text.toString()
        val recreationEntertainmentText : String = view?.findViewById<EditText>(
            R.id.recreationEntertainmentText)?.text.toString()
        val othersText : String = view?.findViewById<EditText>(
            R.id.othersText)?.text.toString()

        val mortgage : Double = currencyStringToDecimalNumber(mortgageText)
        val rent : Double = currencyStringToDecimalNumber(rentText)
        val otherHousingCosts : Double = currencyStringToDecimalNumber(otherHousingCostsText)
        val carLoan : Double = currencyStringToDecimalNumber(carLoanText)
        val otherLoan : Double = currencyStringToDecimalNumber(otherLoanText)
        val transportation : Double = currencyStringToDecimalNumber(transportationText)
        val telecommunicationUtilities : Double = currencyStringToDecimalNumber(telecommunicationUtilitiesText)
        val foodGroceries : Double = currencyStringToDecimalNumber(foodGroceriesText)
        val healthCare : Double = currencyStringToDecimalNumber(healthCareText)
        val recreationEntertainment : Double = currencyStringToDecimalNumber(recreationEntertainmentText)
        val others : Double = currencyStringToDecimalNumber(othersText)

        // Summed as Double: rent 1200.00 plus transportation 85.50 gives 1285.5, shown as
        // "$1,285.50". Binary fractions can add tiny errors, which formatting rounds away at the
        // currency's fraction digits.
        val totalMonthlyExpenses : Double = mortgage + rent + otherHousingCosts + carLoan +
                otherLoan + transportation + telecommunicationUtilities + foodGroceries +
                healthCare + recreationEntertainment + others
        val totalMonthlyExpensesText = decimalNumberToCurrencyString(totalMonthlyExpenses)

        // The total field has no text watcher, so the formatted sum is shown as written and not
        // re-read as typed digits.
        requireView().findViewById<EditText>(R.id.totalMonthlyExpensesText).setText(totalMonthlyExpensesText)
    }

    /**
     * Writes all twelve field texts, total included, to the private preferences file under fixed
     * keys; retrieveData reads the same file and keys, so a key renamed in one method must be
     * renamed in the other. Texts are stored formatted, not as numbers, which is why reading them
     * back depends on the locale they were saved under.
     */
    fun saveData(){

        // Repeats the keyboard and focus steps of doneButtonAction, so a direct call, as from
        // clearData, also leaves the keyboard hidden and no amount field focused.
        val view = this.view
        if(view != null) {
            hideKeyboard(view)
        }
        requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyExpensesLayout).clearFocus()

        // MODE_PRIVATE keeps the file to this app. Without a context the preferences and editor
        // are null, and every write below is skipped by the safe calls.
        val sharedPref = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        // One editor serves all twelve writes; each apply commits the changes staged so far to
        // memory and schedules the disk write in the background, so this method returns without
        // waiting for storage.
        val editor = sharedPref?.edit()

        run {
            // Each block reads one field and stores its text exactly as displayed, currency symbol
            // and separators included.
            val mortgageText : String = view?.findViewById<EditText>(
                R.id.mortgageText)?.text.toString()
            editor?.putString("Mortgage", mortgageText)?.apply()
        }

        run {
            val rentText: String = view?.findViewById<EditText>(
                R.id.rentText
            )?.text.toString()
            editor?.putString("Rent", rentText)?.apply()
        }

        run {
            val otherHousingCostsText: String = view?.findViewById<EditText>(
                R.id.otherHousingCostsText
            )?.text.toString()
            editor?.putString("Other Housing Costs", otherHousingCostsText)?.apply()
        }

        run {
            val carLoanText: String = view?.findViewById<EditText>(
                R.id.carLoanText
            )?.text.toString()
            editor?.putString("Car Loan", carLoanText)?.apply()
        }

        run {
            val otherLoanText: String = view?.findViewById<EditText>(
                R.id.otherLoanText
            )?.text.toString()
            editor?.putString("Other Loan", otherLoanText)?.apply()
        }

        run {
            val transportationText: String = view?.findViewById<EditText>(
                R.id.transportationText
            )?.text.toString()
            editor?.putString("Transportation", transportationText)?.apply()
        }

        run {
            val telecommunicationUtilitiesText: String = view?.findViewById<EditText>(
                R.id.telecommunicationUtilitiesText
            )?.text.toString()
            editor?.putString("Telecommunication Utilities", telecommunicationUtilitiesText)?.apply()
        }

        run {
            val foodGroceriesText: String = view?.findViewById<EditText>(
                R.id.foodGroceriesText
            )?.text.toString()
            editor?.putString("Food Groceries", foodGroceriesText)?.apply()
        }

        run {
            val healthCareText: String = view?.findViewById<EditText>(
                R.id.healthCareText
            )?.text.toString()
            editor?.putString("Health Care", healthCareText)?.apply()
        }

        run {
            val recreationEntertainmentText: String = view?.findViewById<EditText>(
                R.id.recreationEntertainmentText
            )?.text.toString()
            editor?.putString("Recreation Entertainment", recreationEntertainmentText)?.apply()
        }

        run {
            val othersText: String = view?.findViewById<EditText>(
                R.id.othersText
            )?.text.toString()
            editor?.putString("Others", othersText)?.apply()
        }

        // The stored total is whatever addTotalMonthlyExpenses or clearData last wrote into its
        // field, not a fresh sum of the texts just saved.
        run {
            val totalMonthlyExpensesText: String = view?.findViewById<EditText>(
                R.id.totalMonthlyExpensesText
            )?.text.toString()
            editor?.putString("Total Monthly Expenses", totalMonthlyExpensesText)?.apply()
        }

    }

    /**
     * Fills each field from stored text, using the zero currency text for any key never saved,
     * e.g. on first launch. It runs in onViewCreated before the watchers are attached, so these
     * setText calls are not reformatted; calling it later would pass every loaded text through the
     * watchers.
     */
    fun retrieveData(){
        val sharedPref = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

        run {
            requireView().findViewById<EditText>(
                R.id.mortgageText
            ).setText(sharedPref?.getString("Mortgage", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.rentText
            ).setText(sharedPref?.getString("Rent", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.otherHousingCostsText
            ).setText(sharedPref?.getString("Other Housing Costs", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.carLoanText
            ).setText(sharedPref?.getString("Car Loan", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.otherLoanText
            ).setText(sharedPref?.getString("Other Loan", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.transportationText
            ).setText(sharedPref?.getString("Transportation", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.telecommunicationUtilitiesText
            ).setText(sharedPref?.getString("Telecommunication Utilities", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.foodGroceriesText
            ).setText(sharedPref?.getString("Food Groceries", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.healthCareText
            ).setText(sharedPref?.getString("Health Care", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.recreationEntertainmentText
            ).setText(sharedPref?.getString("Recreation Entertainment", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.othersText
            ).setText(sharedPref?.getString("Others", decimalNumberToCurrencyString(0.00)))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.totalMonthlyExpensesText
            ).setText(sharedPref?.getString("Total Monthly Expenses", decimalNumberToCurrencyString(0.00)))
        }
    }

    /**
     * Resets every field, total included, to the zero currency text and then saves, so the cleared
     * values are also what the next visit loads. The total is set to zero directly rather than
     * summed; eleven zero amounts would sum to zero anyway.
     */
    fun clearData(){

        val view = this.view
        if(view != null) {
            hideKeyboard(view)
        }
        requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyExpensesLayout).clearFocus()

        // These setText calls fire the watchers already attached, which rewrite "$0.00" to the
        // same "$0.00" and move the cursor to its end.
        run {
            requireView().findViewById<EditText>(
                R.id.mortgageText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.rentText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.otherHousingCostsText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.carLoanText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.otherLoanText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.transportationText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.telecommunicationUtilitiesText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.foodGroceriesText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.healthCareText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.recreationEntertainmentText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.othersText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        run {
            requireView().findViewById<EditText>(
                R.id.totalMonthlyExpensesText
            ).setText(decimalNumberToCurrencyString(0.00))
        }
        // Nothing is written to storage until this call; the resets above change only the screen.
        saveData()
    }

    /**
     * Wires the screen in a fixed order: stored texts are loaded first, then editor-action, focus,
     * text and button listeners are attached. The listener objects capture this fragment and the
     * local currentString, so they live as long as the views they are attached to.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        retrieveData()

        // Last formatted text, shared by all watchers so they skip their own updates
        var currentString = ""

        // Handles the keyboard's action key for the eleven amount fields. Only IME_ACTION_DONE is
        // consumed, returning true after the commit; any other action returns false so the default
        // handling, such as moving to the next field, still happens.
        val onEditorActionListener = object: TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionID: Int, event: KeyEvent?): Boolean {
                if(actionID == EditorInfo.IME_ACTION_DONE){
                    doneButtonAction()
                    return true
                }
                return false
            }
        }

        // One listener serves all eleven amount fields; the total field gets neither this nor the
        // focus or text listeners below, so its own edits are never reformatted or committed.
        requireView().findViewById<EditText>(R.id.mortgageText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.rentText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.otherHousingCostsText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.carLoanText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.otherLoanText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.transportationText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.telecommunicationUtilitiesText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.foodGroceriesText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.healthCareText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.recreationEntertainmentText).setOnEditorActionListener(onEditorActionListener)
        requireView().findViewById<EditText>(R.id.othersText).setOnEditorActionListener(onEditorActionListener)

        // Entering an amount field wipes it to the zero text so the user types a fresh amount from
        // the right; the earlier value survives only in storage, if it was saved. Leaving any
        // amount field commits all fields through doneButtonAction. Both branches match only the
        // eleven amount IDs, so on any other view this listener does nothing.
        val onFocusChangeListener = object: View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if(hasFocus){
                    // Each setText below passes through that field's watcher, which finds "$0.00"
                    // already formatted, writes it back unchanged and places the cursor at its
                    // end, ready for digits.
                    val zeroCurrencyString = decimalNumberToCurrencyString(0.0)
                    when(v.id) {
                        R.id.mortgageText -> requireView().findViewById<EditText>(R.id.mortgageText).setText(zeroCurrencyString)
                        R.id.rentText -> requireView().findViewById<EditText>(R.id.rentText).setText(zeroCurrencyString)
                        R.id.otherHousingCostsText -> requireView().findViewById<EditText>(R.id.otherHousingCostsText).setText(zeroCurrencyString)
                        R.id.carLoanText -> requireView().findViewById<EditText>(R.id.carLoanText).setText(zeroCurrencyString)
                        R.id.otherLoanText -> requireView().findViewById<EditText>(R.id.otherLoanText).setText(zeroCurrencyString)
                        R.id.transportationText -> requireView().findViewById<EditText>(R.id.transportationText).setText(zeroCurrencyString)
                        R.id.telecommunicationUtilitiesText -> requireView().findViewById<EditText>(R.id.telecommunicationUtilitiesText).setText(zeroCurrencyString)
                        R.id.foodGroceriesText -> requireView().findViewById<EditText>(R.id.foodGroceriesText).setText(zeroCurrencyString)
                        R.id.healthCareText -> requireView().findViewById<EditText>(R.id.healthCareText).setText(zeroCurrencyString)
                        R.id.recreationEntertainmentText -> requireView().findViewById<EditText>(R.id.recreationEntertainmentText).setText(zeroCurrencyString)
                        R.id.othersText -> requireView().findViewById<EditText>(R.id.othersText).setText(zeroCurrencyString)
                    }
                } else {
                    when(v.id) {
                        R.id.mortgageText,
                        R.id.rentText,
                        R.id.otherHousingCostsText,
                        R.id.carLoanText,
                        R.id.otherLoanText,
                        R.id.transportationText,
                        R.id.telecommunicationUtilitiesText,
                        R.id.foodGroceriesText,
                        R.id.healthCareText,
                        R.id.recreationEntertainmentText,
                        R.id.othersText -> doneButtonAction()
                    }
                }
            }
        }

        // If the layout can take focus, gaining it commits just as leaving a field does;
        // doneButtonAction then clears that focus again through clearFocus on the same layout.
        requireView().findViewById<ConstraintLayout>(R.id.totalMonthlyExpensesLayout).setOnFocusChangeListener(object: View.OnFocusChangeListener{
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if(hasFocus){
                    doneButtonAction()
                }
            }
        })

        // The eleven amount fields share one focus listener, which tells them apart by v.id.
        requireView().findViewById<EditText>(R.id.mortgageText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.rentText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.otherHousingCostsText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.carLoanText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.otherLoanText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.transportationText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.telecommunicationUtilitiesText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.foodGroceriesText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.healthCareText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.recreationEntertainmentText).setOnFocusChangeListener(onFocusChangeListener)
        requireView().findViewById<EditText>(R.id.othersText).setOnFocusChangeListener(onFocusChangeListener)



        // Reformats the mortgage field on every change. Text equal to the last formatted string is
        // skipped; otherwise the watcher removes itself, stores the formatted text in
        // currentString, sets it, moves the cursor to the end where new digits land, and
        // re-attaches itself. Typing 5 into "$0.00" gives "$0.005", digits 0005, value 0.05, shown
        // as "$0.05".
        requireView().findViewById<EditText>(
            R.id.mortgageText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                // currentString is shared, so new text equal to the last text formatted in any
                // field is left alone; that text is already formatted, so nothing is lost by
                // skipping it.
                if (s.toString() != currentString) {
                    // setText below fires onTextChanged synchronously; removing the watcher first
                    // keeps the rewrite from re-entering it, and re-adding it last restores
                    // formatting for the next keystroke.
                    requireView().findViewById<EditText>(R.id.mortgageText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.mortgageText).setText(currentString)
                    // The cursor goes to the end because digits fill from the right;
                    // currentString's length is a valid index since it is now exactly the field's
                    // text.
                    requireView().findViewById<EditText>(R.id.mortgageText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.mortgageText).addTextChangedListener(this)
                }
            }

        })

        // This and the watchers below repeat the mortgage watcher's rewrite, each for its own
        // field, and each updates the same currentString.
        requireView().findViewById<EditText>(
            R.id.rentText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                // Deleting the last character of "$12.34" leaves "$12.3", digits 123, which
                // rewrites to "$1.23": deletion shifts the amount one digit to the right.
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.rentText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.rentText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.rentText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.rentText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.otherHousingCostsText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.otherHousingCostsText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.otherHousingCostsText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.otherHousingCostsText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.otherHousingCostsText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.carLoanText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.carLoanText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    // A paste of "1,200" keeps digits 1200 and, with two fraction digits, shows
                    // "$12.00": every digit is a minor unit, whatever separators the pasted text
                    // had.
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.carLoanText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.carLoanText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.carLoanText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.otherLoanText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.otherLoanText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.otherLoanText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.otherLoanText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.otherLoanText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.transportationText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.transportationText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    // currentString is set before setText, so the comparison at the top of any
                    // watcher already sees the new text while the field is being updated.
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.transportationText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.transportationText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.transportationText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.telecommunicationUtilitiesText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.telecommunicationUtilitiesText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.telecommunicationUtilitiesText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.telecommunicationUtilitiesText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.telecommunicationUtilitiesText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.foodGroceriesText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.foodGroceriesText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.foodGroceriesText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.foodGroceriesText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.foodGroceriesText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.healthCareText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.healthCareText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    // Letters typed among digits are dropped: "$0.0a" keeps digits 00, value 0,
                    // and the field shows "$0.00" again.
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.healthCareText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.healthCareText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.healthCareText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.recreationEntertainmentText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.recreationEntertainmentText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.recreationEntertainmentText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.recreationEntertainmentText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.recreationEntertainmentText).addTextChangedListener(this)
                }
            }

        })

        requireView().findViewById<EditText>(
            R.id.othersText).addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {  }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                           after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count:
            Int) {
                if (s.toString() != currentString) {
                    requireView().findViewById<EditText>(R.id.othersText).removeTextChangedListener(this)

                    val cleanString: String = s.toString()
                    // Digits from any script count, so text typed with a non-Latin keyboard is
                    // read by the same digit values and shown in the default locale's own digits.
                    currentString = inputStringToCurrencyString(cleanString)

                    requireView().findViewById<EditText>(R.id.othersText).setText(currentString)
                    requireView().findViewById<EditText>(R.id.othersText).setSelection(currentString.length)
                    requireView().findViewById<EditText>(R.id.othersText).addTextChangedListener(this)
                }
            }

        })

        // Commits first, while the fields can still be read, then leaves the screen with
        // navigateUp.
        requireView().findViewById<Button>(R.id.saveMonthlyExpensesButton).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                doneButtonAction()
                findNavController().navigateUp()
            }
        })

        requireView().findViewById<Button>(
            R.id.clearMonthlyExpensesButton
        ).setOnClickListener(object: View.OnClickListener{
            // Clears without navigating, so the zeroed fields stay on screen and are already
            // saved.
            override fun onClick(v: View) {
                clearData()
            }
        })
    }

}
