// Stand-in for Facebook Audience Network's ad error (ad service, not rebuilt).
package com.facebook.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
