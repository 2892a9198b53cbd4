/* Stand-in for the VK SDK's error (the SDK is not part of this project). */
package com.vk.sdk.api;

public class VKError {
    public static final int VK_API_ERROR = -101;
    public static final int VK_CANCELED = -102;
    private final int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    public String toString() {
        return "VKError{errorCode=" + (errorCode == VK_CANCELED ? "canceled" : "error") + "}";
    }
}
