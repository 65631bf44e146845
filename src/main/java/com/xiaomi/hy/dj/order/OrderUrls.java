/*
 * Supplies the order service endpoints for transaction data and receipt-status queries, each
 * picked per call from LogConfig.isDebug(): debug gets the plain-HTTP staging host, otherwise the
 * HTTPS production host.
 */
package com.xiaomi.hy.dj.order;

import com.xiaomi.gamecenter.sdk.log.LogConfig;

/**
 * 关于订单系统的一些链接
 */
public final class OrderUrls {

    /**
     * @return 获取交易数据的链接
     */
    public static String getTransactionDataUrl() {
        // The flag is read on every call, so callers should not cache the result across a change
        // of debug mode.
        return LogConfig.isDebug() ? "http://staging.order-service.example/order-manager/order/v3/getTransactionData"
                : "https://order-service.example/order-manager/order/v3/getTransactionData";
    }

    /**
     * @return 查询订单状态的链接
     */
    public static String getReceiptStatusUrl() {
        return LogConfig.isDebug() ? "http://staging.order-service.example/order-manager/order/v3/queryReceiptStatus"
                : "https://order-service.example/order-manager/order/v3/queryReceiptStatus";
    }
}
