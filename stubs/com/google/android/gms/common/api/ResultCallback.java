/* Stand-in for Play services' result callback (Play services are not part of this project). */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
