/*
 * Stand-in for Google sign-in (Play services are not part of this project).
 * getSignInIntent gives the Intent the host starts for result: action ACTION_SIGN_IN, extras
 * "serverClientId" and "requestEmail" from the client's GoogleSignInOptions. The host answers with
 * the extras "id" (the Google account id) and "token" (its ID token); getSignInResultFromIntent
 * turns them into a successful GoogleSignInResult, and a result without "id" (cancelled, or no
 * data) into a failed one with status SIGN_IN_CANCELLED.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.standin.SIGN_IN";
    public static final int SIGN_IN_CANCELLED = 12501;

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = (GoogleSignInOptions) client.options;
        return new Intent(ACTION_SIGN_IN).putExtra("serverClientId", options.serverClientId).putExtra("requestEmail", options.requestEmail);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra("id");
        if (id == null)
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED));
        return new GoogleSignInResult(new GoogleSignInAccount(id, data.getStringExtra("token")), new Status(Status.SUCCESS));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<Status>(new Status(client.isConnected() ? Status.SUCCESS : Status.SIGN_IN_REQUIRED));
    }
}
