/*
 * Lists recommended games and drives each game's download from its row. getView looks up any
 * existing DownloadTask by the game's download URL and binds it to a holder that is both the row's
 * click listener and the task's download listener. Unfinished tasks are re-registered with that
 * holder so that progress callbacks reach the visible row. Clicks start, pause, resume, install or
 * open, depending on the task state and on whether the package is installed, and every download
 * callback simply redraws the row from the task. Starting or resuming over a phone connection
 * first asks for confirmation in a dialog.
 */
package com.daltabex.plugin.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.RecommendGameInfo;
import com.daltabex.plugin.download.DownloadManager;
import com.daltabex.plugin.download.DownloadListener;
import com.daltabex.plugin.download.DownloadState;
import com.daltabex.plugin.download.DownloadTask;
import com.daltabex.plugin.helper.ContactHelper;
import com.daltabex.plugin.user.ImageTransform;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.bgsdk.service.KWSdkDownloadService;
import com.garneria.common.apkdeal.ApkInstaller8;
import com.garneria.common.apkdeal.AppEngine;
import com.garneria.common.utils.AppContext;
import com.garneria.common.utils.NetworkUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.extra.K9ContextCompat;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import org.xutils.common.Callback;

public class RecommendGameAdapter extends BaseAdapter {

    private Activity activity;
    private List<RecommendGameInfo.RecommendGame> games;
    /**
     * Obtained once from the download service; tasks are looked up here by URL, and every start,
     * cancel and save goes through it.
     */
    private DownloadManager downloadManager;
    /**
     * Read once at construction and built into every new APK file name.
     */
    private String upgradeVersion;
    /**
     * Shared icon placeholder, shown both while an image loads and when loading fails.
     */
    private Drawable placeholderDrawable;

    public RecommendGameAdapter(Activity act, List<RecommendGameInfo.RecommendGame> gamesInfo) {
        downloadManager = (DownloadManager) KWSdkDownloadService.getDownloadManager();
        activity = act;
        games = gamesInfo;
        placeholderDrawable = K9ContextCompat.getDrawable(act, R.drawable.kw9665_img_gray_game);
        upgradeVersion = ParamsBuilder.getUpgradeVersion();
    }

    /**
     * Linear scan that compares titles with equals and returns the first match, or -1 when nothing
     * matches or the list is null or empty.
     */
    public int findPositionByTitle(String title) {
        if (null != games && games.size() > 0) {
            for (int i = 0; i < games.size(); i++) {
                if (games.get(i).getTitle().equals(title))
                    return i;
            }
        }
        return -1;
    }


    @Override
    public int getCount() {
        return games == null ? 0 : games.size();
    }

    /**
     * This always returns null and getItemId always returns 0, so rows are addressed by position
     * through games directly.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View oldView, ViewGroup parent) {
        // Null when no download exists for this game's URL; that null puts the holder into its
        // plain download state.
        DownloadTask task = downloadManager.getTaskByUrl(games.get(position).getA_url());
        RecommendGameViewHolder holder;
        View view;
        // New rows get their first updateView here, after the views are found, because updateView
        // writes to them; reused rows get it through setTask instead.
        if (oldView == null) {
            holder = new RecommendGameViewHolder(task);
            view = View.inflate(activity, R.layout.kw9665_lay_item_rec_game, null);
            holder.iconView = view.findViewById(R.id.iv_irg_icon);
            holder.titleView = view.findViewById(R.id.tv_irg_title);
            holder.gameDesLayout = view.findViewById(R.id.ll_irg_game_des);
            holder.typeAndSizeView = view.findViewById(R.id.tv_irg_type_and_size);
            holder.descView = view.findViewById(R.id.tv_irg_des);

            holder.downloadLayout = view.findViewById(R.id.rl_irg_download);
            holder.progressBar = view.findViewById(R.id.pb_irg_progress);
            holder.curSizeView = view.findViewById(R.id.tv_irg_cur_size);
            holder.totalSizeView = view.findViewById(R.id.tv_irg_total_size);
            holder.stateView = view.findViewById(R.id.tv_irg_download_state);
            holder.downloadButton = view.findViewById(R.id.bt_irg_download);
            view.setTag(holder);
            holder.updateView();
        } else {
            holder = (RecommendGameViewHolder) oldView.getTag();
            holder.setTask(task);
            view = oldView;
        }

        // Binding comes after setTask, so the layout choice in bindGame sees this position's task
        // rather than the one left over from the recycled row.
        holder.bindGame(position);

        // Re-attach unfinished downloads to this holder
        if (task != null && task.getState().getValue() < DownloadState.FINISHED.getValue()) {
            // Any exception from the manager becomes a toast, and the row is still returned.
            try {
                downloadManager.startDownload(task.getUrl(), task.getLabel(), task.getFileSavePath(), holder);
            } catch (Exception e) {
                ToastUtil.showToast("添加下载失败");
            }
        }

        return view;
    }
    /**
     * Starts a fresh download labelled with the game id. For gid "42" and upgrade version "3", the
     * file is saved as the game directory followed by /42_3.apk.
     */
    private void startGameDownload(RecommendGameInfo.RecommendGame game, RecommendGameViewHolder holder) {
        try {
            downloadManager.startDownload(game.getA_url(), game.getGid(),
                    ContactHelper.getGameDirectory() + "/" + game.getGid() + "_" + upgradeVersion + ".apk", holder);
        } catch (Exception e) {
            ToastUtil.showToast("添加下载失败");
        }
    }

    /**
     * Resumes an existing task with its own URL, label and path, so the file name chosen at first
     * start is kept.
     */
    private void startTaskDownload(DownloadTask task,RecommendGameViewHolder holder){
        try {
            downloadManager.startDownload(task.getUrl(), task.getLabel(), task.getFileSavePath(), holder);
        } catch (Exception e) {
            ToastUtil.showToast("添加下载失败");
        }
    }

    /**
     * Warns about downloading over a non-wifi connection. On confirm, mode 0 starts a new
     * download of the game, mode 1 resumes the given task.
     */
    private void showWifiWarningDialog(final int mode, final LinearLayout gameDesLayout, final RelativeLayout downloadLayout,
                                       final RecommendGameInfo.RecommendGame game, final DownloadTask task, final RecommendGameViewHolder holder) {
        // setCancelable(false) means only the two buttons can close the dialog.
        final AlertDialog dlg = new AlertDialog.Builder(activity, R.style.k9stls_FloatDlg).show();
        dlg.setCancelable(false);
        Window window = dlg.getWindow();

        window.setContentView(R.layout.kw9665_lay_tishi);
        TextView contentView = window.findViewById(R.id.tv_dt_content);
        contentView.setText("检测到当前非wifi环境，继续下载会产生流量费用！");
        Button cancelBtn = window.findViewById(R.id.bt_dt_cancel);
        cancelBtn.setText("取消");
        Button sureBtn = window.findViewById(R.id.bt_dt_sure);
        sureBtn.setText("继续下载");
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Mode 0 swaps the description for the progress area before starting. Mode 1 uses
                // only the task, which is why its caller passes nulls for the rest. Any other mode
                // just dismisses.
                if (mode == 0) {
                    gameDesLayout.setVisibility(View.GONE);
                    downloadLayout.setVisibility(View.VISIBLE);
                    startGameDownload(game, holder);
                } else if (1 == mode) {
                    startTaskDownload(task, holder);
                }
            }
        });
    }

    /**
     * One holder per row view, reused as the row is recycled. The task field comes from
     * DownloadListener and is swapped by setTask, while game is set by bindGame; both must be
     * current before a click is handled.
     */
    public class RecommendGameViewHolder extends DownloadListener implements View.OnClickListener {


        ImageView iconView;
        TextView titleView;
        LinearLayout gameDesLayout;
        TextView typeAndSizeView;
        TextView descView;

        RelativeLayout downloadLayout;
        ProgressBar progressBar;
        TextView curSizeView;
        TextView totalSizeView;
        TextView stateView;
        Button downloadButton;

        private RecommendGameInfo.RecommendGame game;


        public RecommendGameViewHolder(DownloadTask task) {
            super(task);
        }

        /**
         * Shows "打开" when the package is installed, otherwise "安装".
         */
        public void updateButtonText(String packagename) {
            if (AppEngine.isApkInstalled(activity, packagename))
                downloadButton.setText("打开");
            else
                downloadButton.setText("安装");
        }

        /**
         * Records the package name on the task and persists it through the manager, which lets
         * later clicks open the installed app. It does nothing without a task, and a save failure
         * is only printed.
         */
        public void savePackageName(String packageName) {
            if (task != null) {
                task.setPackageName(packageName);
                try {
                    downloadManager.saveTask(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Shows the description by default and the progress area whenever a task exists, because a
         * recycled row may arrive with either layout. The size is shown as the raw value with "MB"
         * appended.
         */
        public void bindGame(final int position) {
            game = games.get(position);
            gameDesLayout.setVisibility(View.VISIBLE);
            downloadLayout.setVisibility(View.GONE);
            if (task != null) {
                gameDesLayout.setVisibility(View.GONE);
                downloadLayout.setVisibility(View.VISIBLE);
            }
            Picasso.with(activity).load(game.getThumb()).transform(new ImageTransform()).placeholder(placeholderDrawable).error(placeholderDrawable).into(iconView);
            titleView.setText(game.getTitle());
            typeAndSizeView.setText(game.getSize() + "MB");
            descView.setText(game.getSummary());

            downloadButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == downloadButton) {
                // With no task yet, a new download starts, preceded by the warning dialog when on
                // a phone connection.
                if (task == null) {
                    if (NetworkUtil.isPhoneConnected(activity))
                        showWifiWarningDialog(0, gameDesLayout, downloadLayout, game, null, this);
                    else {
                        gameDesLayout.setVisibility(View.GONE);
                        downloadLayout.setVisibility(View.VISIBLE);
                        startGameDownload(game, this);
                    }
                    return;
                }
                // If the recorded package is installed, it is opened instead. If it has since been
                // uninstalled, the name is cleared and the click falls through to the state
                // handling below.
                if (task.getPackageName() != null) {
                    if (AppEngine.isApkInstalled(activity, task.getPackageName())) {
                        AppEngine.startApp(activity, task.getPackageName());
                        return;
                    } else {
                        task.setPackageName(null);
                    }
                }
                DownloadState state = task.getState();
                // WAITING and STARTED cancel the task, which serves as pause, and ERROR and
                // STOPPED resume it. FINISHED installs the APK, or downloads it again when the
                // file is gone.
                switch (state) {
                    case WAITING:
                    case STARTED:
                        downloadManager.cancelTask(task);
                        break;
                    case ERROR:
                    case STOPPED:
                        if (NetworkUtil.isPhoneConnected(activity))
                            showWifiWarningDialog(1, null, null, null, task, this);
                        else
                            startTaskDownload(task, this);
                        break;
                    case FINISHED:
                        String path = task.getFileSavePath();
                        File file = new File(path);
                        if (!file.exists()) {
                            ToastUtil.showToast("安装包已被删除开始重新下载！");
                            startTaskDownload(task, this);
                        } else {
                            downloadButton.setText("安装");
                            ApkInstaller8.installWithContext(AppContext.getContext(), task.getFileSavePath());
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Redraws after the swap, so a recycled row shows this task's progress rather than the
         * previous game's.
         */
        @Override
        public void setTask(DownloadTask task) {
            super.setTask(task);
            updateView();
        }

        /**
         * Every callback below ignores its arguments and redraws from the task's own fields.
         */
        @Override
        public void onStart() {
            updateView();
        }

        @Override
        public void onFinished() {
            updateView();
        }

        @Override
        public void onProgress(long current, long total) {
            updateView();
        }

        @Override
        public void onSuccess(File file) {
            updateView();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            updateView();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            updateView();
        }

        public void updateView() {
            // Without a task, only the button text changes.
            if (task == null) {
                downloadButton.setText("下载");
                return;
            }
            long len = task.getFileLength();
            // Nothing is drawn until the task knows its length, which also keeps the percentage
            // division away from zero.
            if (len > 0) {
                long process = task.getProgress();
                // Percent done: 250 of 1000 bytes gives 25000 / 1000 = 25.
                int tmpProgress = (int) ((process * 100) / len);
                progressBar.setProgress(tmpProgress);
                String totalSize = Formatter.formatFileSize(activity, len);
                String curSize = Formatter.formatFileSize(activity, process);

                long downloadSpeed = task.getDownloadSpeed();

                String tmpSpeed;
                // Below 1024 bytes per second, the raw byte count is shown; otherwise Formatter
                // picks the unit.
                if (downloadSpeed < 1024) {
                    tmpSpeed = downloadSpeed + "B/S";
                } else {
                    tmpSpeed = Formatter.formatFileSize(activity, downloadSpeed) + "/S";
                }
                stateView.setText(tmpSpeed);
                // The separator sits between the current and total sizes, so the two views read as
                // current/total.
                curSizeView.setText(curSize + File.separator);
                totalSizeView.setText(totalSize);
                DownloadState state = task.getState();
                // The state label replaces the speed text in every listed state except STARTED,
                // where the speed stays visible.
                switch (state) {
                    case WAITING:
                        downloadButton.setText("暂停");
                        stateView.setText("等待...");
                        break;
                    case STARTED:
                        downloadButton.setText("暂停");
                        break;
                    case ERROR:
                        stateView.setText("下载失败");
                        downloadButton.setText("重试");
                        break;
                    case STOPPED:
                        downloadButton.setText("继续");
                        stateView.setText("已暂停");
                        break;
                    case FINISHED:
                        downloadButton.setText("安装");
                        stateView.setText("下载完成");
                        // A finished task whose package is already installed offers "打开" instead
                        // of "安装".
                        if (task.getPackageName() != null) {
                            if (AppEngine.isApkInstalled(activity, task.getPackageName()))
                                downloadButton.setText("打开");
                        }
                        break;
                    default:
                        downloadButton.setText("下载");
                        break;
                }
            }
        }

    }
}
