/*
 * Holds one process-wide payment selection that checkout screens share: the chosen PayU list model
 * and method, coupon code, offer, final price and the payment response bean. getInstance creates
 * the single object on first use, and every later call returns that same object, so a value set on
 * one screen is what the next screen reads. Setters and getters just store and return fields, and
 * clearPaymentListModel resets a checkout between purchases.
 */
package com.welvovik.astrochat.Utilities;

import com.payu.payuui.model.PayUPaymentListModel;
import com.payu.payuui.model.PayUPaymentMethodItem;
import com.welvovik.astrochat.models.DataBeanForMobikwik;
import com.welvovik.astrochat.models.OfferItem;
import com.welvovik.astrochat.models.PaymentMethodItem;

public class PaymentListController {

    private  PayUPaymentListModel selectedPaymentModel;
    private PayUPaymentMethodItem selectedPaymentMethodItem;
    private String couponCode = "";
    /**
     * Stays null until the first getInstance call, then keeps that instance until the process
     * ends.
     */
    private static PaymentListController instance = null;
    /**
     * Stored as a whole int, and 0 after a reset.
     */
    private int finalPrice = 0;
    private OfferItem selectedOfferItem;

    /**
     * Not touched by clearPaymentListModel, so the last payment response outlives a reset until
     * setResponseFromPayment replaces it.
     */
    private DataBeanForMobikwik dataBeanForMobikwik;
    /**
     * Private so that instances can only come from getInstance.
     */
    private PaymentListController(){

    }

    public static PaymentListController getInstance() {
        if (instance == null) {
            instance = new PaymentListController();
        }
        return instance;
    }

    public void setSelectedPaymentModel(PayUPaymentListModel selectedPaymentModel) {
        this.selectedPaymentModel = selectedPaymentModel;
    }

    public PayUPaymentListModel getSelectedPaymentModel() {
        return selectedPaymentModel;
    }

    public void removeSelectedPaymentModel(){

        if ( this.selectedPaymentModel != null) {
            this.selectedPaymentModel = null;
        }
    }

    /**
     * Resets the selection, method, offer and price. The null check on couponCode means a coupon
     * set to null stays null rather than becoming empty.
     */
    public void clearPaymentListModel(){
        if (this.selectedPaymentModel != null) {
            this.selectedPaymentModel = null;
        }
        if (this.selectedPaymentMethodItem != null) {
            this.selectedPaymentMethodItem = null;
        }
        if (this.couponCode != null) {
            this.couponCode = "";
        }
        if (this.selectedOfferItem != null) {
            this.selectedOfferItem = null;
        }
        this.finalPrice = 0;

    }

    public void setSelectedPaymentMethod(PayUPaymentMethodItem selectedPaymentMethod) {
        this.selectedPaymentMethodItem = selectedPaymentMethod;
    }

    public PayUPaymentMethodItem getSelectedPaymentmethd() {
        return this.selectedPaymentMethodItem;
    }

    /**
     * The argument is not compared with the stored item; any current method is cleared.
     */
    public void removeSelectedPaymentMethod(PaymentMethodItem selectedPaymentMethod) {

        if ( this.selectedPaymentMethodItem != null) {
            this.selectedPaymentMethodItem = null;
        }
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }
    public String getCouponCode() {
        return this.couponCode;
    }


    public int getFinalPrice() {
        return finalPrice;
    }

    public void setFinalPrice(int finalPrice) {
        this.finalPrice = finalPrice;
    }
    public void setResponseFromPayment(DataBeanForMobikwik dataBeanForMobikwik) {
        this.dataBeanForMobikwik = dataBeanForMobikwik;
    }

    public DataBeanForMobikwik getResponse() {
        return this.dataBeanForMobikwik;
    }

    public void setSelectedOfferItem(OfferItem offerItem){
        this.selectedOfferItem = offerItem;

    }
    public OfferItem getSelectedOfferItem(){
        return this.selectedOfferItem;

    }
    /**
     * As with the payment method, the argument is ignored and any stored offer is cleared.
     */
    public void removeSelectedOfferItem(OfferItem offerItem){
        if (this.selectedOfferItem != null) {
            this.selectedOfferItem = null;
        }
    }

}
