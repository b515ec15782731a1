// Stand-in for com.google.android.play.core.tasks.Task (Play Core 1.x, not served by any registry;
// the served app-update 2.x uses another Task type). An already finished, successful result: a
// success listener added to it is called at once with the result, a failure listener never.
package com.google.android.play.core.tasks;

public class Task<ResultT> {

    private final ResultT result;

    Task(ResultT result) {
        this.result = result;
    }

    /** A task that has already succeeded with the given result. */
    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<>(result);
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        listener.onSuccess(result);
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
