// Stand-in for com.google.android.play.core.tasks.OnSuccessListener (Play Core 1.x, not served by
// any registry). Called by Task with the task's result.
package com.google.android.play.core.tasks;

public interface OnSuccessListener<ResultT> {

    void onSuccess(ResultT result);
}
