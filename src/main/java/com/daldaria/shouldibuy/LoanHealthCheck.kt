/*
 * Reads saved after-tax income and monthly loan repayments from shared preferences, works out each
 * repayment as a share of the chosen income, and grades the total against 35% and 50% thresholds.
 * onCreateView inflates the layout and may load a banner ad; onViewCreated fills the income
 * spinner, hides the report and sets up the calculate button. On a click, amounts stored as
 * currency strings are parsed into doubles with currencyStringToDecimalNumber, and the results are
 * formatted again with the currency and percent helpers. If the income string equals zero
 * formatted as currency, or all loans add up to zero, a dialog offers to open the settings screens
 * and the report stays hidden.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.content.Context
import android.icu.text.NumberFormat
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.text.ParseException
import java.util.Locale

//
// This feature works through the users loan repayments and calculates the percentage of the users income and generates a report on their loan's position.
//

class LoanHealthCheck : Fragment() {

    /**
     * Assigned only when ads are not removed, so reading it on any other path throws
     * UninitializedPropertyAccessException, as with any unassigned lateinit property.
     */
    lateinit var mBannerAdView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        // Null when the fragment has no context. The comparison below then reads null == false,
        // which is false, so no ad is loaded.
        val settings = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

        val view = inflater.inflate(R.layout.fragment_loan_health_check, container, false)

        // The flag defaults to false, so ads load whenever the key has never been written.
        if(settings?.getBoolean("Ad Removed", false) == false) {
            //Setup mobile ads..
            mBannerAdView = view.findViewById(R.id.bannerAdView)

            val adRequest = AdRequest.Builder().build()
            mBannerAdView.loadAd(adRequest)
        }

        return view
    }

    fun hideKeyboard(view: View){
        // Hides the soft keyboard for the window the view is attached to. The flag 0 sets no extra
        // hide conditions.
        val inputMethodManager = view.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken,0)
    }

    fun doneButtonAction() { //Hides the keyboard and removes focus from the layout

        // The keyboard step is skipped when there is no view, but requireView on the next line
        // throws in that state, so this method needs the view to exist.
        view?.let { hideKeyboard(it) }

        requireView().findViewById<ConstraintLayout>(R.id.loanHealthCheckLayout).clearFocus()
    }

    fun decimalNumberToCurrencyString(numberText: Double): String { //Converts a decimal number to a currency number.
        // For example, in a US English locale 1234.5 becomes "$1,234.50" and 0.0 becomes "$0.00".
        // The click handler uses the 0.0 result both as the preference default and as the "not
        // set" marker.
        val result = NumberFormat.getCurrencyInstance(Locale.getDefault()).format(numberText)
        return(result)
    }

    fun decimalNumberToPercentString(numberText: Double): String { //Converts a decimal number to a percent string.
        // A percent formatter multiplies by 100 and uses the default locale. With exactly one
        // fraction digit, 0.275 becomes "27.5%" and 0.3 becomes "30.0%".
        val formatter = NumberFormat.getPercentInstance()
        formatter.maximumFractionDigits = 1
        formatter.minimumFractionDigits = 1
        return( formatter.format(numberText) )
    }

    fun currencyStringToDecimalNumber(stringText: String?): Double { //Converts a currency number to a decimal number.
        // The text is read in the current default locale's currency format, such as the output of
        // decimalNumberToCurrencyString. A value saved under another locale does not parse, and
        // its digits are read as the currency's minor units.
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        val result = try { formatter.parse(stringText).toDouble() }
            catch (e: ParseException) { stringText.orEmpty().filter { it.isDigit() }.map { it.digitToInt() }.joinToString("").toDouble() /
                Math.pow(10.0, formatter.maximumFractionDigits.toDouble()) }
        return result
    }

    fun setupData() { //Resets the income spinner to its first entry

        // Position 0 of the incomeList entries. The click handler matches the selected text
        // against "Personal" and "Spouse/Partner", and any other entry takes the household branch.
        requireView().findViewById<Spinner>(R.id.incomeSpinner).setSelection(0)

    }

    fun hideText() { //Hides the earnings, stress zone and loan table views
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.stressZoneCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.stressZoneView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.healthCommentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.loanTypeTableView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.loanAmountTableView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.loanPercentTableView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.mortgageView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.mortgageAmountView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.mortgagePercentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.carLoanView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.carLoanAmountView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.carLoanPercentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.otherLoanView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.otherLoanAmountView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.otherLoanPercentView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.totalLoanView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.totalLoanAmountView).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.totalLoanPercentView).visibility = View.INVISIBLE
    }

    fun unhideText() { //Shows the earnings, stress zone and loan table views once valid data can be displayed.
        requireView().findViewById<TextView>(R.id.earningsCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.earningsView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.stressZoneCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.stressZoneView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.healthCommentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loanTypeTableView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loanAmountTableView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.loanPercentTableView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mortgageView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mortgageAmountView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.mortgagePercentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.carLoanView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.carLoanAmountView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.carLoanPercentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.otherLoanView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.otherLoanAmountView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.otherLoanPercentView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.totalLoanView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.totalLoanAmountView).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.totalLoanPercentView).visibility = View.VISIBLE

    }
    /**
     * Runs after onCreateView has returned the view, so requireView works here and in the
     * listeners set up below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Setup the Spinner.

        val spinner = view.findViewById<Spinner>(R.id.incomeSpinner)

        // The entries' display text is what the click handler compares, so renaming an item in
        // R.array.incomeList changes which income key is read.
        val spinnerAdapter: ArrayAdapter<String> =
            ArrayAdapter(requireContext(), R.layout.support_simple_spinner_dropdown_item, resources.getStringArray(R.array.incomeList))
        spinner.adapter = spinnerAdapter

        hideKeyboard(view)

        // Selects the first spinner entry each time the view is created.
        setupData()

        // The report stays hidden until a click reaches the final branch of the handler.
        hideText()

        //Hide the keyboard when the layout gains focus.
        requireView().findViewById<ConstraintLayout>(R.id.loanHealthCheckLayout).setOnFocusChangeListener { view, b
            ->
            if(b){
                // Each time the root layout gains focus, doneButtonAction hides the keyboard and
                // clears the focus again.
                doneButtonAction()
            }
        }

        //Calculate button shows the loan report.
        requireView().findViewById<Button>(R.id.calculateButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                
                // Clears focus before reading the values.
                requireView().findViewById<ConstraintLayout>(R.id.loanHealthCheckLayout).clearFocus()

                // Exact, case-sensitive comparison of the displayed text drives the three branches
                // below.
                val incomeType = spinner.selectedItem.toString()

                val settingsPref = context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)

                // Every branch below reassigns all three of these, so these starting values never
                // reach the report or the dialog.
                var incomeMessageType = "Personal"
                var stressZoneWarning = "You are"
                var incomeMessage = "You earn"


                // Null when settingsPref is null, which happens when the fragment has no context.
                var takeHomeIncomeSetting: String?

                if(incomeType == "Personal"){
                    // If the key is missing, the default is zero formatted in the current locale,
                    // which is exactly what the check below treats as "not set up".
                    takeHomeIncomeSetting = settingsPref?.getString("Personal After Tax Income", decimalNumberToCurrencyString(0.0))
                    incomeMessageType = "Personal"
                    stressZoneWarning = "You are"
                    incomeMessage = "You earn"
                }else if(incomeType == "Spouse/Partner"){
                    takeHomeIncomeSetting = settingsPref?.getString("Spouse After Tax Income", decimalNumberToCurrencyString(0.0))
                    incomeMessageType = "Spouse/Partner's"
                    stressZoneWarning = "Your spouse/partner is"
                    incomeMessage = "Your Spouse/Partner earns"
                }else{
                    takeHomeIncomeSetting = settingsPref?.getString("Total Monthly After Tax Income", decimalNumberToCurrencyString(0.0))
                    incomeMessageType = "Personal or Spouse/Partner's"
                    stressZoneWarning = "Your household is"
                    incomeMessage = "Your household earns"
                }

                // Missing loan keys default to formatted zero, which parses back to 0.0 and adds
                // nothing to the total.
                val mortgageSetting = settingsPref?.getString("Mortgage", decimalNumberToCurrencyString(0.0))
                val carLoanSetting = settingsPref?.getString("Car Loan", decimalNumberToCurrencyString(0.0))
                val otherLoanSetting = settingsPref?.getString("Other Loan", decimalNumberToCurrencyString(0.0))

                // Loans are parsed before the income check, so the loan total is ready for the
                // second dialog condition.
                val mortgageData = currencyStringToDecimalNumber( mortgageSetting )
                val carLoanData = currencyStringToDecimalNumber( carLoanSetting )
                val otherLoanData = currencyStringToDecimalNumber( otherLoanSetting)

                // For example, repayments of 1500 + 300 + 200 give a total of 2000.
                val totalLoans = mortgageData + carLoanData + otherLoanData

                // This is a string comparison in the current locale. Income is checked before
                // loans, so when both are missing only the income dialog appears.
                if(takeHomeIncomeSetting == decimalNumberToCurrencyString(0.0)){//No settings data available.

                    // requireActivity throws if the fragment is detached when the click arrives.
                    val builder = AlertDialog.Builder(requireActivity())
                    builder.setMessage("Please set up your $incomeMessageType Income Settings.")
                        .setPositiveButton("Settings") {
                                dialog, id ->       //Open the income settings
                            findNavController().navigate(R.id.toMonthlyIncomeFragment)
                        }
                        .setNegativeButton("Cancel") {
                                dialog, id ->       //Dismiss this dialog.
                            dialog.dismiss()
                        }

                    // Create and show the AlertDialog
                    var currencyDialog = builder.create()
                    currencyDialog.setTitle("User Settings incomplete.")
                    currencyDialog.show()

                    // Hides the report so figures from an earlier successful run do not stay on
                    // screen beside the dialog.
                    hideText()

                }else if(totalLoans == 0.0){
                    // Reached only when income is set. It fires only when the three repayments add
                    // up to exactly 0.0.
                    val builder = AlertDialog.Builder(requireActivity())

                    builder.setMessage("Please set up your Loan Repayments in Expense Settings.")
                        .setPositiveButton("Settings") {
                                dialog, id ->       //Open the expense settings
                            findNavController().navigate(R.id.toMonthlyExpensesFragment)
                        }
                        .setNegativeButton("Cancel") {
                                dialog, id ->       //Dismiss this dialog.
                            dialog.dismiss()
                        }

                    // Create and show the AlertDialog
                    var currencyDialog = builder.create()
                    currencyDialog.setTitle("User Settings Incomplete.")
                    currencyDialog.show()

                    // Hides the report for the same reason as in the income dialog branch.
                    hideText()
                }else{

                    // Makes the views visible before their text is set; both steps happen within
                    // this click.
                    unhideText()

                    // Income is parsed only here, after the string check. A stored value that
                    // parses to 0.0 without matching the formatted zero string makes the divisions
                    // below give Infinity or NaN.
                    val takeHomeIncome = currencyStringToDecimalNumber( takeHomeIncomeSetting )

                    //Calculate and display data on the Loan Repayment

                    val takeHomeIncomeString = decimalNumberToCurrencyString(takeHomeIncome)
                    val mortgageString = decimalNumberToCurrencyString(mortgageData)
                    // Each share is the repayment divided by income. For example, 1500 / 5000 =
                    // 0.3, shown as "30.0%".
                    val mortgagePercentString = decimalNumberToPercentString(mortgageData/takeHomeIncome)
                    val carLoanString = decimalNumberToCurrencyString(carLoanData)
                    val carLoanPercentString = decimalNumberToPercentString(carLoanData/takeHomeIncome)
                    val otherLoanString = decimalNumberToCurrencyString(otherLoanData)
                    val otherLoanPercentString = decimalNumberToPercentString(otherLoanData/takeHomeIncome)
                    val totalLoansString = decimalNumberToCurrencyString(totalLoans)

                    // This factor drives both the total percentage and the stress band. For
                    // example, 2000 / 5000 = 0.4 gives "40.0%" and falls in the middle band.
                    val loansFactor = totalLoans / takeHomeIncome
                    val totalLoansPercentString = decimalNumberToPercentString(loansFactor)

                    // The bands are up to 0.35, above 0.35 up to 0.5, and above 0.5. Exactly 0.35
                    // and exactly 0.5 fall in the lower band. A NaN factor fails all three tests,
                    // so these three views keep their earlier text.
                    if(loansFactor <= 0.35){
                        // Only this band uses the warning without " in", for example "You are"
                        // followed by "Repayment-Stress Free".
                        requireView().findViewById<TextView>(R.id.stressZoneCommentView).text = stressZoneWarning
                        requireView().findViewById<TextView>(R.id.stressZoneView).text = "Repayment-Stress Free"
                        requireView().findViewById<TextView>(R.id.healthCommentView).text = "You are stress-free in meeting your loan repayments. You should consider making extra repayments to pay off your loan faster and save thousands."
                    }else if(loansFactor <= 0.5){
                        // Adds " in", for example "Your household is in" followed by "Danger of
                        // Repayment Stress".
                        requireView().findViewById<TextView>(R.id.stressZoneCommentView).text = "$stressZoneWarning in"
                        requireView().findViewById<TextView>(R.id.stressZoneView).text = "Danger of Repayment Stress"
                        requireView().findViewById<TextView>(R.id.healthCommentView).text = "Your loan repayments are approaching 50% of your after tax income, which could put you in repayment stress if rates rise."
                    }else if(loansFactor > 0.5){
                        requireView().findViewById<TextView>(R.id.stressZoneCommentView).text = "$stressZoneWarning in"
                        requireView().findViewById<TextView>(R.id.stressZoneView).text = "Repayment Stress"
                        requireView().findViewById<TextView>(R.id.healthCommentView).text = "Your loan repayments are more than 50% of your after tax income. You will need to re-evaluate your finances."
                    }

                    requireView().findViewById<TextView>(R.id.earningsCommentView).text = "$incomeMessage"
                    // The income is shown after being parsed and formatted again, so a value read
                    // by the digit fallback appears in the current locale's currency format.
                    requireView().findViewById<TextView>(R.id.earningsView).text = "$takeHomeIncomeString per month after tax"
                    requireView().findViewById<TextView>(R.id.mortgageAmountView).text = "$mortgageString"
                    requireView().findViewById<TextView>(R.id.mortgagePercentView).text = "$mortgagePercentString"
                    requireView().findViewById<TextView>(R.id.carLoanAmountView).text = "$carLoanString"
                    requireView().findViewById<TextView>(R.id.carLoanPercentView).text = "$carLoanPercentString"
                    requireView().findViewById<TextView>(R.id.otherLoanAmountView).text = "$otherLoanString"
                    requireView().findViewById<TextView>(R.id.otherLoanPercentView).text = "$otherLoanPercentString"
                    requireView().findViewById<TextView>(R.id.totalLoanAmountView).text = "$totalLoansString"
                    // The label views such as mortgageView and totalLoanView are never given text
                    // here; they keep whatever text the layout gives them.
                    requireView().findViewById<TextView>(R.id.totalLoanPercentView).text = "$totalLoansPercentString"

                }
            }
        })

    }
}
