// Stand-in for the Facebook Audience Network SDK: why an ad failed to load.
package com.facebook.ads;

public class AdError {
    /**
     * Carries no code, unlike Audience Network's AdError, which also has getErrorCode().
     */
    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
