/*
 * A plain stand-in for the old in-app billing service interface, which this build cannot have.
 * The app only declares a field of this type and calls nothing on it.
 */
package com.android.vending.billing

/**
 * Empty, unlike the real billing service interface, which declares calls.
 */
interface IInAppBillingService
