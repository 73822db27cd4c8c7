// Stands in for Google Play in-app billing (the Play Store app and its billing service can't be
// had here): the result of a billing operation, as the billing helper reports it.
package com.velnotra.asuna.app.billing_util;

/**
 * A billing response code and its message. 0 (BILLING_RESPONSE_RESULT_OK) is success; anything
 * else, e.g. 7 (item already owned) or -1005 (user cancelled), is a failure.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public boolean isFailure() {
        return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
