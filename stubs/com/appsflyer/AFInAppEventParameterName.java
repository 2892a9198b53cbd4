/*
 * Stand-in for AppsFlyer's in-app event parameter names (an outside analytics SDK).
 */
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String LEVEL = "af_level";
    public static final String REVENUE = "af_revenue";
}
