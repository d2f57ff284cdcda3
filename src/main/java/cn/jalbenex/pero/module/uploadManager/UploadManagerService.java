/*
 * Queues local posts for upload in a bound service. enqueuePost adds a post's task to the binder's
 * list, and the first task in an empty list starts at once; after a task is sent or fails,
 * startNextTask starts the next queued one. A task first uploads its images through
 * Task.startUpload, then submitTask sends the post. Each outcome updates the single notification
 * (id 1), saves the post status through DaoManager and broadcasts the task to the UI. The
 * notification fields are built lazily in showNotification, which enqueuePost calls first, so the
 * binder's notification methods rely on it having run.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jalbenex.pero.PeroApp;
import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.api.ApiCallback;
import cn.jalbenex.pero.common.api.InviteApi;
import cn.jalbenex.pero.model.greenDao.DaoManager;
import cn.jalbenex.pero.model.greenDao.LocalPost;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;

import java.util.ArrayList;
import java.util.List;

public class UploadManagerService extends Service {
    public static final String TAG = UploadManagerService.class.getSimpleName();

    /**
     * Returned from every onBind, so all bound clients share one queue of tasks.
     */
    public UploadManagerBinder binder = new UploadManagerBinder();
    /**
     * Set once showNotification has run and never reset, so later posts reuse the same
     * notification objects.
     */
    boolean notificationShown = false;
    NotificationManager notificationManager;
    Notification notification;
    NotificationCompat.Builder notificationBuilder;
    RemoteViews remoteViews;

    public void showNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) PeroApp.getInstance().getSystemService(NOTIFICATION_SERVICE);
        }
        if (remoteViews == null) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.notification_upload);
        }
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(PeroApp.getInstance());
        }

        Intent intent = new Intent(UploadManagerService.this, UploadManagerActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(PeroApp.getInstance(), 0, intent, 0);

        notificationBuilder.setContentText("点击查看上传进度");
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentIntent(pendingIntent);

        // Starts as an indeterminate bar; updateProgress later switches it to a determinate
        // max/progress.
        remoteViews.setProgressBar(R.id.notification_upload_pb, 100, 0, true);
        remoteViews.setTextViewText(R.id.notification_upload_title, "正在上传");

        notification = notificationBuilder.build();
        notification.contentView = remoteViews;
        // Ongoing, so the user cannot swipe it away while uploads run; the binder methods later
        // replace these flags.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // Id 1 is used by every notify call in this service, so each update replaces this one
        // notification.
        notificationManager.notify(1, notification);
        notificationShown = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "on create");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class UploadManagerBinder extends Binder {
        /**
         * Pending and running tasks in start order; finished or failed tasks are taken out by
         * removeTask, so the head is the next to run.
         */
        List<Task> tasks = new ArrayList<>();

        /**
         * Matches by post id rather than by Task identity. It returns the queued task for the same
         * post or, if there is none, the argument itself; enqueuePost relies on this to skip a
         * post that is already queued.
         */
        public Task findTask(Task task) {

            for (int i = 0; i < tasks.size(); i++) {
                if (tasks.get(i).post.getId().equals(task.post.getId())) {
                    return tasks.get(i);
                }
            }
            return task;
        }

        public void showUploadComplete(int max) {
            // The later assignment overwrites this one, so the finished notification ends up
            // cleared by a tap.
            notification.flags = Notification.FLAG_NO_CLEAR;
            remoteViews.setTextViewText(R.id.notification_upload_title, "上传完成");
            // Fills the bar completely, e.g. max 4 shows 4/4.
            remoteViews.setProgressBar(R.id.notification_upload_pb, max, max, false);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
        }

        public void updateProgress(int max, int progress) {
            notification.flags = Notification.FLAG_NO_CLEAR;
            // The image index from the callback is the progress, so 2 of 4 images fills half the
            // bar.
            remoteViews.setProgressBar(R.id.notification_upload_pb, max, progress, false);
            notificationManager.notify(1, notification);
        }

        public void enqueuePost(LocalPost localPost) {
            if (!notificationShown) {
                showNotification();
            }

            // A fresh status-0 Task is built, then swapped for the queued one if this post is
            // already in the list.
            Task task = findTask(new Task(getApplicationContext(), 0, localPost));
            if (tasks.contains(task)) {
                //              当前任务已经被插进去 ,do nothing
            } else {
                tasks.add(task);
                // Only the first task added to an empty queue starts here. Later tasks are started
                // when the task ahead of them is sent or fails.
                if (tasks.size() == 1) {
                    startUpload(task);
                }
            }
        }

        public void broadcastStatus(Task task, LocalPostImage image, String msg) {
            Intent intent = new Intent();
            // Receivers filter on this action and read the task, the image (null for task-level
            // events) and the message from the extras.
            intent.setAction("com.example.update.ui");
            Bundle bundle = new Bundle();
            bundle.putParcelable("send_upload_status", task);
            bundle.putParcelable("send_upload_status_2", image);
            bundle.putString("msg", msg);
            intent.putExtras(bundle);

            sendBroadcast(intent);
        }

        public void updateNotificationTitle(String text, boolean autoCancel) {

            remoteViews.setTextViewText(R.id.notification_upload_title, text);
            // With autoCancel false the current flags stay as they were.
            if (autoCancel) {
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }
            notificationManager.notify(1, notification);
        }

        public String statusText(Task task) {
            // Codes: 1 running, 2 done, 3 failed; any other status, including 0 for not started,
            // yields null.
            String text = null;
            switch (task.status) {
                case 1:
                    text = "任务正在进行...";
                    break;
                case 2:
                    text = "任务已完成";
                    break;
                case 3:
                    text = "任务失败..";
                    break;
            }
            return text;
        }

        public void removeTask(Task task) {
            // A running task (status 1) is kept; callers set status 2 or 3 first so that the task
            // does leave the list.
            if (task.status != 1) {
                tasks.remove(task);
            }
        }

        /**
         * Starts the next queued task that has not begun yet, once the one ahead of it is sent or
         * has failed.
         */
        public void startNextTask() {
            // Only a head task still at status 0 is started, so a task already running is not
            // started twice.
            if (tasks.size() > 0 && tasks.get(0).status == 0) {
                startUpload(tasks.get(0));
            }
        }

        public void startUpload(final Task task) {
            // An empty list means nothing was enqueued, so the upload is not begun.
            if (tasks.size() == 0) {
                return;
            }
            task.startUpload(new Task.UploadCallback() {
                @Override
                public void onImageUploaded(LocalPostImage image, int index) {
                    updateProgress(task.images.size(), index);
                    broadcastStatus(task, image, "上传第" + index + "张成功");
                }

                @Override
                public void onError(String msg) {
                    // A failed token request fails the task like a failed image, so it can be
                    // sent again.
                    onImageFailed(msg, null, 0);
                    // Runs after onImageFailed, so the failure title becomes auto-cancelling
                    // instead of staying as onImageFailed left it.
                    updateNotificationTitle(msg, true);
                }

                @Override
                public void onImageFailed(String msg, LocalPostImage postImage, int index) {
                    // Status is set before removeTask, which would keep a task still marked 1.
                    task.status = 3;
                    removeTask(task);
                    updateNotificationTitle(msg, false);
                    task.post.setPostStatus(3);
                    DaoManager.getInstance(getApplicationContext()).savePost(task.post);
                    broadcastStatus(task, postImage, msg);
                    // Called last, after this task has left the list, so the next queued post is
                    // now the head.
                    startNextTask();

                }

                @Override
                public void onImageProgress(LocalPostImage image, int progress) {
                }

                @Override
                public void onAllUploaded(LocalPostImage image, int index) {
                    // A null image still leads to submitTask; only the progress update and the
                    // broadcast are skipped.
                    if (image != null) {
                        updateProgress(task.images.size(), index);
                        task.post.setPostStatus(1);
                        broadcastStatus(task, image, "上传第" + index + "张成功");
                    }
                    submitTask(task);
                }
            });
            // Sent once task.startUpload has marked the task and its post as uploading (status 1).
            broadcastStatus(task, null, statusText(task));
        }

        public void submitTask(final Task task) {
            // Runs after all images are uploaded; either outcome saves the post status, removes
            // the task and moves the queue on.
            InviteApi.submitPost(task.post, new InviteApi.InviteCallback() {
                @Override
                public void onSuccess(String response) {
                    task.status = 2;
                    removeTask(task);
                    showUploadComplete(task.images.size());
                    task.post.setPostStatus(2);
                    DaoManager.getInstance(getApplicationContext()).savePost(task.post);
                    broadcastStatus(task, null, "发送成功");
                    startNextTask();
                }

                @Override
                public void onError(String msg, ApiCallback.ApiError error) {
                    task.status = 3;
                    task.post.setPostStatus(3);
                    DaoManager.getInstance(getApplicationContext()).savePost(task.post);
                    removeTask(task);
                    updateNotificationTitle(msg, true);
                    broadcastStatus(task, null, msg);
                    startNextTask();
                }
            });
        }

    }
}
