/*
 * Holds the HTTPS endpoints for order ids, the payment switch, order URL queries, payment notices
 * and ad queries. The fields are public and not final, so any code can replace them at runtime.
 */
package com.elravik.Util;

public final class UrlConstants {

    public static String orderIdUrl = "https://pay.elravik.com/v5/Order/getOrderId/";

    public static String paymentSwitchUrl = "https://pay.elravik.com/v5/Unit/payment_switch/";

    public static String orderUrlQuery = "https://pay.elravik.com/v5/Unit/get_order_url/";

    public static String paymentNoticeUrl = "https://pay.elravik.com/v5/SimsdkPayNotice/SimsdkPayNotice/";

    public static String adsUrl = "https://pay.elravik.com/v5/Unit/query_ads/";
}
