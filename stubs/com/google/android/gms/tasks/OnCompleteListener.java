/*
 * Stand-in for Google Play services' OnCompleteListener (com.google.android.gms.tasks), which
 * can't be had: hears a finished Task.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
