/*
 * Checks a server for a newer app version, decides whether to prompt the user, downloads the
 * package into the app's data directory and opens the system installer. Worker threads never touch
 * views. They report to mHandler by message code, and the handler shows and dismisses dialogs on
 * the thread that built this object. Download state is shared between threads through fields:
 * progress, isPause, interceptFlag, downloadedApk and apkLength. checkUpdateInfo must run first
 * because it sets the static save paths, and downloadApk registers a connectivity receiver that
 * each exit path unregisters. When the user was last prompted, and for which version, is stored in
 * SharedPreferences.
 */
package com.qualatec.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qualatec.goodparent.MainActivity;
import com.qualatec.goodparent.R;
import com.qualatec.goodparent.SettingActivity;
import com.qualatec.po.Version;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateManager {

	/**
	 * Message codes for mHandler; each what value selects one case in handleMessage.
	 */
	private static final int DOWN_UPDATE = 1; // 下载中

	private static final int DOWN_OVER = 2; // 下载结束

	private static final int UPDATE_DIALOG = 3; // 更新升级提示框

	private static final int SHOW_SERVICE_STOPED = 4; // 提示服务停止对话框

	private static final int CONNECT_ERROR = 5; // 网络连接错误

	private static final int NEWEST_VERSION = 6; // 当前最新版本
	
	private static final int GET_FILE_SIZE_OK = 7; // 获取文件大小成功

	/**
	 * Static, so every instance shares the path; empty until the worker in checkUpdateInfo fills
	 * it.
	 */
	private static String savePath = ""; // 文件保存路径

	private static String saveFileName = "update.apk"; // 文件保存名字

	/**
	 * Full package path used by deleteApk, the download thread and installApk, so all of them
	 * depend on checkUpdateInfo having run.
	 */
	private static String apkPath = ""; // 安装包路径

	/**
	 * contextCode values; finishDialog and installApk cast mContext to the matching activity type.
	 */
	public static final int MAIN_ACTIVITY = 1; // main activity标识号
	
	public static final int SETTING_ACTIVITY = 2; // setting activity标识号
	
	private static final String CONFIG_NAME = "goodparent";

	/**
	 * Compared with whole elapsed days using a strict greater-than, so an automatic re-prompt
	 * needs at least two full days: 47 hours gives 1 and no prompt, 48 hours gives 2 and a prompt.
	 */
	private static final int INTERVAL_DAY = 1; // 重复提示时间间隔，单位为天

	private Context mContext;

	/**
	 * Left at 0 by the two-argument constructor, which makes finishDialog only log and installApk
	 * leave the activity open.
	 */
	private int contextCode = 0; // 判断父页面标识

	private Version version;

	private ProgressBar mProgress;
	
	private TextView downPercent;

	/**
	 * Percentage written by the download thread and read by the handler and the cancel dialog.
	 */
	private int progress; // 下载进度

	private Thread downLoadThread; // 下载文件线程

	/**
	 * Set when the server marks the version as required; this hides the later button and makes
	 * back or cancel close the parent activity.
	 */
	private boolean isNecessary = false; // 判断是否是强制升级

	/**
	 * Set by the download and cancel dialogs, and polled by the download loop once a second while
	 * it is true.
	 */
	private boolean isPause = false;

	/**
	 * False means the user asked for the check, which shows the no-update toast and ignores the
	 * interval.
	 */
	private boolean isAuto = false; // 是否是自动升级

	private Dialog noticeDialog; // 新版本提示框

	private Dialog downloadDialog; // 按钮形式下载提示框

	private Dialog completeDialog; // 时间间隔形式下载提示框（强制更新）

	private Dialog cancelDownloadDialog; // 取消下载提示框（强制更新）

	private Dialog connectErrorDialog; // 网络连接错误对话框

	private AlertDialog stopedServiceDialog; // 提示服务停止对话框（强制更新）

	/**
	 * Becomes true in onReceive, not in downloadApk; every unregister path checks it and then
	 * clears it.
	 */
	private boolean mNetTypeChangeReceiverIsRegistered = false;

	/**
	 * Network type captured when the download starts, or -1 with no network; the receiver compares
	 * later types against it.
	 */
	private int downloadNetType = -1;

	/**
	 * The key listeners check only the key code, not the action, so one back press can reach them
	 * more than once. These flags let the dialog that was just shown ignore one back event that
	 * belongs to the press that opened it.
	 */
	private boolean skipDownloadDialogBack = false;

	private boolean skipCancelDialogBack = true;

	private boolean skipNoticeDialogBack = false;

	private boolean skipStoppedDialogBack = true;

	/**
	 * Package size in megabytes, filled by getUpdateFileSize before the notice dialog reads it.
	 */
	private double apkLength = 0; // apk长度

	private String apkUrl = "";
	
	/**
	 * Assigned by the download thread before writing, then handed to grantReadPermission on
	 * DOWN_OVER.
	 */
	private File downloadedApk = null;
	
	/**
	 * Set by the stop button; the download loop exits at its next condition check, and the
	 * receiver reports an error on its next broadcast.
	 */
	private boolean interceptFlag = false; // 截断标识
	
	/**
	 * 
	 * @param context
	 * @param isAuto
	 *            是否自动升级
	 */
	public UpdateManager(Context context, boolean isAuto) {
		// contextCode stays 0 here.
		this.mContext = context;
		this.isAuto = isAuto;
	}

	/**
	 * 
	 * @param context
	 * @param isAuto
	 *            是否自动升级
	 * @param contextCode
	 *            调用版本检查的父类activity的标识码
	 */
	public UpdateManager(Context context, boolean isAuto, int contextCode) {
		this.mContext = context;
		this.isAuto = isAuto;
		this.contextCode = contextCode;
	}

	/**
	 * 检查软件更新
	 */
	public void checkUpdateInfo() {
		// Everything runs on a new thread; the result reaches the UI only as a message to
		// mHandler.
		Runnable r = new Runnable() {
			public void run() {
				try {
					// The parent of the files directory is the app's own data directory.
					savePath = mContext.getFilesDir().getParent() + "/";
					apkPath = savePath + saveFileName;	
					// Removes a package left from an earlier download before any new check.
					deleteApk();
					checkVersion();
					// A null version means the server version is not newer, or the lookup failed.
					if (version == null) {
						if (!isAuto)
							mHandler.sendEmptyMessage(NEWEST_VERSION);
					} else {
						apkUrl = "http://resource.example/app/" + version.DownloadUrl;
						// Required updates always prompt, whatever was saved earlier.
						if (1 == version.VersionRequest) {
							isNecessary = true;
							mHandler.sendEmptyMessage(UPDATE_DIALOG);
						} else {
							String lastDate = getLastUpdateAlertDate(mContext.getApplicationContext());
							int lastVersion = getLastUpdateVersionCode(mContext.getApplicationContext());
							// A version newer than the last one prompted for is shown at once;
							// otherwise the interval or a user request decides.
							if (version.VersionInnerID > lastVersion) {
								mHandler.sendEmptyMessage(UPDATE_DIALOG);
							} else {							
								// Milliseconds divided into whole days by integer division, so 3
								// days and 5 hours gives 3.
								long d = (TimeUtil.getNowTimestamp() - TimeUtil.formatDatetime(lastDate)) / (24 * 60 * 60 * 1000);
								System.out.println("检测相差：" + d);
								if (d > INTERVAL_DAY) {
									mHandler.sendEmptyMessage(UPDATE_DIALOG);
								} else if (!isAuto) {
									System.out.println("update is not auto!");
									mHandler.sendEmptyMessage(UPDATE_DIALOG);
								}
							}
						}
					}
				} catch (Exception e) {
					// Any failure ends the check silently, with no message and no dialog.
					e.printStackTrace();
				}
			}
		};
		new Thread(r).start();
	}

	/**
	 * Created with the object, so it runs on that thread's looper. UPDATE_DIALOG shows nothing
	 * itself; it first fetches the size, and only GET_FILE_SIZE_OK opens the notice.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				// These views exist because showDownloadDialog runs before downloadApk.
				mProgress.setProgress(progress);
				downPercent.setText(progress + "%");
				break;
			case DOWN_OVER:
				// Unregisters before installing; finally clears the flag even if unregister
				// throws.
				if (mNetTypeChangeReceiverIsRegistered) {
					try {
						mContext.unregisterReceiver(mNetTypeChangeReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						mNetTypeChangeReceiverIsRegistered = false;
					}
				}
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				// The install starts only if the chmod exited with status 0.
				if (grantReadPermission(downloadedApk))
					installApk();
				break;
			case UPDATE_DIALOG:
				getUpdateFileSize();
				break;
			case SHOW_SERVICE_STOPED:
				// Built once and reused on later messages.
				if (stopedServiceDialog == null)
					stopedServiceDialog = new AlertDialog.Builder(mContext)
							.setMessage("当前版本不再提供服务，请使用新版本。")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.cancel();
									finishDialog();
								}
							}).setOnKeyListener(new DialogInterface.OnKeyListener() {
								@Override
								public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
									if (KeyEvent.KEYCODE_BACK == keyCode) {
										// The first back event after the notice dialog set the
										// skip flag is swallowed; a later one closes the parent
										// activity.
										if (!skipStoppedDialogBack) {
											skipNoticeDialogBack = true;
											dialog.cancel();
											finishDialog();
										} else {
											skipStoppedDialogBack = false;
										}
									}
									return false;
								}
							}).create();
				else
					stopedServiceDialog.setMessage("当前版本不再提供服务，请使用新版本。");
				stopedServiceDialog.show();
				break;
			case CONNECT_ERROR:
				// Prevents stacked error dialogs, since the receiver and the download thread can
				// both send CONNECT_ERROR.
				if (connectErrorDialog == null || !connectErrorDialog.isShowing()){
					showNetConnectErrorDialog();
				}
				break;
			case NEWEST_VERSION:
				Toast.makeText(mContext, "没有发现更新", Toast.LENGTH_SHORT).show();
				break;
			case GET_FILE_SIZE_OK:
				showNoticeDialog();
			}
		}
	};

	// 检查Server version 信息
	private void checkVersion() {
		try {
			// Installed versionCode against the server's inner ID: installed 12 and server 12
			// gives null, server 13 keeps the version.
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			version = PackageUtil.getServerVersion(0, mContext.getApplicationContext());
			if (version != null) {
				if (info.versionCode >= version.VersionInnerID) {
					version = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示更新程序对话框，供主程序调用
	private void showNoticeDialog() {
		// Two fixed decimals with optional integer digits: 5.236 becomes 5.24, and 0.5 becomes
		// .50.
		DecimalFormat df2 = new DecimalFormat("###.00");
		String msgStr = "检测到新版本，文件大小为：" + df2.format(apkLength) + " MB\n";
		msgStr += version.Description;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// Warns about data charges when the active network is not Wi‑Fi.
		if (!isWIFIConnect(mContext.getApplicationContext())) {
			builder.setTitle("提示 (非wifi环境，更新可能产生流量费用！)");
		} else {
			builder.setTitle("提示");
		}
		builder.setMessage(msgStr);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					// For a required update, back records the prompt, dismisses and shows the
					// service-stopped dialog, whose OK closes the parent activity.
					if (isNecessary) {
						if (!skipNoticeDialogBack) {
							skipStoppedDialogBack = true; // 避免重复弹出
							dialog.dismiss();
							saveUpdateAlertDate(mContext.getApplicationContext(), version.VersionInnerID);
							mHandler.sendEmptyMessage(SHOW_SERVICE_STOPED);
						} else {
							skipNoticeDialogBack = false;
						}
					}
				}
				return false;
			}
		});
		builder.setPositiveButton("立即更新，走你！", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The download dialog must be shown before downloadApk so the progress views exist
				// for the first DOWN_UPDATE.
				dialog.dismiss();
				// 显示下载对话框
				showDownloadDialog();
				downloadApk();
			}
		});
		// Only optional updates get a later button; it saves the time and version so the next
		// automatic check waits out the interval.
		if (!isNecessary) {
			builder.setNegativeButton("等会儿再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					saveUpdateAlertDate(mContext.getApplicationContext(), version.VersionInnerID);
					if (isNecessary) {
						mHandler.sendEmptyMessage(SHOW_SERVICE_STOPED);
					}
				}
			});
		}
		noticeDialog = builder.create();
		noticeDialog.show(); // 提醒用户更新
	}

	/**
	 * 更新对话框
	 */
	private void showDownloadDialog() {
		// Back or cancel does not stop the transfer; it sets isPause and asks for confirmation
		// while the connection stays open.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");

		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);

		downPercent = (TextView) v.findViewById(R.id.down_percent);

		builder.setView(v);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					if (!skipDownloadDialogBack) {
						skipCancelDialogBack = true;
						dialog.dismiss();
						isPause = true;
						showCancelDownloadDialog();
					} else {
						skipDownloadDialogBack = false;
					}
				}
				return false;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isPause = true;
				showCancelDownloadDialog();
			}
		});
		// Kept so the cancel dialog's continue button can reshow this same dialog and its progress
		// views.
		downloadDialog = builder.create();
		downloadDialog.show();
	}

	/**
	 * 下载完成提示框
	 */
	private void showDownloadCompleteDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("温馨提醒！");
		builder.setMessage("当前版本已不提供服务，请完成更新！");
		// Reacts to any key, not only back, by closing the dialog and the parent activity.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int arg1, KeyEvent arg2) {
				dialog.dismiss();
				finishDialog();
				return false;
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finishDialog();
			}
		});
		completeDialog = builder.create();
		// A failure to show is only logged.
		try {
			completeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消下载提示框
	 */
	private void showCancelDownloadDialog() {
		// Shows the current progress, for example 37 becomes a prompt saying 37% is done.
		String msgStr = "已经升级" + String.valueOf(progress) + "%了，确定取消吗？";
		if (isNecessary) {
			msgStr += "\n\n当前版本不再提供服务，取消升级将会导致程序无法正常使用！";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage(msgStr);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					if (!skipCancelDialogBack) {
						skipDownloadDialogBack = true;
						dialog.dismiss();
						isPause = false;
						downloadDialog.show();
					} else {
						skipCancelDialogBack = false;
					}
				}
				return false;
			}
		});
		builder.setPositiveButton("停止", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Works even while paused: continue in the do-while jumps to the condition, which
				// sees the flag and exits the loop.
				interceptFlag = true;
				// A required update cannot be skipped, so stopping also closes the parent
				// activity; an optional one only stops.
				if (isNecessary) {
					if (mNetTypeChangeReceiverIsRegistered) {
						mContext.unregisterReceiver(mNetTypeChangeReceiver);
						mNetTypeChangeReceiverIsRegistered = false;
					}
					finishDialog();
				}
			}
		});
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The paused loop notices within its one-second wait and resumes reading.
				isPause = false;
				downloadDialog.show();
			}
		});
		cancelDownloadDialog = builder.create();
		cancelDownloadDialog.show();
	}

	/**
	 * 网络连接错误
	 */
	private void showNetConnectErrorDialog() {
		// For a required update, dismissing by either route closes the parent activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("网络错误");
		builder.setMessage("网络连接错误，请检查网络环境！");
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					dialog.dismiss();
					if (isNecessary) {
						if (mNetTypeChangeReceiverIsRegistered) {
							mContext.unregisterReceiver(mNetTypeChangeReceiver);
							mNetTypeChangeReceiverIsRegistered = false;
						}
						finishDialog();
					}
				}
				return false;
			}
		});
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (isNecessary) {
					if (mNetTypeChangeReceiverIsRegistered) {
						mContext.unregisterReceiver(mNetTypeChangeReceiver);
						mNetTypeChangeReceiverIsRegistered = false;
					}
					finishDialog();
				}
			}
		});
		connectErrorDialog = builder.create();
		connectErrorDialog.show();
	}

	/**
	 * 下载APK
	 */
	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		// The starting network type is captured before the receiver is registered, so the first
		// broadcast compares against it.
		downloadNetType = getCurrentNetType(mContext);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mContext.registerReceiver(mNetTypeChangeReceiver, intentFilter);
		downLoadThread.start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			HttpClient client = new DefaultHttpClient();
			FileOutputStream fos = null;
			try {
				// Connect timeout 5 s, read timeout 600000 ms, which is 10 minutes.
				client.getParams().setParameter("http.connection.timeout", 5000).setParameter("http.socket.timeout", 600000);
				HttpGet httpget = new HttpGet(apkUrl);
				HttpResponse response = client.execute(httpget);
				// 返回值不为200时异常
				if (HttpStatus.SC_OK != response.getStatusLine().getStatusCode()) {
					mHandler.sendEmptyMessage(CONNECT_ERROR);
					return;
				}
				// Total size used as the progress denominator.
				int length = (int) response.getEntity().getContentLength();
				InputStream is = response.getEntity().getContent();
				// mkdir creates only the last directory level.
				File file = new File(savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				downloadedApk = new File(apkPath);
				fos = new FileOutputStream(downloadedApk);
				int count = 0;
				byte[] buf = new byte[1024];
				// While paused, waits up to 1 s on this runnable's monitor, then re-checks.
				do {
					if (isPause) {
						synchronized (this) {
							try {
								wait(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						continue;
					}
					int numread = is.read(buf);
					// Progress is a percentage of the total: 500,000 of 2,000,000 bytes gives 25.
					// A DOWN_UPDATE is sent for each 1 KB read.
					count += numread;
					// 计算进度条位置
					progress = (int) (((float) count / length) * 100);
					// 更新进度
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at the end of the stream, which triggers the install path.
					if (numread <= 0) {
						// 下载完成
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				System.out.println("downloading......,MalformedURLException");
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				mHandler.sendEmptyMessage(CONNECT_ERROR);
				e.printStackTrace();
			} catch (IOException e) {
				System.out.println("downloading......,IOException ");
				mHandler.sendEmptyMessage(CONNECT_ERROR);
				if (downloadDialog != null && downloadDialog.isShowing()) {
					downloadDialog.dismiss();
				}
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// 关闭连接及其输入流
				client.getConnectionManager().shutdown();
				// 在UI线程注销，与DOWN_OVER及对话框中的注销不会同时进行
				mHandler.post(new Runnable() {
					public void run() {
						// The flag check lets whichever unregister path runs first do the work
						// while the others skip.
						if (mNetTypeChangeReceiverIsRegistered) {
							mContext.unregisterReceiver(mNetTypeChangeReceiver);
							mNetTypeChangeReceiverIsRegistered = false;
						}
					}
				});
			}
		}
	};

	/**
	 * 检测用户权限，并给安装包授权，否则安装不了
	 *
	 * @param file
	 *            安装包文件
	 */
	private boolean grantReadPermission(File file) {
		// Runs chmod 644 in a child process and waits for it. It returns true only for exit status
		// 0, and false if the file is missing or the command fails, so the installer process can
		// read a file in this app's private directory.
		boolean isSecced = false;
		if (file.exists()) {
			try {
				String command = "chmod 644 " + file;
				Runtime runtime = Runtime.getRuntime();
				Process p = runtime.exec(command);
				int status = p.waitFor();
				if (status == 0) {
					isSecced = true;
				} else {
					isSecced = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isSecced;
	}

	/**
	 * 安装APK
	 */
	private void installApk() {
		File apkfile = new File(apkPath);
		if (!apkfile.exists()) {
			System.out.println("update apk......,apk file is not exists");
			return;
		}
		// An archive whose package name differs from this app is deleted and not installed.
		if (!isOwnPackage(apkfile)) {
			System.out.println("update apk......,apk package does not match");
			apkfile.delete();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file URI with the package MIME type opens the system installer.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		try {
			mContext.startActivity(i);
			// Once the installer starts, the parent activity closes with the quit result.
			if (MAIN_ACTIVITY == contextCode) {
				MainActivity mMainActivity = (MainActivity) mContext;
				mMainActivity.setResult(AppGlobalClass.RESULTCODE_QUIT_SYSTEM);
				mMainActivity.finish();
			} else if (SETTING_ACTIVITY == contextCode) {
				SettingActivity mSettingActivity = (SettingActivity) mContext;
				mSettingActivity.setResult(AppGlobalClass.RESULTCODE_QUIT_SYSTEM);
				mSettingActivity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断安装包是否为本应用的包
	 */
	private boolean isOwnPackage(File file) {
		// getPackageArchiveInfo returns null for an unparsable file, which counts as not ours.
		PackageInfo archiveInfo = mContext.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), 0);
		return archiveInfo != null && mContext.getPackageName().equals(archiveInfo.packageName);
	}

	/**
	 * 删除更新包
	 */
	private void deleteApk() {
		File delFile = new File(apkPath);
		if (delFile.exists()) {
			Log.i("PATH", delFile.getAbsolutePath());
			delFile.delete();
		}
	}

	/**
	 * 获取更新文件大小
	 */
	private void getUpdateFileSize() {
		// Sends a full GET but reads only the Content-Length, then shuts down the connection
		// without reading the body. 5,242,880 bytes gives 5.0 MB. Errors are only logged, so the
		// notice dialog never appears.
		Runnable r = new Runnable() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(apkUrl);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					double len = entity.getContentLength();
					apkLength = len / 1024 / 1024;
					mHandler.sendEmptyMessage(GET_FILE_SIZE_OK);

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					client.getConnectionManager().shutdown();
				}
			}
		};
		new Thread(r).start();
	}

	/**
	 * 判断是否为wifi环境
	 * 
	 * @param context
	 * @return 当前网络是否为wifi
	 */
	public static boolean isWIFIConnect(Context context) {

		// No active network counts as not Wi‑Fi.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		boolean isWifi;
		if ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
			isWifi = true;
		} else {
			isWifi = false;
		}
		return isWifi;

	}

	/**
	 * Returns a ConnectivityManager type constant, or -1 with no active network.
	 */
	private int getCurrentNetType(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// 无可用网络时返回-1
		if (activeNetInfo == null) {
			return -1;
		}
		return activeNetInfo.getType();

	}

	/**
	 * On each connectivity broadcast, a lost connection, a prior stop or a network type different
	 * from the starting one sends CONNECT_ERROR and hides the download dialog.
	 */
	private BroadcastReceiver mNetTypeChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mNetTypeChangeReceiverIsRegistered = true;
			String action = intent.getAction();
			System.out.println("mNetTypeChangeReceiver。。。。。。。。。。  " + mNetTypeChangeReceiverIsRegistered);
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				boolean isBreak = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
				if (isBreak) {
					System.out.println("BroadcastReceiver: net was broken");
					mHandler.sendEmptyMessage(CONNECT_ERROR);
					if (downloadDialog != null && downloadDialog.isShowing()) {
						downloadDialog.dismiss();
					}
				} else {
					if (interceptFlag) {
						System.out.println("BroadcastReceiver: download stoped");
						mHandler.sendEmptyMessage(CONNECT_ERROR);
						if (downloadDialog != null && downloadDialog.isShowing()) {
							downloadDialog.dismiss();
						}
					}
					// Starting on Wi‑Fi and moving to mobile data gives differing types and an
					// error; reconnecting to the same type does not.
					if (downloadNetType != getCurrentNetType(context)) {
						System.out.println("BroadcastReceiver: net type changed");
						mHandler.sendEmptyMessage(CONNECT_ERROR);
						if (downloadDialog != null && downloadDialog.isShowing()) {
							downloadDialog.dismiss();
						}
					}
				}
			}
		}
	};

	/**
	 * Closes the parent activity with the quit result; mContext must be the activity that
	 * contextCode names, or the cast fails.
	 */
	private void finishDialog() {
		switch (contextCode) {
		case MAIN_ACTIVITY:
			MainActivity mMainActivity = (MainActivity) mContext;
			mMainActivity.setResult(AppGlobalClass.RESULTCODE_QUIT_SYSTEM);
			mMainActivity.finish();
			break;
		case SETTING_ACTIVITY:
			SettingActivity mSettingActivity = (SettingActivity) mContext;
			mSettingActivity.setResult(AppGlobalClass.RESULTCODE_QUIT_SYSTEM);
			mSettingActivity.finish();
			break;
		default:
			Log.d("Update", "参数错误！");
			break;
		}
	}

	/**
	 * 获取上一次提醒时间
	 * 
	 * @param context
	 * @return
	 */
	public static String getLastUpdateAlertDate(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		// Empty when nothing has been saved yet.
		String date = sharedPreferences.getString("updateAlertDate", "");
		return date;
	}

	/**
	 * 获取上一次提醒版本号
	 * 
	 * @param context
	 * @return
	 */
	public static int getLastUpdateVersionCode(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		// 0 when nothing has been saved, so any positive server version counts as new.
		int code = sharedPreferences.getInt("newVersion", 0);
		return code;
	}

	/**
	 * 保存提醒时间
	 * 
	 * @param context
	 * @param newVersion
	 */
	public static void saveUpdateAlertDate(Context context, int newVersion) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saves the current time in the format that checkUpdateInfo parses, together with the
		// version; commit writes synchronously.
		editor.putString("updateAlertDate", TimeUtil.formatDatetime(TimeUtil.getNowTimestamp()));
		editor.putInt("newVersion", newVersion);
		editor.commit();

	}

}
