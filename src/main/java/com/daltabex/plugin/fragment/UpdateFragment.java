/*
 * Downloads an update APK from the URL in the intent to the path given in the intent, shows its
 * progress and starts the install. initView installs a file that already exists; otherwise
 * startDownload asks the shared updater to fetch it through downloadCallback, and keeps the
 * Cancelable so onDestroyView can stop it. The callback moves the screen through loading,
 * progress, error and install states. On an error, part of the status text becomes a link that
 * opens and copies the URL.
 */
package com.daltabex.plugin.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.garneria.bgsdk.interf.GameDownloadCallback;
import com.garneria.bgsdk.service.KWSdkDownloadService;
import com.garneria.common.apkdeal.ApkInstaller8;
import com.garneria.common.apkdeal.AppEngine;
import com.garneria.common.utils.CLU;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.NetworkUtil;
import com.garneria.common.utils.ToastUtil;
import com.garneria.loading.ILoading;
import com.garneria.loading.LoadingDlg;

import java.io.File;

import org.xutils.common.Callback;

public class UpdateFragment extends BaseFragment {

	private ProgressBar progressBar;

	private String updateUrl;
	private TextView stateText;
	/**
	 * Target file path from the gameName extra; both the existence checks and the download use it.
	 */
	private String filePath;

	private TextView progressText;

	private TextView fileSizeText;

	private Button redownloadButton;

	private Callback.Cancelable downloadTask;

	private ILoading loadingDialog;

	protected static final String TAG = "s";

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@Override
	public int getLayoutResId() {
		return R.layout.kw9665_lay_update;
	}

	@Override
	public void initView() {
		filePath = getIntent().getStringExtra("gameName");
		updateUrl = getIntent().getStringExtra("updateUrl");
		stateText = findViewById(R.id.tv_dd_state);
		progressBar = findViewById(R.id.pb_dd);
		progressText = findViewById(R.id.tv_dd_progress);
		fileSizeText = findViewById(R.id.tv_dd_file_size);
		redownloadButton = findViewById(R.id.bt_dd_redownload);
		redownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button is shown after both success and error: it installs an existing file,
				// or else downloads again when the network is available.
				File file = new File(filePath);
				if (file.exists()) {// 直接安装
					installApk(filePath);
				} else {// 重新下载
					if (!NetworkUtil.isNetworkAvailable(that)) {
						ToastUtil.showToast("网络异常！");
						return;
					}
					startDownload();
				}
			}
		});

		File file = new File(filePath);
		// An existing file at the path is shown as 100% downloaded, and the button is relabelled
		// to install it.
		if (file.exists()) {
			String size = Formatter.formatFileSize(that, file.length());
			fileSizeText.setText("文件大小:" + size);
			progressBar.setProgress(100);
			progressText.setText("已下载:100%");
			redownloadButton.setText("安装");
		} else {
			startDownload();
		}
	}
	private void startDownload() {
		showLoading();
		// Each call replaces the stored Cancelable, so onDestroyView cancels only the latest
		// download.
		downloadTask = KWSdkDownloadService.getGameUpdater().downloading(filePath, updateUrl, downloadCallback);
	}

	private void showLoading() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDlg(that);
		}
		loadingDialog.show();

	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		// The dialog is dropped rather than kept, so the next showLoading builds a new one.
		loadingDialog = null;
	}

	@Override
	public void onDestroyView() {
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		super.onDestroyView();
	}

	private GameDownloadCallback downloadCallback = new GameDownloadCallback() {

		@Override
		public void onSuccess(File file) {
			// 仅对小于1M的文件校验是否为apk包
			if (file.length() < (1024 * 1024)) {
				hideLoading();
				if (!AppEngine.isApk(file.toString())) {// 网址返回的根本不是apk包
					// Deleting the bad file makes the button's existence check start a new
					// download instead of installing it.
					file.delete();// 删除错误文件
					showDownloadError("升级地址异常，请反馈或去浏览器下载！", 12, 15);
					return;
				}
			}
			redownloadButton.setVisibility(View.VISIBLE);
			redownloadButton.setText("安装");
			installApk(file.toString());
			that.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}

		@Override
		public void onStarted() {
			redownloadButton.setVisibility(View.GONE);
			stateText.setText("正在下载中...");
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {
			if (isDownloading) {
				hideLoading();// 开始下载后隐藏loading
				String size = Formatter.formatFileSize(that, total);
				fileSizeText.setText("文件大小:" + size);
				// Integer percent from byte counts: 512 of 2048 gives 51200 / 2048 = 25. total
				// must be non-zero.
				int progress = (int) (current * 100 / total);
				progressBar.setProgress(progress);

				progressText.setText("已下载:" + progress + "%");
			} else {
				CLU.i(TAG, "还为开始下载...");
			}

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			hideLoading();
			showDownloadError("下载失败，请重试或去浏览器下载！", 10, 13);
		}

	};

	/** 显示下载错误：文本高亮显示、可监听、下划线处理 */
	private void showDownloadError(String content, int start, int end) {
		// start and end are character offsets into content that mark the clickable, red,
		// underlined span.
		SpannableString spannableStrV = new SpannableString(content);
		ClickableSpan clickSpan = new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setColor(Color.RED);
				ds.setUnderlineText(true);// 下划线
			}

			@Override
			public void onClick(View widget) {
				CommonUtils.jumpBrowsable(that, updateUrl);
				CommonUtils.copyText(that, updateUrl);// 复制下载链接到剪切板
				ToastUtil.showLongToast("已复制下载链接到剪切板，若无法跳转，可尝试到浏览器粘贴下载！");
			}
		};
		// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end boundary would join the span.
		spannableStrV.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // 设置文字的单击事件
		stateText.setText(spannableStrV);
		// Without LinkMovementMethod the ClickableSpan would not receive taps.
		stateText.setMovementMethod(LinkMovementMethod.getInstance()); // 设置TextView可点击
		redownloadButton.setVisibility(View.VISIBLE);
	}

	/** 安装下载的apk包 */
	private void installApk(String filePath) {
		try {
			// Any Throwable from the installer, not only an Exception, falls back to copying the
			// URL and showing a toast.
			ApkInstaller8.installApk(filePath);
		} catch (Throwable e) {
			// 安装失败，复制下载链接
			CommonUtils.copyText(that, updateUrl);
			ToastUtil.showLongToast("安装失败，并为您复制下载链接到剪切板，可尝试到浏览器粘贴下载升级！");
		}
	}
}
