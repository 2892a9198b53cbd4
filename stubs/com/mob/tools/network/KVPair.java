/* Stand-in for MobTools' KVPair: one named value (a request parameter or a file field). */
package com.mob.tools.network;

public class KVPair<T> {
    public final String name;
    public final T value;

    public KVPair(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
