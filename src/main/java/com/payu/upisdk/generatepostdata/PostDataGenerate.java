/*
 * Validates payment parameters for one payment mode and assembles them into a single post-data
 * string, returned inside a PostDataUpiSdk result. Callers make a PostDataBuilder with a Context,
 * set the PaymentParamsUpiSdk and the mode, call build, then call getPaymentPostParams or
 * toString. build only copies the three references, so nothing is checked until one of those
 * calls. getPaymentPostParams appends device fields, then the mandatory fields in
 * UpiConstant.PAYMENT_PARAMS_ARRAY order, then optional fields, then mode-specific fields. At the
 * first failed check it returns an error result from c.e or c.a instead of throwing.
 */
package com.payu.upisdk.generatepostdata;

import android.content.Context;
import android.text.TextUtils;

import com.payu.upisdk.util.UpiConstant;
import com.payu.upisdk.util.c;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class PostDataGenerate {

    /**
     * Set only by the constructor from the builder and never reassigned afterwards.
     */
    private PaymentParamsUpiSdk paymentParams;
    private Context context;
    private String paymentMode;

    /**
     * Instantiates a new Post data generate.
     *
     * @param builder the builder
     */
    private PostDataGenerate(PostDataBuilder builder) {

        // Only references are copied, so this instance and the builder share the same
        // PaymentParamsUpiSdk object, and later changes made through either one are visible to
        // both.
        this.paymentParams = builder.paymentParams;
        this.context = builder.context;
        this.paymentMode = builder.paymentMode;

    }

    /**
     * To string string.
     *
     * @return the string
     */
// This method is used return post data
    @Override
    public String toString() {
        // Repeats all validation and assembly on every call and keeps only getResult of the
        // outcome, whether that outcome is an error or success.
        return getPaymentPostParams().getResult();
    }

    /**
     * Builds the post params for the selected payment mode.
     *
     * @return the post data upi
     */
    public PostDataUpiSdk getPaymentPostParams() {

        // Every return below either reports an error or wraps this buffer's accumulated text, so a
        // failed check discards the partial buffer.
        StringBuffer postParamsBuffer = new StringBuffer();

        // returns an error when pg is not an allowed one
        if (!UpiConstant.PG_SET.contains(paymentMode) || TextUtils.isEmpty(paymentMode)) {
            return c.e("Invalid pg!, pg should be any one of CC, EMI, CASH, NB, PAYU_MONEY");
        }

        // Device fields are appended before any parameter check, so they lead the string on every
        // success path; each name and value pair goes through c.d before it is appended.
        postParamsBuffer.append(c.d("device_type", "1"));
        postParamsBuffer.append(c.d("udid", c.a(context)));
        postParamsBuffer.append(c.d("imei", c.b(context)));

        // Below given for loop is used to check all the mandatory params to be present in PaymentParamsUpiSdk object.
        String PARAM_VALUE;
        // Output order follows the array order. Names with no matching case fall to default and
        // add nothing. The first failed mandatory check returns at once, so later fields are never
        // examined.
        for (int i = 0; i < UpiConstant.PAYMENT_PARAMS_ARRAY.length; i++) {

            // this will return code instead of sdkException if the param is not present or not in allowed format
            switch (UpiConstant.PAYMENT_PARAMS_ARRAY[i]) {

                case "key":

                    // Null and "" both fail, so an empty key gets the same error as a missing one.
                    if (paymentParams.getKey() != null && paymentParams.getKey().length() > 0) {
                        PARAM_VALUE = paymentParams.getKey();
                        postParamsBuffer.append(c.d("key", PARAM_VALUE));
                    } else {
                        return c.e("Mandatory param key is missing");
                    }
                    break;

                case "amount":

                    // The parsed number only serves as a format check and is not appended.
                    Double AMOUNT_DOUBLE = 0.0;

                    //try catch used to check double
                    try {
                        if (paymentParams != null) {
                            // "5.00" parses to 5.0 and passes; "abc" throws NumberFormatException
                            // and returns code 5002; a null amount makes parseDouble throw
                            // NullPointerException and returns code 5003.
                            AMOUNT_DOUBLE = Double.parseDouble(paymentParams.getAmount());//NumberFormatException,NullPointerException
                        }
                    } catch (NumberFormatException e) {
                        return c.a(5002, " Amount should be a Double value example 5.00");
                    } catch (NullPointerException e1) {
                        return c.a(5003, " Amount should be a Double value example 5.00");
                    }
                    // Appends the caller's original text, so "5.00" is sent as "5.00" rather than
                    // as the parsed 5.0.
                    postParamsBuffer.append(c.d("amount", paymentParams.getAmount()));
                    break;

                case "productinfo":

                    if (paymentParams.getProductInfo() != null && paymentParams.getProductInfo().length() > 0) {
                        PARAM_VALUE = paymentParams.getProductInfo();
                        postParamsBuffer.append(c.d("productinfo", PARAM_VALUE));
                    } else {
                        return c.e("Mandatory param product info is missing");
                    }
                    break;

                case "firstname":

                    // Only null is rejected here, so an empty first name is accepted and appended;
                    // email below follows the same rule.
                    if (paymentParams.getFirstName() != null) {
                        PARAM_VALUE = paymentParams.getFirstName();
                        postParamsBuffer.append(c.d("firstname", PARAM_VALUE));
                    } else {
                        return c.e("Mandatory param firstname is missing");
                    }
                    break;

                case "email":

                    if (paymentParams.getEmail() != null) {
                        PARAM_VALUE = paymentParams.getEmail();
                        postParamsBuffer.append(c.d("email", PARAM_VALUE));
                    } else {
                        return c.e("Mandatory param email is missing");
                    }
                    break;

                case "txnid":

                    // Like key, productinfo and hash, txnid must be non-null and non-empty.
                    if (paymentParams.getTxnId() != null && paymentParams.getTxnId().length() > 0) {
                        PARAM_VALUE = paymentParams.getTxnId();
                        postParamsBuffer.append(c.d("txnid", PARAM_VALUE));
                    } else {
                        return c.e("Mandatory param txnid is missing");
                    }
                    break;

                case "surl":

                    if (paymentParams.getSurl() != null && paymentParams.getSurl().length() > 0) {
                        try {
                            postParamsBuffer.append("surl=");
                            postParamsBuffer.append(URLEncoder.encode(paymentParams.getSurl(), "UTF-8"));
                            postParamsBuffer.append("&");
                        } catch (UnsupportedEncodingException e) {
                            return c.a(5004, "surl should be something like https://www.payu.in/txnstatus");
                        }

                    } else {
                        return c.e("Mandatory param surl is missing");
                    }
                    break;

                case "furl":

                    // Same encoding and "&" separator as surl; the furl entry must also be
                    // non-null and non-empty.
                    if (paymentParams.getFurl() != null && paymentParams.getFurl().length() > 0) {
                        try {
                            postParamsBuffer.append("furl=");
                            postParamsBuffer.append(URLEncoder.encode(paymentParams.getFurl(), "UTF-8"));
                            postParamsBuffer.append("&");
                        } catch (UnsupportedEncodingException e) {
                            return c.a(5004, "furl should be something like https://www.payu.in/txnstatus");
                        }
                    } else {
                        return c.e("Mandatory param furl is missing");
                    }
                    break;

                case "udf1":

                    // udf1 to udf5 share one rule: null returns an error, while "" is accepted and
                    // appended.
                    if (paymentParams.getUdf1() != null) {
                        PARAM_VALUE = paymentParams.getUdf1();
                        postParamsBuffer.append(c.d("udf1", PARAM_VALUE));
                    } else {
                        return c.e("UDF1 should not be null, it can be empty or string");
                    }
                    break;

                case "udf2":

                    if (paymentParams.getUdf2() != null) {
                        PARAM_VALUE = paymentParams.getUdf2();
                        postParamsBuffer.append(c.d("udf2", PARAM_VALUE));
                    } else {
                        return c.e("UDF2 should not be null, it can be empty or string");
                    }
                    break;

                case "udf3":

                    if (paymentParams.getUdf3() != null) {
                        PARAM_VALUE = paymentParams.getUdf3();
                        postParamsBuffer.append(c.d("udf3", PARAM_VALUE));
                    } else {
                        return c.e("UDF3 should not be null, it can be empty or string");
                    }
                    break;

                case "udf4":

                    if (paymentParams.getUdf4() != null) {
                        PARAM_VALUE = paymentParams.getUdf4();
                        postParamsBuffer.append(c.d("udf4", PARAM_VALUE));
                    } else {
                        return c.e("UDF4 should not be null, it can be empty or string");
                    }
                    break;

                case "udf5":

                    if (paymentParams.getUdf5() != null) {
                        PARAM_VALUE = paymentParams.getUdf5();
                        postParamsBuffer.append(c.d("udf5", PARAM_VALUE));
                    } else {
                        return c.e("UDF5 should not be null, it can be empty or string");
                    }
                    break;

                case "hash":

                    if (paymentParams.getHash() != null && paymentParams.getHash().length() > 0) {
                        PARAM_VALUE = paymentParams.getHash();
                        postParamsBuffer.append(c.d("hash", PARAM_VALUE));
                    } else {
                        return c.e("Mandatory param hash is missing");
                    }
                    break;
                // Array entries not handled above are skipped without error.
                default:
                    break;

            }

        }

        // Optional fields follow the mandatory ones. Each is appended only when non-null; an empty
        // string still passes the check and is appended.
        if (paymentParams.getPhone() != null) {
            postParamsBuffer.append(c.d("phone", paymentParams.getPhone()));
        }
        // Each ternary yields "" for a null field, so absent fields leave no trace. The order of
        // these lines is the order in the output.
        postParamsBuffer.append(paymentParams.getOfferKey() != null ? c.d("offer_key", paymentParams.getOfferKey()) : "");
        postParamsBuffer.append(paymentParams.getLastName() != null ? c.d("lastname", paymentParams.getLastName()) : "");
        postParamsBuffer.append(paymentParams.getAddress1() != null ? c.d("address1", paymentParams.getAddress1()) : "");
        postParamsBuffer.append(paymentParams.getAddress2() != null ? c.d("address2", paymentParams.getAddress2()) : "");
        postParamsBuffer.append(paymentParams.getCity() != null ? c.d("city", paymentParams.getCity()) : "");
        postParamsBuffer.append(paymentParams.getState() != null ? c.d("state", paymentParams.getState()) : "");
        postParamsBuffer.append(paymentParams.getCountry() != null ? c.d("country", paymentParams.getCountry()) : "");
        postParamsBuffer.append(paymentParams.getZipCode() != null ? c.d("zipcode", paymentParams.getZipCode()) : "");
        postParamsBuffer.append(paymentParams.getCodUrl() != null ? c.d("codurl", paymentParams.getCodUrl()) : "");

        postParamsBuffer.append(paymentParams.getDropCategory() != null ? c.d("drop_category", paymentParams.getDropCategory()) : "");
        postParamsBuffer.append(paymentParams.getEnforcePayMethod() != null ? c.d("enforce_paymethod", paymentParams.getEnforcePayMethod()) : "");
        postParamsBuffer.append(paymentParams.getCustomNote() != null ? c.d("custom_note", paymentParams.getCustomNote()) : "");
        postParamsBuffer.append(paymentParams.getNoteCategory() != null ? c.d("note_category", paymentParams.getNoteCategory()) : "");

        postParamsBuffer.append(paymentParams.getShippingFirstName() != null ? c.d("shipping_firstname", paymentParams.getShippingFirstName()) : "");
        postParamsBuffer.append(paymentParams.getShippingLastName() != null ? c.d("shipping_lastname", paymentParams.getShippingLastName()) : "");
        postParamsBuffer.append(paymentParams.getShippingAddress1() != null ? c.d("shipping_address1", paymentParams.getShippingAddress1()) : "");
        postParamsBuffer.append(paymentParams.getShippingAddress2() != null ? c.d("shipping_address2", paymentParams.getShippingAddress2()) : "");
        postParamsBuffer.append(paymentParams.getShippingCity() != null ? c.d("shipping_city", paymentParams.getShippingCity()) : "");
        postParamsBuffer.append(paymentParams.getShippingState() != null ? c.d("shipping_state", paymentParams.getShippingState()) : "");
        postParamsBuffer.append(paymentParams.getShippingCounty() != null ? c.d("shipping_county", paymentParams.getShippingCounty()) : "");
        postParamsBuffer.append(paymentParams.getShippingZipCode() != null ? c.d("shipping_zipcode", paymentParams.getShippingZipCode()) : "");
        postParamsBuffer.append(paymentParams.getShippingPhone() != null ? c.d("shipping_phone", paymentParams.getShippingPhone()) : "");


        // The String switch is case-sensitive, so "upi" and "UPI" are different cases. TEZ,
        // PPINTENT, upi and INTENT pass the whole buffer through one-argument c.d before c.a;
        // SAMPAY and default pass the raw buffer text.
        switch (paymentMode) {

            case "TEZ":
                postParamsBuffer.append(c.d("bankcode", "TEZ"));
                postParamsBuffer.append(c.d("pg", "upi"));
                // For TEZ the vpa is optional. TextUtils.isEmpty is false for "  ", so a blank vpa
                // passes this check and is appended trimmed to "".
                if (!TextUtils.isEmpty(paymentParams.getVpa())){
                    postParamsBuffer.append(c.d("vpa", paymentParams.getVpa().trim()));
                }

                return c.a(0, "SUCCESS", c.d(postParamsBuffer.toString()));


            case "PPINTENT":
                postParamsBuffer.append(c.d("bankcode", "PPINTENT"));
                // PPINTENT sends pg CASH, while TEZ and INTENT send pg upi.
                postParamsBuffer.append(c.d("pg", "CASH"));
                return c.a(0, "SUCCESS", c.d(postParamsBuffer.toString()));

            case "SAMPAY":
                // The credentials, bankcode "sampay" (lowercased) and pg "SAMPAY" are appended
                // last, after all shared fields.
                if (paymentParams.getUserCredentials() != null)
                    return c.a(0, "SUCCESS", postParamsBuffer
                            .append(c.d("user_credentials", paymentParams.getUserCredentials()))
                            .append(c.d("bankcode", "SAMPAY".toLowerCase()))
                            .append(c.d("pg", "SAMPAY")).toString());
                else
                    return c.e(" Card can not be stored!, user_credentials is missing!");

            case "upi":

                // Checks run in order: null, blank after trimming, over 50 characters, then
                // pattern. Each failure returns code 5022 with its own message.
                if (paymentParams.getVpa()==null) {
                    return c.a(5022, "virtual address is null");
                }

                if (paymentParams.getVpa().trim().length()==0) {
                    return c.a(5022, "virtual address is empty");
                }

                // Length is measured after trimming, so "  a@b  " counts 3; 50 characters pass and
                // 51 fail.
                if (paymentParams.getVpa().trim().length()>50) {
                    return c.a(5022, "virtual address length should be less then 50 charaters");
                }

                // matches() needs the whole string to fit, with at least one character on each
                // side of some "@": "name@bank" passes, while "@bank", "name@" and "name" fail.
                String emailRegx = ".+@.+";
                String virtualAddress = paymentParams.getVpa().trim();
                Pattern p = Pattern.compile(emailRegx);
                java.util.regex.Matcher m = p.matcher(virtualAddress);
                boolean b = m.matches();
                if (!b) {
                    return c.a(5022, "INVALID VPA");
                }

                // The vpa that is sent is the trimmed value that was checked above.
                return c.a(0, "SUCCESS", c.d(postParamsBuffer
                        .append(c.d("bankcode", "upi".toLowerCase()))
                        .append(c.d("pg", "upi"))
                        .append(c.d("vpa",paymentParams.getVpa().trim())).toString()));

            case "INTENT":
                postParamsBuffer.append(c.d("bankcode", "INTENT"));
                postParamsBuffer.append(c.d("pg", "upi"));
                // INTENT sends no vpa, unlike upi, which requires one, and TEZ, which adds one
                // when present.
                String postParamsInput = postParamsBuffer.toString();
                String encodedInput = c.d(postParamsInput);
                return c.a(0, "SUCCESS", encodedInput);

            default:
                // Any other mode that passed the opening check gets only the shared fields, with
                // no bankcode or pg added.
                return c.a(0, "SUCCESS", postParamsBuffer.toString());
        }
    }


    /**
     * The type Builder.
     */
// Builder class which will build post data
    public static class PostDataBuilder {
        private PaymentParamsUpiSdk paymentParams;
        private Context context;
        private String paymentMode;

        /**
         * Instantiates a new Builder.
         *
         * @param context the context
         */
// required fields
        public PostDataBuilder(Context context) {
            // The Context is the only value the constructor takes; the parameters and mode stay
            // null until their setters are called.
            this.context = context;
        }

        /**
         * Set payment param upi sdk post data builder.
         *
         * @param paymentParams the payment params
         * @return the post data builder
         */
        public PostDataBuilder setPaymentParamUpiSdk(PaymentParamsUpiSdk paymentParams) {
            this.paymentParams = paymentParams;
            return this;
        }

        /**
         * Sets payment mode.
         *
         * @param paymentMode the mode
         * @return the post data builder
         */
        public PostDataBuilder setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
            return this;
        }

        /**
         * Build post data generate.
         *
         * @return the post data generate
         */
        public PostDataGenerate build() {
            // Does no validation, and each call makes a new instance sharing this builder's
            // current references.
            return new PostDataGenerate(this);
        }
    }
}
