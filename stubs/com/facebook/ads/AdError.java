/* Stand-in for the Audience Network SDK, which no registry serves: why a load failed. */
package com.facebook.ads;

public class AdError {

    private final int errorCode;
    private final String errorMessage;

    /**
     * Unlike the SDK's AdError, this stub has no getErrorCode or getErrorMessage.
     */
    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMessage;
    }
}
