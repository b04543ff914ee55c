// Stand-in for Fabric (crash service host, not rebuilt): does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Ignores its arguments; real Fabric starts the given kits.
     */
    public static void with(Context context, Object... kits) {
    }
}
