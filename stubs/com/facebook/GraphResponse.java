/* Stand-in for the Facebook SDK's Graph API response (the SDK is not part of this project); the callers only take it. */
package com.facebook;

public class GraphResponse {
}
