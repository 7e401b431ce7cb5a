package com.obralix.iap.billing;

/**
 * Stand-in for the billing library's purchase record (see BillingHelper); no purchase is ever made here.
 */
public class PurchaseDetails {
}
