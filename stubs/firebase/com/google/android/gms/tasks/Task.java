// Stand-in for Play services tasks: a task that is already complete.
package com.google.android.gms.tasks;

public class Task<T> {
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }
}
