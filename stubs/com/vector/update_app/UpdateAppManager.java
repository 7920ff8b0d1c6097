// Stand-in for AppUpdate's UpdateAppManager (com.vector.update_app, not served here): asks the
// update URL through the app's HttpManager, lets the callback read the reply, shows the update log
// in a plain dialog and downloads the new apk into the app's cache dir.
package com.vector.update_app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.vector.update_app.listener.ExceptionHandler;
import com.vector.update_app.listener.IUpdateDialogFragmentListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class UpdateAppManager {
    private final Builder builder;
    private UpdateAppBean updateApp;

    private UpdateAppManager(Builder builder) {
        this.builder = builder;
    }

    /** Asks the update URL (GET or POST, with the params) and reports through the callback. */
    public void checkNewApp(final UpdateCallback callback) {
        Map<String, String> params = new HashMap<>(builder.params);
        if (!builder.ignoreDefParams && !params.containsKey("version")) {
            params.put("version", versionName());
        }
        HttpManager.Callback reply = new HttpManager.Callback() {
            @Override
            public void onResponse(String result) {
                callback.onAfter();
                UpdateAppBean bean;
                try {
                    bean = callback.parseJson(result);
                } catch (Exception e) {
                    handle(e);
                    callback.noNewApp(e.toString());
                    return;
                }
                if (bean != null && "Yes".equals(bean.getUpdate())) {
                    updateApp = bean;
                    callback.hasNewApp(bean, UpdateAppManager.this);
                } else {
                    callback.noNewApp("没有新版本");
                }
            }

            @Override
            public void onError(String error) {
                callback.onAfter();
                handle(new IOException(error));
                callback.noNewApp(error);
            }
        };
        callback.onBefore();
        if (builder.post) {
            builder.httpManager.asyncPost(builder.updateUrl, params, reply);
        } else {
            builder.httpManager.asyncGet(builder.updateUrl, params, reply);
        }
    }

    /** Shows the new version's log: "update" downloads the apk, "later" tells the listener. */
    public void showDialogFragment() {
        final Activity activity = builder.activity;
        if (updateApp == null || activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle("是否升级到" + updateApp.getNewVersion() + "版本？")
                .setMessage(updateApp.getUpdateLog())
                .setCancelable(!updateApp.isConstraint())
                .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download();
                    }
                });
        if (builder.topPic != 0) {
            dialog.setIcon(builder.topPic);
        }
        if (!updateApp.isConstraint()) {
            dialog.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (builder.dialogListener != null) {
                        builder.dialogListener.onUpdateNotifyDialogCancel(updateApp);
                    }
                }
            });
        }
        AlertDialog shown = dialog.show();
        if (builder.themeColor != 0) {
            shown.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(builder.themeColor);
        }
    }

    /**
     * This stub downloads in the foreground under a blocking ProgressDialog, whereas the library
     * runs the download in its own service.
     */
    private void download() {
        final Activity activity = builder.activity;
        final ProgressDialog progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(100);
        progress.setCancelable(false);
        progress.setMessage("正在下载" + updateApp.getNewVersion());
        progress.show();
        String name = Uri.parse(updateApp.getApkFileUrl()).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = "app-" + updateApp.getNewVersion() + ".apk";
        }
        builder.httpManager.download(updateApp.getApkFileUrl(), activity.getCacheDir().getAbsolutePath(), name,
                new HttpManager.FileCallback() {
                    @Override
                    public void onProgress(float fraction, long total) {
                        progress.setProgress(Math.round(fraction * 100));
                    }

                    @Override
                    public void onResponse(File file) {
                        progress.dismiss();
                        String md5 = updateApp.getNewMd5();
                        if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(file))) {
                            file.delete();
                            onError("安装包校验失败");
                            return;
                        }
                        // On success this stub only shows a toast with the file's path, whereas
                        // the library goes on to install the downloaded apk.
                        Toast.makeText(activity, "新版本已下载：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError(String error) {
                        progress.dismiss();
                        handle(new IOException(error));
                        Toast.makeText(activity, "下载失败：" + error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void handle(Exception e) {
        if (builder.exceptionHandler != null) {
            builder.exceptionHandler.onException(e);
        }
    }

    private String versionName() {
        try {
            return builder.activity.getPackageManager()
                    .getPackageInfo(builder.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String md5Of(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static class Builder {
        private Activity activity;
        private HttpManager httpManager;
        private String updateUrl;
        private final Map<String, String> params = new HashMap<>();
        private ExceptionHandler exceptionHandler;
        private boolean post;
        private int topPic;
        private int themeColor;
        private IUpdateDialogFragmentListener dialogListener;
        private boolean ignoreDefParams;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHttpManager(HttpManager httpManager) {
            this.httpManager = httpManager;
            return this;
        }

        public Builder setUpdateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder setParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder handleException(ExceptionHandler exceptionHandler) {
            this.exceptionHandler = exceptionHandler;
            return this;
        }

        public Builder setPost(boolean post) {
            this.post = post;
            return this;
        }

        /** The dialog's picture (a drawable or mipmap id). */
        public Builder setTopPic(int topPic) {
            this.topPic = topPic;
            return this;
        }

        /** The colour of the dialog's update button (ARGB). */
        public Builder setThemeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder setUpdateDialogFragmentListener(IUpdateDialogFragmentListener listener) {
            this.dialogListener = listener;
            return this;
        }

        /** false adds the default param "version" (the app's version name) when it is missing. */
        public Builder setIgnoreDefParams(boolean ignoreDefParams) {
            this.ignoreDefParams = ignoreDefParams;
            return this;
        }

        public UpdateAppManager build() {
            if (activity == null || httpManager == null || updateUrl == null) {
                throw new IllegalStateException("activity, httpManager and updateUrl must be set");
            }
            return new UpdateAppManager(this);
        }
    }
}
