package com.payu.payuui.model;

import java.io.Serializable;

/**
 * Payment data held by this package's DataBeanForMobikwik. No caller reads any of its members.
 */
public class PaymentResponse implements Serializable {
}
