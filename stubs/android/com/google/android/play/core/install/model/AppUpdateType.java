// Stand-in for com.google.android.play.core.install.model.AppUpdateType (Play Core 1.x, not served
// by any registry). The kind of in-app update a caller asks for.
package com.google.android.play.core.install.model;

public final class AppUpdateType {

    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
