// Stand-in for the Facebook Audience Network SDK, which is not rebuilt here: the error handed to
// AdListener.onError. The stand-in only ever reports NO_FILL.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");

    private final String errorMessage;

    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
