// Stand-in for Splunk Mint (com.splunk.mint), not the real library: a crash-report service that reports
// nowhere.
package com.splunk.mint;

import android.content.Context;

public final class Mint {

    private Mint() {
    }

    public static void initAndStartSession(Context context, String apiKey) {
    }
}
