/*
 * Drives an in-app update: callUpdate either downloads an APK into the app's files directory and
 * hands it to the system installer, or shows a dialog that leads to the URL. On the APK path a
 * worker thread reads the remote size, a yes/no dialog on the UI thread asks to proceed,
 * downloadFile streams the body on another thread while a progress dialog counts bytes, and update
 * launches the install intent. The activity, URL, force flag, callback and type sit in static
 * fields, so each callUpdate or getInstance(activity) replaces what later dialogs and threads use.
 */
package com.almevia.base.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.almevia.base.callback.MyCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdateUtil {
    private static final String sFileName = "/game.apk";
    private static AppUpdateUtil sInstance;
    private ProgressDialog mProgressBar;
    /**
     * Used by every dialog, intent and path lookup; replaced on each getInstance(activity) call,
     * even when the instance already exists.
     */
    private static Activity mActivity;
    private static String mUrl;
    /**
     * A value above zero makes the cancel choice of the yes/no dialog finish the activity and exit
     * the process.
     */
    private static int mForceUpdate;
    private static MyCallback mCallback;
    private static String mType;
    private static final String sYesText = "确定";
    private static final String sNoText = "取消";
    private static final String sTitle = "发现新版本";
    private static final String sOpenUrlContent = "点击确定前往下载更新";
    /**
     * The first %s takes the size text from getAppSize, the second the network label from
     * getWifiState, in that order.
     */
    private static final String sContent = "新版本大小:%s，当前为%s环境，是否更新?";
    private static final String sDownloadTitle = "下载新版本";
    private static final String sDownloadContent = "请稍候，正在努力下载中...";
    private static final String sDownloadFailTitle = "下载失败";
    private static final String sDownloadFailContent = "请检查你的网络~";

    private AppUpdateUtil(Activity activity) {
        mActivity = activity;
        mProgressBar = null;
        // 放宽当前线程的严格模式限制
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            // permitAll lifts every StrictMode check for the thread that builds the instance, so
            // disk or network work on that thread is not flagged.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        sInstance = this;
    }

    public static AppUpdateUtil getInstance() {
        return sInstance;
    }

    /**
     * Stores the given activity every time, but creates the singleton only on the first call;
     * getInstance() returns null until this has run once.
     */
    public static AppUpdateUtil getInstance(Activity activity) {
        mActivity = activity;
        if (sInstance == null) {
            sInstance = new AppUpdateUtil(activity);
        }
        return sInstance;
    }

    /**
     * Deletes any earlier download and stores the arguments, then branches on type, which must not
     * be null: "app" or "apk" moves the size lookup and prompt off the calling thread because
     * getAppSize opens a connection; any other type shows a one-button dialog.
     */
    public void callUpdate(String url, String type, String desc, int forceUpdate, MyCallback callback) {
        delDownloadFile();
        mUrl = url;
        mForceUpdate = forceUpdate;
        mCallback = callback;
        mType = type;

        if (mType.equals("app") || mType.equals("apk")) {
            new Thread() {
                @Override
                public void run() {
                    downLoadApp();
                }
            }.start();

        } else if (mCallback == null){
            // With no callback, confirming opens the URL and finishes the current activity.
            showAlert(sTitle, sOpenUrlContent, sYesText, new MyCallback() {
                @Override
                public void onCallback(String result) {
                    openUrl(mUrl);
                    mActivity.finish();
                }
            });
        } else {
            // With a callback, confirming only notifies it; opening the URL is left to the caller.
            showAlert(sTitle, sOpenUrlContent, sYesText, mCallback);
        }
    }

    private static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }

    /**
     * Runs on the worker thread from callUpdate, so the network size lookup finishes before the
     * dialog is posted; cancel reports "cancel" to the stored callback, confirm starts
     * downloadFile.
     */
    private void downLoadApp() {
        showAlertYesNo(sTitle, String.format(sContent, getAppSize(mUrl), getWifiState(mActivity)), sNoText, sYesText, new MyCallback() {
            @Override
            public void onCallback(String result) {
                if (mCallback != null) {
                    mCallback.onCallback("cancel");
                }
            }
        }, new MyCallback() {
            @Override
            public void onCallback(String result) {
                downloadFile();
            }
        });
    }

    /**
     * Gives "no" with no active network, "wifi" on Wi-Fi and "4G/5G" for every other connection
     * type; the label only fills the prompt text.
     */
    private String getWifiState(Activity activity) {
        String isWifi = "no";
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = connectivityManager.getActiveNetworkInfo();
        if (networkinfo != null) {
            int type = networkinfo.getType();
            isWifi = type == ConnectivityManager.TYPE_WIFI ? "wifi" : "4G/5G";
        }
        return isWifi;
    }

    /**
     * A missing file is skipped and the result of delete is ignored.
     */
    public void delDownloadFile() {
        String filePath = getFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Opens a connection only to read Content-Length and formats it in binary units: 512 gives
     * "512B", 5242880 gives "5.00MB" (5242880 / 1048576). A malformed URL shows an error dialog
     * and an I/O error is logged; both then return "unknown".
     */
    private static String getAppSize(String url) {
        String size = null;
        try {
            URL u = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            int filesize = conn.getContentLength();
            conn.disconnect();
            if (filesize < 1024)
                return filesize + "B";
            else if (filesize < 1048576)
                return String.format("%.2fKB", filesize / 1024.0);
            else if (filesize < 1073741824)
                size = String.format("%.2fMB", filesize / 1048576.0);
            return size;
        } catch (MalformedURLException e) {
            showAlert("Error", e.getMessage(), "OK", null);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "unknown";
    }

    /**
     * Posts a non-cancelable dialog to the UI thread, so any thread may call it. The positive
     * button carries noText and runs noCallback, then with mForceUpdate above zero ends the
     * activity and process; the negative button carries yesText and runs yesCallback. Both
     * callbacks must be non-null.
     */
    private void showAlertYesNo(final String title, final String msg, final String noText, final String yesText, final MyCallback noCallback, final MyCallback yesCallback) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setCancelable(false)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(noText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            noCallback.onCallback(null);
                            if (mForceUpdate > 0) {
                                mActivity.finish();
                                System.exit(0);
                            }
                        }
                    })
                    .setNegativeButton(yesText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            yesCallback.onCallback(null);
                        }
                    }).create().show();
            }
        });
    }

    private static void showAlert(final String title, final String msg, final String buttonText, final MyCallback callback) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(title).setMessage(msg).setCancelable(false)
                    .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (callback != null) {
                                callback.onCallback(null);
                            }
                        }
                    }).create().show();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void showProgressBar() {
        if (mProgressBar == null) {
            mProgressBar = new ProgressDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mProgressBar.setTitle(sDownloadTitle);
            mProgressBar.setMessage(sDownloadContent);
            mProgressBar.setIndeterminate(false);
            mProgressBar.setCancelable(false);
            mProgressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressBar.show();
        }
    }

    private void hideProgressBar() {
        mProgressBar.cancel();
    }

    /**
     * The same private files-directory path serves delete, download and install.
     */
    private String getFilePath() {
        String file = mActivity.getFilesDir().getAbsolutePath();
        return file + sFileName;
    }

    /**
     * 功能：根据传入的新版本 URL 路径进行新版本的下载。
     */
    @SuppressWarnings("deprecation")
    private void downloadFile() {
        showProgressBar();

        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(mUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("GET");
                    // A connect or read taking over 60 s raises an IOException and takes the
                    // failure branch.
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(60000);
                    long filesize = conn.getContentLength();
                    InputStream is = conn.getInputStream(); // 维护一个输入流。
                    FileOutputStream fos = null;
                    long downloadedSize = 0; // 已下载大小。
                    if (is != null) {
                        String filePath = getFilePath();
                        File file = new File(filePath);
                        fos = new FileOutputStream(file); // 文件输出流。
                        // The bar counts bytes while the label shows megabytes: 1048576 of 3145728
                        // bytes reads "1.00M/3.00M".
                        mProgressBar.setMax((int)filesize);
                        float sizeM = filesize * 1.0f / (1024f * 1024f);
                        byte[] buf = new byte[2048];
                        int ch = -1;
                        while ((ch = is.read(buf)) != -1) {
                            fos.write(buf, 0, ch);
                            mProgressBar.incrementProgressBy(ch);
                            downloadedSize += ch;
                            mProgressBar.setProgressNumberFormat(String.format("%.2fM/%.2fM", downloadedSize * 1.0f / (1024f * 1024f), sizeM));
                        }
                    }
                    fos.flush();

                    if (fos != null) {
                        fos.close();
                    }

                    // Fewer bytes than Content-Length close the progress dialog and show the
                    // failure alert instead of the installer.
                    if (downloadedSize >= filesize) {
                        update();
                    } else {
                        mProgressBar.cancel();
                        showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                    mProgressBar.cancel();
                    showAlert(sDownloadFailTitle, sDownloadFailContent, sYesText, null);
                    try {
                        conn.connect();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Makes the APK world-readable with a shell chmod, then starts an ACTION_VIEW intent with the
     * package-archive MIME type. From N the file goes through FileProvider with authority
     * "<package>.fileprovider", which must be declared or getUriForFile throws; earlier versions
     * use a file URI. Any exception is only logged and leaves the progress dialog open.
     */
    private void update() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String cmd = "chmod 777 " + getFilePath();
                    Runtime.getRuntime().exec(cmd);
                    Intent intent = new Intent();
                    // 执行动作
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri imageFileUri = FileProvider.getUriForFile(mActivity,GetPackageName() + ".fileprovider", new File(getFilePath()));
                        Log.d("包更", imageFileUri.toString());
                        intent.setDataAndType(imageFileUri,"application/vnd.android.package-archive");
                        // Below O the condition is true, so on N and N_MR1 the request always
                        // runs; from O it runs only while the app may not install packages. The
                        // intent starts either way.
                        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O?
                                !mActivity.getPackageManager().canRequestPackageInstalls():true)) {
                            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 6666);
                        }
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(getFilePath())), "application/vnd.android.package-archive");
                    }
                    mActivity.startActivity(intent);
                    mProgressBar.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Any lookup failure or empty name returns an empty string, which makes the FileProvider
     * authority just ".fileprovider".
     */
    private String GetPackageName() {
        String packageName="";
        try {
            PackageManager pm = mActivity.getBaseContext().getPackageManager();
            PackageInfo pinfo =pm.getPackageInfo(mActivity.getBaseContext().getPackageName(),0);
            packageName = pinfo.packageName;
            if (packageName != null && packageName.length() > 0) {
                return packageName;
            } else {
                return "";
            }
        } catch (Exception ex) {
        }
        return packageName;
    }
}
