package com.ralriren;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * A lifecycle observer with empty callbacks: a subclass overrides the events it needs. It keeps the
 * owner it was created with, so that a subclass can reach the owner's context.
 */
public abstract class LifecycleObserverAdapter implements DefaultLifecycleObserver {
    private LifecycleOwner owner;

    @Override
    public void onCreate(@NonNull LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        this.owner = null;
    }

    /** The context of the activity or fragment observed, null when none is. */
    public Context getContext() {
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getContext();
        }
        return owner instanceof Context ? (Context) owner : null;
    }
}
