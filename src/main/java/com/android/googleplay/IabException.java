/*
 * Wraps an IabResult in a checked exception: every constructor funnels into the (IabResult,
 * Exception) one, which takes the exception message from the result and keeps the result for
 * getResult.
 */
package com.android.googleplay;

public class IabException
        extends Exception {
    IabResult mResult;

    public IabException(IabResult result) {
        this(result, null);
    }
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }
    public IabResult getResult() {
        return mResult;
    }
}
