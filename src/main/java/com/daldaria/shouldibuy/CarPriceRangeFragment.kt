/*
 * Shows a car budget based on one of three monthly after-tax incomes stored as currency strings in
 * the shared settings file. onCreateView inflates the layout and loads a banner ad unless the
 * stored ad-removal flag is set. onViewCreated fills the income spinner, hides the results and
 * wires the calculate button. On click, the chosen income string is parsed back to a number,
 * annualised and multiplied by fixed rates, and the results are written into the text views. An
 * unset income, stored as formatted zero, opens a dialog leading to the income settings instead.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.icu.text.NumberFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

import java.text.ParseException
import java.util.Locale

class CarPriceRangeFragment : Fragment() {

    /**
     * Assigned only when ads are not removed, so reading it on the ad-free path would throw
     * UninitializedPropertyAccessException; the code here touches it only inside that branch.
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
        val view = inflater.inflate(R.layout.fragment_car_price_range, container, false)

        // With no context attached this is null, so isAdFree is null as well, and the check below,
        // which tests for false rather than not-true, then skips the ad.
        val sharedPreferences = this.context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)
        // A missing key defaults to false, so ads load until the ad-removal flag has been stored
        // as true.
        val isAdFree: Boolean? = sharedPreferences?.getBoolean("Ad Removed", false)

        // Hide ad if remove ads purchased
        if (isAdFree == false) {
            // Set up and load banner ad
            mBannerAdView  = view.findViewById(R.id.bannerAdView)
            // A default request with no targeting extras.
            val adRequest = AdRequest.Builder().build()
            mBannerAdView.loadAd(adRequest)
        }

        return view
    }

    /**
     * Hides the soft keyboard attached to the window of the given view; flag 0 requests no special
     * hide behaviour.
     */
    fun hideKeyboard(view: View) {
        val imm: InputMethodManager =
            view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    // Define doneButtonAction() function.
    fun doneButtonAction() {
        // In case the keyboard appears, manually hide it after pressing done button.
        view?.let { hideKeyboard(it) }
        // In case the user started editing text, hide that keyboard before hitting calculate button.
        requireView().findViewById<ConstraintLayout>(R.id.carPriceRangeLayout).clearFocus()
    }

    // Define decimalNumberToCurrencyString() function.
    // Note: Convert a number to a string, display as currency.
    fun decimalNumberToCurrencyString(numberText: Double) : String {
        // A new formatter is built on each call using the default locale; under a US locale,
        // 1234.5 becomes "$1,234.50". The click handler compares stored strings against this
        // output, so any change here affects that comparison.
        val currencyFormatter =  NumberFormat.getCurrencyInstance(Locale.getDefault())
        val currencyString = currencyFormatter.format(numberText)
        return currencyString
    }

    // Define decimalNumberToPercentString() function.
    // Note: Convert a number to a string, display as percent.
    fun decimalNumberToPercentString(numberText: Double) : String {
        // The percent formatter multiplies by 100 and is fixed to exactly two fraction digits, so
        // 0.15 becomes "15.00%".
        val percentFormatter =  NumberFormat.getPercentInstance()
        percentFormatter.maximumFractionDigits = 2
        percentFormatter.minimumFractionDigits = 2
        val percentString = percentFormatter.format(numberText)
        return percentString
    }

    // Define currencyStringToDecimalNumber() function.
    // Note: Convert the string displayed as currency to a number value.
    fun currencyStringToDecimalNumber(stringText: String?) : Double {
        // Parses with the same default-locale currency format used for formatting, so values
        // produced by decimalNumberToCurrencyString round-trip. A value saved under another locale
        // does not parse, and its digits are read as the currency's minor units.
        val currencyFormatter =  NumberFormat.getCurrencyInstance(Locale.getDefault())
        // Fallback example: with two currency fraction digits, "1.234,50 €" keeps the digits
        // 123450, and 123450 / 10^2 gives 1234.5.
        val number = try { currencyFormatter.parse(stringText).toDouble() }
            catch (e: ParseException) { stringText.orEmpty().filter { it.isDigit() }.map { it.digitToInt() }.joinToString("").toDouble() /
                Math.pow(10.0, currencyFormatter.maximumFractionDigits.toDouble()) }
        return number
    }

    /**
     * Runs after the adapter is attached in onViewCreated, so index 0 is the first entry of
     * incomeList.
     */
    fun setupData() {

        requireView().findViewById<Spinner>(R.id.incomeSpinner).setSelection(0) // Set default

    }

    // Define hideText()
    fun hideText() {
        // INVISIBLE keeps the space these views take in the layout, so showing them again does not
        // shift the screen; this list must stay the same as the one in unhideText.
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.maxCarPriceCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.maxCarPriceView).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.tableHorizontalLayout).visibility = View.INVISIBLE // Hide result table
        requireView().findViewById<LinearLayout>(R.id.frugalHorizontalLayout).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.generalHorizontalLayout).visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.premiumHorizontalLayout).visibility = View.INVISIBLE
    }

    // Define unhideText()
    fun unhideText() {
        // Reveals the same eight views that hideText hides; it is called only after the result
        // texts are about to be filled.
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.maxCarPriceCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.maxCarPriceView).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.tableHorizontalLayout).visibility = View.VISIBLE // unhide result table
        requireView().findViewById<LinearLayout>(R.id.frugalHorizontalLayout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.generalHorizontalLayout).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.premiumHorizontalLayout).visibility = View.VISIBLE
    }

    /**
     * The steps run in order: attach the adapter, hide the keyboard, select the default entry,
     * hide the results, then wire the listeners.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Init income Spinner and its setting
        val incomeSpinner: Spinner = view.findViewById(R.id.incomeSpinner)

        // The click handler compares the selected text with the exact strings "Personal" and
        // "Spouse/Partner", so the incomeList entries must match them; any other entry is treated
        // as the household total.
        val incomeAdapter = ArrayAdapter<String>(
            requireContext(),
            R.layout.support_simple_spinner_dropdown_item,  // Use a pre-defined layout.
            resources.getStringArray(R.array.incomeList) // Use an xml defined array.
        )
        incomeSpinner.adapter = incomeAdapter

        hideKeyboard(view)     // In case the keyboard is pop-up.

        setupData()

        // Results stay hidden until a calculation succeeds.
        hideText()

        // When the layout itself gains focus, doneButtonAction hides the keyboard and clears that
        // focus again; the later call then reports hasFocus false, so it does not repeat.
        requireView().findViewById<ConstraintLayout>(R.id.carPriceRangeLayout).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // In case the user started editing text, hide that keyboard before hitting calculate button.
                doneButtonAction()
            }
        }

        requireView().findViewById<Button>(R.id.calculateButton).setOnClickListener {
            // Takes focus away from any field being edited before reading settings.
            requireView().findViewById<ConstraintLayout>(R.id.carPriceRangeLayout).clearFocus()

            val incomeName: String
            val earningsCommentString: String
            val buySubjectString: String

            // The displayed text of the chosen entry decides which stored income is used.
            val incomeSetting = incomeSpinner.selectedItem.toString()

            val sharedPreferences = this.context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

            val monthlyAfterTaxIncome: String?

            if (incomeSetting == "Personal") {
                // A missing key defaults to formatted zero, which sends the flow into the settings
                // alert below.
                monthlyAfterTaxIncome = sharedPreferences?.getString("Personal After Tax Income", decimalNumberToCurrencyString(0.0))
                incomeName = "Personal"
                earningsCommentString = "You earn"
                buySubjectString = "you"
            } else if (incomeSetting == "Spouse/Partner") {
                monthlyAfterTaxIncome = sharedPreferences?.getString("Spouse After Tax Income", decimalNumberToCurrencyString(0.0))
                incomeName = "Spouse/Partner's"
                earningsCommentString = "Your Spouse/Partner earns"
                buySubjectString = "your spouse/partner"
            } else {
                // Covers every spinner text other than the two exact matches above.
                monthlyAfterTaxIncome = sharedPreferences?.getString("Total Monthly After Tax Income", decimalNumberToCurrencyString(0.0))
                incomeName = "Personal or Spouse/Partner's"
                earningsCommentString = "Your household earns"
                buySubjectString = "your household"
            }

            // Compares strings, not numbers: an unset income equals the current locale's zero,
            // such as "$0.00". A zero saved under another locale's format does not match and is
            // treated as a set income.
            if (monthlyAfterTaxIncome == decimalNumberToCurrencyString(0.0)) {
                // Display a user alert if the user's settings incomplete, to indicate that they need to complete them, and give them options.
                val builder = AlertDialog.Builder(requireActivity())
                // The message inserts incomeName, for example "Please set up your Spouse/Partner's
                // Income Settings.", and the Settings button navigates by the
                // toMonthlyIncomeFragment action ID.
                builder.setMessage("Please set up your " + incomeName + " Income Settings.")
                    .setPositiveButton("Settings",
                        DialogInterface.OnClickListener { dialog, id ->
                            // User clicked Settings button
                            findNavController().navigate(R.id.toMonthlyIncomeFragment)
                        })
                    .setNegativeButton("Cancel",
                        DialogInterface.OnClickListener { dialog, id ->
                            // User cancelled the dialog
                            dialog.dismiss()
                        })
                // Create and show the AlertDialog
                val myAlertDialog = builder.create()
                myAlertDialog.setTitle("User Settings incomplete.")
                myAlertDialog.show()
                // Clears results from an earlier calculation so old figures are not shown next to
                // the alert.
                hideText()
            } else {
                unhideText()

                // Example: a stored "$2,500.00" parses to 2500.0, which becomes 30000.0 a year and
                // is shown as "$30,000.00".
                val monthlyAfterTaxIncomeNumber = currencyStringToDecimalNumber(monthlyAfterTaxIncome)
                val annualAfterTaxIncomeNumber = monthlyAfterTaxIncomeNumber * 12.0
                val annualAfterTaxIncomeCurrency = decimalNumberToCurrencyString(annualAfterTaxIncomeNumber)

                // These are the shares of annual after-tax income shown as the premium, frugal and
                // general tiers; the high rate is also the displayed maximum.
                val highSuggestionRate = 0.45
                val lowSuggestionRate = 0.15
                val middleSuggestionRate = 0.30

                // With 30000.0 a year, the frugal tier is 4500.0, the general tier 9000.0 and the
                // premium tier 13500.0.
                val frugalAmountNumber: Double = annualAfterTaxIncomeNumber * lowSuggestionRate
                val frugalAmountString = decimalNumberToCurrencyString(frugalAmountNumber)

                val generalAmountNumber: Double = annualAfterTaxIncomeNumber * middleSuggestionRate
                val generalAmountString = decimalNumberToCurrencyString(generalAmountNumber)

                val maxRecommendedAmountNumber: Double = annualAfterTaxIncomeNumber * highSuggestionRate
                val premiumAmountString = decimalNumberToCurrencyString(maxRecommendedAmountNumber)

                // Formats the same number as premiumAmountString, so maxCarPriceView and
                // premiumAmountView always show equal text.
                val maxRecommendedAmountString = decimalNumberToCurrencyString(maxRecommendedAmountNumber)

                // Dividing by the annual income gives the rate back, so 4500.0 / 30000.0 shows
                // "15.00%". A stored string that is not formatted zero but parses to 0 makes this
                // 0/0, which is NaN.
                val frugalPercentString = decimalNumberToPercentString(frugalAmountNumber/annualAfterTaxIncomeNumber)

                val generalPercentString = decimalNumberToPercentString(generalAmountNumber/annualAfterTaxIncomeNumber)

                val premiumPercentString = decimalNumberToPercentString(maxRecommendedAmountNumber/annualAfterTaxIncomeNumber)

                requireView().findViewById<TextView>(R.id.earningsCommentView).text = earningsCommentString

                // Shown as, for example, "$30,000.00 per year after tax".
                requireView().findViewById<TextView>(R.id.earningsView).text = annualAfterTaxIncomeCurrency + " per year after tax"

                // buySubjectString completes the sentence, for example "The most your household
                // should spend on a car".
                requireView().findViewById<TextView>(R.id.maxCarPriceCommentView).text = "The most " + buySubjectString + " should spend on a car"

                requireView().findViewById<TextView>(R.id.maxCarPriceView).text = maxRecommendedAmountString

                requireView().findViewById<TextView>(R.id.frugalAmountView).text = frugalAmountString

                requireView().findViewById<TextView>(R.id.frugalPercentView).text = frugalPercentString

                requireView().findViewById<TextView>(R.id.generalAmountView).text = generalAmountString

                requireView().findViewById<TextView>(R.id.generalPercentView).text = generalPercentString

                requireView().findViewById<TextView>(R.id.premiumAmountView).text = premiumAmountString

                requireView().findViewById<TextView>(R.id.premiumPercentView).text = premiumPercentString
            }

        }

    }
}
