/*
 * Reads a device code from the camera and hands it to AddSheBeiActivity. Surface callbacks open
 * the camera, start the preview with a frame callback and an auto-focus loop, and release the
 * camera again. While no decode is running, each preview frame is cropped to the finder rectangle
 * and decoded off the main thread by an AsyncDecode, which shares the one ImageScanner under a
 * lock. A non-empty result beeps, opens the add screen with the code and finishes this one;
 * onDestroy cancels the decode and destroys the scanner under the same lock.
 */
package com.dorritor.pharmacy.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.FinderView;
import com.dorritor.pharmacy.util.SoundUtils;
import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.Symbol;

/**
 * Scans a device's SN code from the camera preview, then opens AddSheBeiActivity with it under
 * "DeviceSN" and the "type" it was given (btn_login opens it with no SN, for typing it in). The
 * add screen's result goes back to whoever started this screen.
 */
public class RefundSheBeiActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    private ImageButton ib_left;
    private Button btn_login;
    private SurfaceView surface_view;
    private FinderView finder_view;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private ImageScanner scanner;
    private AsyncDecode asyncDecode;
    private Handler autoFocusHandler;
    private SoundUtils soundUtils;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        exitCode = 2;
        TV_CENTER = "扫码添加设备";
        // type may be null when the starter gave none; it is passed on unchanged to the add
        // screen.
        type = getIntent().getStringExtra("type");
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_login = findViewById(R.id.btn_login);
        btn_login.setVisibility(View.VISIBLE);
        btn_login.setText("手动输入");
        btn_login.setOnClickListener(this);
        surface_view = findViewById(R.id.surface_view);
        finder_view = findViewById(R.id.finder_view);
        mHolder = surface_view.getHolder();
        mHolder.addCallback(this);
        scanner = new ImageScanner();
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 0);
        scanner.setConfig(0, 513, 0);
        scanner.setConfig(57, 0, 0);
        autoFocusHandler = new Handler();
        // An idle AsyncDecode created here makes isStoped() true, so the first preview frame
        // starts a decode and onDestroy never cancels a null task.
        asyncDecode = new AsyncDecode();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.btn_login:
                openAddScreen("");
                break;
        }
    }

    private void openAddScreen(String sn) {
        Intent intent = new Intent(mContext, AddSheBeiActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("DeviceSN", sn);
        // Forwarding works with startActivity, not startActivityForResult, together with the
        // finish right after, so the add screen takes this screen's place as the one that answers
        // the original caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames that arrive while a decode runs are dropped, so at most one decode is in
            // flight. The next free frame starts a fresh task because an AsyncTask runs only once.
            if (asyncDecode.isStoped()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                Image image = new Image(size.width, size.height, "Y800");
                Rect rect = finder_view.getScanImageRect(size.height, size.width);
                image.setCrop(rect.top, rect.left, rect.height(), rect.width());
                image.setData(data);
                asyncDecode = new AsyncDecode();
                asyncDecode.execute(image);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Each focus result, whether it succeeded or not, schedules another focus one second
            // later, which keeps the camera refocusing for as long as it is open.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            // The camera may have been released between posting and running, so a null camera ends
            // the loop.
            if (null != mCamera) {
                mCamera.autoFocus(autoFocusCallback);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Built only once, so coming back to the screen does not load the beep again; onDestroy
        // releases it.
        if (soundUtils == null) {
            soundUtils = new SoundUtils(this, 2);
            soundUtils.putSound(0, R.raw.beep);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running decode is cancelled, and the scanner is destroyed once its scan has ended.
        asyncDecode.cancel(false);
        synchronized (scanner) {
            scanner.destroy();
        }
        if (soundUtils != null) {
            soundUtils.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // If opening fails, for example when there is no camera or another app holds it,
            // mCamera stays null and surfaceChanged returns at once, leaving the screen without a
            // preview.
            mCamera = Camera.open();
        } catch (Exception e) {
            Log.d("DBG", "surfaceCreated: " + e.getMessage());
            mCamera = null;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null || mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mCamera) {
            // The frame callback is cleared before release, so no frame arrives for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private class AsyncDecode extends AsyncTask<Image, Void, String> {
        /**
         * Starts true, so a new task that has not been executed counts as idle; it turns false
         * while decoding and goes back to true only when nothing was found.
         */
        private boolean stoped = true;

        @Override
        protected void onPreExecute() {
            stoped = false;
        }

        @Override
        protected String doInBackground(Image... params) {
            stoped = false;
            StringBuilder result = new StringBuilder();
            synchronized (scanner) {
                // A decode cancelled by onDestroy leaves the destroyed scanner alone.
                if (isCancelled()) {
                    return "";
                }
                // A non-zero count means at least one symbol was found. All results are joined, so
                // two codes in one frame give one concatenated string.
                if (scanner.scanImage(params[0]) != 0) {
                    if (soundUtils != null) {
                        soundUtils.playSound(0, 0);
                    }
                    for (Symbol sym : scanner.getResults()) {
                        result.append(sym.getResult());
                    }
                }
            }
            return result.toString();
        }

        @Override
        protected void onPostExecute(String sn) {
            // After a hit, stoped stays false, so no further frame is decoded while the add screen
            // opens and this one finishes.
            stoped = sn.isEmpty();
            if (!sn.isEmpty()) {
                openAddScreen(sn);
            }
        }

        boolean isStoped() {
            return stoped;
        }
    }
}
