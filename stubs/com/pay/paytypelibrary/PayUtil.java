// Stand-in for the cashier payment library (com.pay.paytypelibrary). No payment engine here: the cashier
// is never shown and nothing is paid; the call is only logged.
package com.pay.paytypelibrary;

import android.app.Activity;
import android.util.Log;

public final class PayUtil {
    private PayUtil() {
    }

    public static void CashierPay(Activity activity, String data) {
        Log.w("PayUtil", "cashier stand-in: nothing is paid");
    }
}
