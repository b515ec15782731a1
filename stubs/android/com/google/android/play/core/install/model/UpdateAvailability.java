// Stand-in for com.google.android.play.core.install.model.UpdateAvailability (Play Core 1.x, not
// served by any registry). Whether the store has a newer version of the app.
package com.google.android.play.core.install.model;

public final class UpdateAvailability {

    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
