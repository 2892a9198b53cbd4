/* Stand-in for Google Play services' Auth entry points (Play services are not part of this project). */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

public class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
