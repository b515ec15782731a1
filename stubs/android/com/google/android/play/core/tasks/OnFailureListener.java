// Stand-in for com.google.android.play.core.tasks.OnFailureListener (Play Core 1.x, not served by
// any registry). Called by Task with the exception a failed task ended with.
package com.google.android.play.core.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
