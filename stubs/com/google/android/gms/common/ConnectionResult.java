/* Stand-in for Play services' connection result (Play services are not part of this project); the stand-in client never fails to connect. */
package com.google.android.gms.common;

public class ConnectionResult {
}
