/*
 * Stand-in for the TrivialDrive billing helper's IabResult: the outcome of a billing operation, its
 * response code and a message ending in "(response: N:Text)", which the helper's callers test for.
 */
package com.android.trivialdrive.util;

public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // The real IabResult uses just the code's text for a null or blank message. Here the
        // suffix is always added.
        mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage;
    }
}
