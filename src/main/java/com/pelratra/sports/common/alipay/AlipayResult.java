package com.pelratra.sports.common.alipay;

import java.util.Map;

/**
 * The Alipay cashier's answer (PayTask.payV2's map), read by key. resultStatus "9000" means paid,
 * "8000" processing, "4000" failed, "5000" a repeated request, "6001" cancelled by the user and
 * "6002" a network error.
 */
public class AlipayResult {

    private String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
