package com.brivolix.lhvideo.alipay;

import java.util.Map;

/**
 * The result map of PayTask.payV2; resultStatus 9000 means paid, 8000 pending, 6001 cancelled.
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
