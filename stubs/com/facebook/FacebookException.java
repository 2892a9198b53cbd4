/* Stand-in for the Facebook SDK's error type (the SDK is not part of this project). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
