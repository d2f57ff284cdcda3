/*
 * Screen that lists saved posts and their image upload state, and lets the user retry or delete a
 * post. onCreate binds UploadManagerService and keeps its binder; retry taps made before the
 * connection are held in pendingPosts and queued once it connects. A BroadcastReceiver registered
 * for the action "com.example.update.ui" receives a Task, a message and an image. It finds the
 * visible row by post id and updates its text, progress, button visibility and image overlay. A
 * long press asks for confirmation and then deletes the post from the list and from DaoManager.
 */
package cn.jalbenex.pero.module.uploadManager;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.jalbenex.pero.R;
import cn.jalbenex.pero.common.base.BaseActivity;
import cn.jalbenex.pero.model.greenDao.DaoManager;
import cn.jalbenex.pero.model.greenDao.LocalPost;
import cn.jalbenex.pero.model.greenDao.LocalPostImage;
import cn.jalbenex.pero.utils.AppUtils;
import cn.jalbenex.pero.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadManagerActivity extends BaseActivity {

    @Bind(R.id.activity_upload_manager_rc)
    RecyclerView mMangerRc;
    @Bind(R.id.activity_upload_manager_root_rl)
    RelativeLayout mRootRl;
    @Bind(R.id.toolbar_common_app_bl)
    AppBarLayout mCommonAppbar;
    @Bind(R.id.toolbar_common_back_ll)
    LinearLayout mBackLl;
    @Bind(R.id.toolbar_common_back_iv)
    ImageView mBackiv;
    @Bind(R.id.toolbar_common_title_tv)
    TextView mTitleTv;

    UploadManagerRcAdapter adapter;
    /**
     * Inner class instance, so it reads the activity's adapter and mMangerRc directly; it is
     * registered in onCreate and unregistered in onDestroy.
     */
    UploadBroadcastReceiver uploadReceiver = new UploadBroadcastReceiver();


    public class UploadBroadcastReceiver extends BroadcastReceiver {

        /**
         * Finds the image's position in the row's image adapter by id, then changes the visible
         * cell at that position without notifying the adapter. A null entry or an off-screen cell
         * returns at once and ends the search. A null image does nothing.
         */
        public void updateImageStatus(RecyclerView rc, LocalPostImage image) {
            if (image != null) {
                // The cast holds for rows set up by UploadManagerRcAdapter.bindHolder, which
                // always gives the nested list an ImageViewRcAdapter.
                ImageViewRcAdapter imageAdapter = (ImageViewRcAdapter) rc.getAdapter();
                for (int j = 0; j < imageAdapter.images.size(); j++) {
                    LocalPostImage img = imageAdapter.images.get(j);
                    if (img == null) {
                        return;
                    }
                    if (img.getId().equals(image.getId())) {
                        View cell = rc.getLayoutManager().findViewByPosition(j);
                        if (cell == null) {
                            return;
                        }
                        // Wraps the existing cell to reach its overlay views; setState changes
                        // what is on screen without a rebind.
                        ImageViewHolder imageHolder = new ImageViewHolder(cell);
                        imageHolder.setState(image.getUploadStatus());
                    }
                }
            }
        }

        /**
         * Matches the task's post id against the adapter's posts to get a row position. Only a row
         * that is laid out can be updated; an off-screen row makes the method return, and it picks
         * up the saved state when it is next bound.
         */
        public void updateTaskView(Task task, LocalPostImage image, String msg) {
            for (int i = 0; i < adapter.getPosts().size(); i++) {
                LocalPost post = adapter.getPosts().get(i);
                if (task.post.getId().equals(post.getId())) {
                    View v = mMangerRc.getLayoutManager().findViewByPosition(i);
                    if (v == null) {
                        return;
                    }
                    UploadManagerViewHolder holder = new UploadManagerViewHolder(v);
                    holder.statusText.setText(msg);
                    // bindHolder set the bar's maximum to the post's image count, so 2 of 5
                    // uploaded fills two fifths of the bar.
                    holder.progressBar.setProgress(task.uploadedCount);
                    // post status 1: uploading, 2: done, 3 and others: retry button shown
                    switch (task.post.getPostStatus()) {
                        case 1:
                            holder.progressView.setVisibility(View.VISIBLE);
                            holder.subButton.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            holder.progressView.setVisibility(View.INVISIBLE);
                            holder.subButton.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            holder.progressView.setVisibility(View.INVISIBLE);
                            holder.subButton.setVisibility(View.VISIBLE);
                            break;
                        default:
                            holder.progressView.setVisibility(View.INVISIBLE);
                            holder.subButton.setVisibility(View.VISIBLE);
                            break;
                    }
                    updateImageStatus(holder.imageRecycler, image);
                }
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Task task = bundle.getParcelable("send_upload_status");
            String msg = bundle.getString("msg");
            LocalPostImage image = bundle.getParcelable("send_upload_status_2");
            updateTaskView(task, image, msg);

        }
    }

    /**
     * The action string must match the one the sender uses, or no updates arrive.
     */
    public void registerUploadReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.update.ui");
        registerReceiver(uploadReceiver, filter);
    }

    /**
     * Stays null until onServiceConnected; onItemClick checks it to choose between queueing now
     * and holding the post.
     */
    private UploadManagerService.UploadManagerBinder uploadBinder;
    /**
     * Posts retried before the service connected; they are queued once it does.
     */
    private List<LocalPost> pendingPosts = new ArrayList<>();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Queues the posts held in pendingPosts in tap order, then clears the list so none is
            // queued twice.
            uploadBinder = (UploadManagerService.UploadManagerBinder) service;
            for (int i = 0; i < pendingPosts.size(); i++) {
                uploadBinder.enqueuePost(pendingPosts.get(i));
            }
            pendingPosts.clear();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceConnection = null;
        }
    };

    /**
     * Shows the title and the back area; the back area here closes the screen, using a close icon.
     */
    public void initToolbar() {
        AppUtils.adjustStatusBar(this, mCommonAppbar);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText("上传进度");
        mBackLl.setVisibility(View.VISIBLE);
        mBackiv.setImageDrawable(getResources().getDrawable(R.mipmap.icon_close));
        mBackLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UploadManagerActivity.this.finish();
            }
        });
    }

    /**
     * Loads every post from DaoManager and reverses the order before handing the list to the
     * adapter. The adapter keeps this list object, so the delete path below edits the adapter's
     * data directly.
     */
    public void initRecycler() {
        adapter = new UploadManagerRcAdapter(this);
        mMangerRc.setLayoutManager(new LinearLayoutManager(this));
        mMangerRc.setAdapter(adapter);
        List<LocalPost> posts = DaoManager.getInstance(this).loadAllPosts();
        Collections.reverse(posts);
        adapter.setPosts(posts);
        adapter.setOnItemClickListener(new UploadManagerRcAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, LocalPost post) {
                // Queues the post on the bound service, or once it connects. The adapter then
                // switches the row to its progress view.
                if (uploadBinder == null) {
                    pendingPosts.add(post);
                } else {
                    uploadBinder.enqueuePost(post);
                }
            }
        });

        adapter.setOnItemLongClickListener(new UploadManagerRcAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final int position) {
                // The dialog is given the root layout, and the post is removed only if the user
                // confirms.
                final ConfirmDialog dialog = new ConfirmDialog(UploadManagerActivity.this, mRootRl);
                dialog.show();
                dialog.setConfirmCallback(new ConfirmDialog.ConfirmCallback() {
                    @Override
                    public void onConfirm() {
                        // Reads the post before removing it so its id is still available for the
                        // delete. position is the one captured when the row was last bound;
                        // notifyDataSetChanged rebinds the rows so the next long press uses the
                        // new positions.
                        LocalPost post = adapter.getPosts().get(position);
                        adapter.getPosts().remove(position);
                        adapter.notifyDataSetChanged();
                        DaoManager.getInstance(UploadManagerActivity.this).deletePost(post.getId());
                    }
                });
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_manager);
        ButterKnife.bind(this);
        initToolbar();
        // Binding is asynchronous, so taps that come before onServiceConnected go to pendingPosts.
        Intent intent = new Intent(this, UploadManagerService.class);
        bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        initRecycler();
        // Registered after the list exists, since the receiver reads the adapter's posts.
        registerUploadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService and registerReceiver calls in onCreate.
        unbindService(serviceConnection);
        unregisterReceiver(uploadReceiver);
    }
}
