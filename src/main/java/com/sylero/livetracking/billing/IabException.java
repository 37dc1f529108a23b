/*
 * Wraps a BillingResult in a checked exception whose message is the result's message.
 */
package com.sylero.livetracking.billing;

import app.billing.BillingResult;

/**
 * A failed billing call, carrying its result.
 */
public class IabException extends Exception {
    public final BillingResult result;

    public IabException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public IabException(BillingResult result) {
        super(result.message);
        this.result = result;
    }
}
