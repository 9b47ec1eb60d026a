/*
 * Stand-in for the PayU UI library's recurring-payment checkout screen: like PayUBaseActivity, it answers the
 * payment unpaid.
 */
package com.payu.payuui.Activity;

public class RecurringPayUBaseActivity extends PayUBaseActivity {
}
