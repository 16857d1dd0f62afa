/*
 * Sells and restores a one-time remove-ads in-app product through the Play Billing client.
 * onViewCreated builds and connects the client, and only a successful connection runs loadAllSKUs.
 * That fires two async queries: the product-details result arms the buy button, and the
 * purchase-history result arms the restore button. The result of the buy flow arrives in
 * onPurchasesUpdated, which acknowledges completed purchases. The purchase, restore and
 * already-owned paths all write the same "Ad Removed" flag into the "Should_I_Buy_Settings"
 * preferences, and both buttons do nothing until their query callback has set a listener.
 */
package com.daldaria.shouldibuy

import android.app.AlertDialog
import android.app.Activity
import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.android.vending.billing.IInAppBillingService

/**
 * A simple [Fragment] subclass.
 */
class RemoveAdsFragment : Fragment(), PurchasesUpdatedListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_remove_ads, container, false)
        return view
    }

    var mService: IInAppBillingService? = null

    var mServiceConn: ServiceConnection? = null

    /**
     * This is assigned in setupBillingClient, and loadAllSKUs and acknowledgePurchase read it, so
     * both depend on onViewCreated having run first.
     */
    internal lateinit var billingClient: BillingClient

    /**
     * These are the product IDs sent in the details query. Both query callbacks also match the
     * same ID as a literal string, so changing it here alone would stop either button from being
     * armed.
     */
    private val skuList = listOf("com.daldaria.shouldibuy.remove_ads")


    /**
     * Builds the client with pending purchases enabled and this fragment as the purchase listener,
     * then connects asynchronously. loadAllSKUs runs only from the successful setup callback, so a
     * failed setup leaves both buttons without listeners.
     */
    private fun setupBillingClient() {
        // initialize a pointer to a Billing Client:
        billingClient = BillingClient.newBuilder(requireActivity() as Context)
            .enablePendingPurchases().setListener(this as PurchasesUpdatedListener).build()
        // now, call startConnection to launch the Google Play Billing Service:
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // the BillingClient is ready, you can query either products or purchases here:
                    print("Setup Billing Done")
                    loadAllSKUs()
                }
            }

            // On disconnect the client only prints a message and no reconnect is started.
            override fun onBillingServiceDisconnected() {
                print("Failed")
            }
        })
    }

    /**
     * Issues two independent async queries whose callbacks may arrive in either order. Each
     * callback arms a different button, so neither waits for the other.
     */
    private fun loadAllSKUs() {
        // first, determine if the billing client is ready
        // and run query only if the billing client is ready:
        if (billingClient.isReady) {
            // next, populate and build a parameters object
            val params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build()
            // use the billing client to load the SKUs and set up a response listener:
            billingClient.querySkuDetailsAsync(params, object : SkuDetailsResponseListener {
                // This runs after the query returns. requireView throws IllegalStateException if
                // the fragment's view has been destroyed by then.
                override fun onSkuDetailsResponse(
                    result: BillingResult,
                    list: List<SkuDetails>
                ) {
                    // verify the response code:
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        // the response code is good, proceed with empty check:
                        if (list.isNotEmpty()) {
                            // the list is not empty; loop through each item:
                            for (details: SkuDetails in list) {
                                // this list could contain multiple records, match one up:
                                if (details.sku.equals("com.daldaria.shouldibuy.remove_ads")) {
                                    // this sku matches our price ID:
                                    requireView().findViewById<Button>(R.id.removeAdsButton).setOnClickListener(object : View.OnClickListener {
                                        // The listener keeps the matched SkuDetails from the loop.
                                        // The outcome of the launched flow is delivered to
                                        // onPurchasesUpdated, not here.
                                        override fun onClick(view: View) {
                                            // the user has clicked on the Buy button, launch the billing flow:
                                            val params = BillingFlowParams.newBuilder().setSkuDetails(details).build()
                                            billingClient.launchBillingFlow(requireActivity() as Activity, params)
                                        }
                                    })
                                }
                            }
                        }
                    }
                }
            })
            // Returns the latest purchase record per product made by the signed-in account, and
            // the outcome decides what the restore button will do.
            billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, object: PurchaseHistoryResponseListener {
                override fun onPurchaseHistoryResponse(
                    result: BillingResult,
                    list: List<PurchaseHistoryRecord?>
                ) {
                    // There are three outcomes. A matching record arms the restore dialog, while
                    // an empty list or a failed query both arm the "no purchases" dialog.
                    if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                        if (list.isNotEmpty()) {
                            // If the list is non-empty but no record matches the product ID, the
                            // restore button gets no listener at all.
                            for (purchaseHistoryRecord: PurchaseHistoryRecord? in list) {
                                if (purchaseHistoryRecord!!.sku.equals("com.daldaria.shouldibuy.remove_ads")) {
                                    requireView().findViewById<Button>(R.id.restorePurchaseButton).setOnClickListener {
                                        // The dialog only informs the user. The flag is written
                                        // right after show(), not when OK is tapped.
                                        val alert = AlertDialog.Builder(activity!!)
                                        alert.setMessage("Ads now removed.")
                                            .setPositiveButton(
                                                "OK",
                                                { confirmAlert, _ ->
                                                    confirmAlert.dismiss()
                                                })
                                        val startRestoring = alert.create()
                                        startRestoring.setTitle("Purchases Restored")
                                        startRestoring.show()
                                        // get instance of the Shared Preferences file and open it up for editing:
                                        context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)?.edit()?.putBoolean("Ad Removed", true)?.apply()
                                    }
                                }
                            }
                        } else {
                            requireView().findViewById<Button>(R.id.restorePurchaseButton).setOnClickListener {
                                val alert = AlertDialog.Builder(activity!!)
                                alert.setMessage("You have no purchases to restore.")
                                    .setPositiveButton(
                                        "OK",
                                        { confirmAlert, _ ->
                                            confirmAlert.dismiss()
                                        })
                                val startRestoring = alert.create()
                                startRestoring.setTitle("Ads Not Removed")
                                startRestoring.show()
                            }
                        }
                    } else  {
                        // A failed history query is handled exactly like an empty history.
                        requireView().findViewById<Button>(R.id.restorePurchaseButton).setOnClickListener {
                            val alert = AlertDialog.Builder(activity!!)
                            alert.setMessage("You have no purchases to restore.")
                                .setPositiveButton(
                                    "OK",
                                    { confirmAlert, _ ->
                                        confirmAlert.dismiss()
                                    })
                            val startRestoring = alert.create()
                            startRestoring.setTitle("Ads Not Removed")
                            startRestoring.show()
                        }
                    }
                }
            })
        } else {
            println("Billing Client not ready")
        }
    }

    /**
     * The billing client calls this for every purchase-flow result. The OK branch needs a non-null
     * list, so an OK result with null purchases matches no branch and nothing happens.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: List<Purchase>?) {
        if (billingResult?.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Handle the success of the purchase flow
            // and loop through the list of Purchase objects
            for (purchase: Purchase in purchases) {
                // only completed purchases are acknowledged and granted; pending ones wait for a later update
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    continue
                }
                // grab the purchase token from the purchase object
                val purchaseToken: String = purchase.purchaseToken
                // call the acknowledgePurchase() method (shown below),
                // passing in the purchase token as a parameter
                acknowledgePurchase(purchaseToken)
                // The flag is set for each completed purchase as soon as acknowledgement is
                // requested, without waiting for the acknowledgement result. context may be null
                // if the fragment is detached, in which case the safe calls skip the write.
                context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)?.edit()?.putBoolean("Ad Removed", true)?.apply()
            }
        } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            // nothing to do when the user cancels
        } else if (billingResult?.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // alert the user they already own this item
            val alert = AlertDialog.Builder(activity!!)
            // Only the OK button writes the flag. Cancel just dismisses and leaves any earlier
            // value unchanged.
            alert.setPositiveButton(
                "OK"
            ) { dialog, _ ->
                dialog.dismiss()
                context?.getSharedPreferences("Should_I_Buy_Settings", Context.MODE_PRIVATE)?.edit()?.putBoolean("Ad Removed", true)?.apply()
            }.setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            val dialog = alert.create()
            dialog.setTitle("You've already purchased this. Would you like to get it again for free?")
            dialog.show()
        }
    }

    /**
     * Sends the acknowledgement asynchronously using the token from onPurchasesUpdated. The reply
     * arrives in the listener below.
     */
    private fun acknowledgePurchase(purchaseToken: String) {
        // populate the parameters object with the purchase token:
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        billingClient.acknowledgePurchase(params, AcknowledgePurchaseResponseListener { result ->
            // result contains the following:
            val respCode: Int = result.responseCode
            val debugMsg: String = result.debugMessage
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This starts here rather than in onCreate because the query callbacks find buttons
        // through requireView, which needs the inflated view.
        setupBillingClient()
    }
}
