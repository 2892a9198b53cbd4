/* Stand-in for Play services' status (Play services are not part of this project): a status code, success at 0 and below. */
package com.google.android.gms.common.api;

public class Status {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
