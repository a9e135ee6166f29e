/*
 * Pairs a billing response code with a readable message, where code 0 alone counts as success and
 * every other code as failure.
 */
package com.talleren.fastlemon.android_free.IabTool;

public class IabResult {
    int responseCode;
    String message;
    public IabResult(int r, String message) {
        this.responseCode = r;
        // A null or blank message falls back to the code's description; otherwise the description
        // is appended in parentheses.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(r);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(r) + ")";
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return responseCode == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + getMessage();
    }
}
