// Stand-in for HeyTap (OPPO) push's HeytapPushManager: no push service here, so init does nothing.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {

    public static void init(Context context, boolean debug) {
    }
}
