/*
 * A plain stand-in for Google Play Billing, which this build cannot have, with only the members
 * the app calls. It always answers unpaid: setup succeeds, the details of each product asked for
 * come back, a purchase flow ends with nothing bought and the purchase history is empty. Only a
 * test's own call to recordPurchase adds a purchase, which is then reported as the real service
 * would: in the history, and to the listener of every connected client as a purchased update.
 * What it holds lasts as long as the application that asked for it.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.WeakHashMap

class BillingClient private constructor(
    private val context: Context,
    private val listener: PurchasesUpdatedListener
) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ITEM_ALREADY_OWNED = 7
    }

    object SkuType {
        const val INAPP = "inapp"
    }

    class Builder(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun enablePendingPurchases() = this

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(context, listener!!)
    }

    var isReady = false
        private set

    /**
     * Calls back at once with OK on the caller's thread, while the real client connects to the
     * Play service and answers later.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        storeOf(context).clients += this
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, responseListener: SkuDetailsResponseListener) {
        // Every product asked for comes back, even unknown ones; Google Play returns details only
        // for products it knows.
        responseListener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skus.map { SkuDetails(it) })
    }

    fun queryPurchaseHistoryAsync(skuType: String, responseListener: PurchaseHistoryResponseListener) {
        // The product type is ignored and all recorded purchases are returned; the real client
        // returns only purchases of the requested type.
        val history = storeOf(context).purchases.map { PurchaseHistoryRecord(it.sku) }
        responseListener.onPurchaseHistoryResponse(BillingResult(BillingResponseCode.OK), history)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        // No purchase screen opens; the listener hears USER_CANCELED with null purchases before
        // this returns, whereas Google Play reports after the user acts.
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null)
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, responseListener: AcknowledgePurchaseResponseListener) {
        val known = storeOf(context).purchases.any { it.purchaseToken == params.purchaseToken }
        responseListener.onAcknowledgePurchaseResponse(
            BillingResult(if (known) BillingResponseCode.OK else ITEM_NOT_OWNED, if (known) "" else "Unknown purchase token")
        )
    }

    companion object {
        private const val ITEM_NOT_OWNED = 8

        private class Store {
            val purchases = mutableListOf<Purchase>()
            val clients = mutableListOf<BillingClient>()
        }

        private val stores = WeakHashMap<Context, Store>()

        private fun storeOf(context: Context) = stores.getOrPut(context.applicationContext) { Store() }

        fun newBuilder(context: Context) = Builder(context)

        /** Records that the product was paid for. Only tests call this. */
        fun recordPurchase(context: Context, sku: String) {
            val store = storeOf(context)
            val purchase = Purchase(sku, "token-${store.purchases.size + 1}", Purchase.PurchaseState.PURCHASED)
            store.purchases += purchase
            store.clients.forEach {
                it.listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
            }
        }
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class SkuDetails(val sku: String)

class PurchaseHistoryRecord(val sku: String)

class Purchase(val sku: String, val purchaseToken: String, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

class SkuDetailsParams private constructor(val skus: List<String>) {
    class Builder {
        private var skus = listOf<String>()

        fun setSkusList(skus: List<String>) = apply { this.skus = skus }

        /** Every product here is an in-app one, so the type changes nothing. */
        fun setType(skuType: String) = this

        fun build() = SkuDetailsParams(skus)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

/** A purchase flow here always ends unpaid, so which product it was for is not kept. */
class BillingFlowParams private constructor() {
    class Builder {
        fun setSkuDetails(skuDetails: SkuDetails) = this

        fun build() = BillingFlowParams()
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams private constructor(val purchaseToken: String) {
    class Builder {
        private var purchaseToken = ""

        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }

        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult?, purchases: List<Purchase>?)
}

interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(result: BillingResult, list: List<SkuDetails>)
}

interface PurchaseHistoryResponseListener {
    fun onPurchaseHistoryResponse(result: BillingResult, list: List<PurchaseHistoryRecord?>)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(result: BillingResult)
}
