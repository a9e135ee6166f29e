package com.talleren.fastlemon.android_free.IabTool;

/**
 * Checked exception that carries the IabResult describing a billing failure; the exception message
 * is always that result's message.
 */
public class IabException extends Exception {
    IabResult mResult;
    /**
     * Creates an exception with the given result.
     *
     * @param r
     *            The IAB result that caused this exception.
     */
    public IabException(IabResult r) {
        // The cast selects the (IabResult, Exception) constructor, so the exception is built with
        // no cause.
        this(r, (Exception) null);
    }

    /**
     * Creates an exception with the given result.
     *
     * @param response
     *            The IAB response that caused this exception.
     * @param message
     *            A message about the error.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * Creates an exception with the given result and an underlying exception.
     *
     * @param r
     *            The IAB result error that caused this exception.
     * @param cause
     *            The underlying exception that caused this exception.
     */
    public IabException(IabResult r, Exception cause) {
        // The result must be non-null, because its message is read before it is stored.
        super(r.getMessage(), cause);
        mResult = r;
    }

    /**
     * Creates an exception with the given result and an underlying exception.
     *
     * @param response
     *            The IAB response that caused this exception.
     * @param message
     *            A message about the error.
     */
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() {
        return mResult;
    }
}
