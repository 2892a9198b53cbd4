/* Stand-in for MobTools' NetworkHelper: only its time-out type, which the callers pass as null. */
package com.mob.tools.network;

public class NetworkHelper {
    public static class NetworkTimeOut {
    }
}
