/*
 * Callback the copy tasks invoke after dismissing their closing progress dialog.
 */
package com.allanix.Common;

public interface DownloadFinishListener {
     void onFinished();
}
