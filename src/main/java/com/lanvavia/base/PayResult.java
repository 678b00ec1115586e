package com.lanvavia.base;

/**
 * 支付宝支付结果: parses the string the Alipay PayTask returns, of the form
 * {@code resultStatus={9000};memo={...};result={...}}.
 * resultStatus: "9000" paid, "8000" being confirmed, anything else not paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Scans key={value}; segments from left to right. For
     * "resultStatus={9000};memo={ok};result={done}", the first pass finds "={" at 12 and "};" at
     * 18, which gives the key "resultStatus" and the value "9000". The last segment has no "};",
     * so its end falls back to the final '}'. Unknown keys are skipped, missing keys leave their
     * field null, and an empty string parses nothing.
     */
    public PayResult(String rawResult) {
        int start = 0;
        while (start < rawResult.length()) {
            int open = rawResult.indexOf("={", start);
            if (open < 0) {
                break;
            }
            String key = rawResult.substring(start, open);
            int close = rawResult.indexOf("};", open + 2);
            if (close < 0) {
                close = rawResult.lastIndexOf('}');
            }
            String value = rawResult.substring(open + 2, close);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
            // Skipping two characters jumps past "};", so the next pass starts at the next key.
            start = close + 2;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
