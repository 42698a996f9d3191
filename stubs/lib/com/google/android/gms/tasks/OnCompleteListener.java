// Stand-in for Play Services Tasks (not served by Maven Central): called when a task completes.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
