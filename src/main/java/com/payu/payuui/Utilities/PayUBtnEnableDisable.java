/*
 * Callback taking a flag that says whether the pay button is enabled.
 */
package com.payu.payuui.Utilities;

public interface PayUBtnEnableDisable {
    void PayEnableDisable(boolean buttonEnable);
}
