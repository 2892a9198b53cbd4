/* Stand-in for the Facebook SDK's login result (the SDK is not part of this project); the callers read the current AccessToken instead. */
package com.facebook.login;

public class LoginResult {
}
