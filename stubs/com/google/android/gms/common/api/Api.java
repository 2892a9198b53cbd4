/* Stand-in for Play services' API key (Play services are not part of this project): names an API and the type of its options. */
package com.google.android.gms.common.api;

public class Api<O> {
    public final String name;

    public Api(String name) {
        this.name = name;
    }
}
