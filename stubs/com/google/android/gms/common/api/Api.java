/* Stand-in for Play services' API key (Play services are not part of this project): the type of an API's options. */
package com.google.android.gms.common.api;

public class Api<O> {
}
