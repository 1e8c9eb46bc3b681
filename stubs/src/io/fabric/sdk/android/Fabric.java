// Stand-in for Fabric (io.fabric.sdk.android), not the real library: starts the crash-report kits it is
// given, which report nowhere.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
