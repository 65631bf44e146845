// Stand-in for the Alipay payment SDK that AliPayTask calls (outside code, not in this project).
// It shows no cashier and charges nothing: every payment answers UNPAID, unless a test sets
// another answer with setAnswer.
package com.alipay.pay;

import android.app.Activity;

public final class PaySdk {
    public enum Result { UNPAID, PAID, FAILED }

    private static volatile Result answer = Result.UNPAID;

    /** For tests only. */
    public static void setAnswer(Result result) {
        answer = result;
    }

    /** Blocks until the payment of payinfo ends; call it off the main thread. */
    public static Result pay(Activity activity, String payinfo) {
        return answer;
    }
}
