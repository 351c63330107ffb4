/*
 * Callbacks that MapDownloader invokes when loading a map succeeds or fails.
 */
package com.allanix.Utills;

public interface LoadingListener {
    void onLoadingFinished();
    void onFailure();
}
