/*
 * Plain stand-in for the update-check SDK's listener, which no package registry serves: it is told
 * the status of an update check (0 has update, 1 no update, 3 time out) and the response.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
