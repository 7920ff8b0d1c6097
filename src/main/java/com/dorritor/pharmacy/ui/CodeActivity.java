/*
 * Scans barcodes from the camera preview with the Sunmi ImageScanner and returns the decoded text
 * to the caller. The surface callbacks open the camera, start the preview with a frame callback
 * and autofocus, and release the camera when the surface goes away. Each preview frame that
 * arrives while no decode is running is cropped to the finder view's area and decoded in a fresh
 * AsyncDecode, so only one decode runs at a time and other frames are dropped. A non-empty result
 * is returned with result code 3 under "result", and the activity finishes. The background decode
 * and onDestroy take turns on the scanner by synchronizing on it.
 */
package com.dorritor.pharmacy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.FinderView;
import com.dorritor.pharmacy.util.SoundUtils;
import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.Symbol;

public class CodeActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Vibration length in milliseconds, used only when vibrate is true.
     */
    private static final long VIBRATE_DURATION = 200L;
    private ImageButton ib_left;
    private SurfaceView surface_view;
    private FinderView finder_view;

    private boolean vibrate;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private Handler autoFocusHandler;

    private ImageScanner scanner;
    /**
     * Counts frames in which the scanner found a code; it is incremented on the background thread.
     */
    public int decode_count = 0;

    /**
     * Replaced for every decoded frame; its stoped flag decides whether a new frame may start a
     * decode.
     */
    private AsyncDecode asyncDecode;

    SoundUtils soundUtils ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        TV_CENTER = "扫码";
        ib_left = findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running decode is cancelled, and the scanner is destroyed once its scan has ended.
        asyncDecode.cancel(false);
        if (scanner != null) {
            // Holding the scanner's lock keeps destroy from running in the middle of scanImage on
            // the background thread.
            synchronized (scanner) {
                scanner.destroy();
            }
        }
        if (soundUtils != null) {
            soundUtils.release();
        }


    }

    private void init() {
        surface_view = findViewById(R.id.surface_view);
        finder_view = findViewById(R.id.finder_view);
        mHolder = surface_view.getHolder();
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);
        scanner = new ImageScanner();
        // 扫描器配置
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 0);
        scanner.setConfig(0, 513, 0);
        scanner.setConfig(57, 0, 0);

        autoFocusHandler = new Handler();
        // This first task is never executed; its stoped flag starts true, so the first frame is
        // let through, and onDestroy has an instance to cancel even if no frame arrived.
        asyncDecode = new AsyncDecode();
        decode_count = 0;

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mHolder.getSurface() == null) {
            return;
        }

        // Stopping a preview that is not running may throw, so errors here are ignored before the
        // preview is restarted.
        try {
            mCamera.stopPreview();
        } catch (Exception e) {

        }
        // If Camera.open failed, mCamera is null and the resulting exception is caught and logged
        // here.
        try {
            // Rotates only the on-screen preview for portrait; frames handed to the preview
            // callback keep the sensor's landscape layout.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Starts the autofocus loop that autoFocusCallback and doAutoFocus keep going.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the first back-facing camera; on failure mCamera is left null.
            mCamera = Camera.open();
        } catch (Exception e) {
            Log.d("DBG", "surfaceCreated: " + e.getMessage());
            mCamera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mCamera) {
            // The callback is cleared first so no frame is delivered to a camera that is being
            // released.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // Frames that arrive while a decode is running are dropped.
            if (asyncDecode.isStoped()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                // The frame is described to the scanner as an 8-bit grey image of the preview
                // size.
                Image image = new Image(size.width, size.height, "Y800");
                // 预览画面为横向，宽高互换后取扫描框区域
                Rect rect = finder_view.getScanImageRect(size.height, size.width);
                image.setCrop(rect.top, rect.left, rect.height(), rect.width());
                image.setData(data);
                // A new task is created each time because an AsyncTask instance can be executed
                // only once.
                asyncDecode = new AsyncDecode();
                asyncDecode.execute(image);
            }

        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Schedules the next focus 1000 ms after each one completes, which keeps focus running
            // continuously.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            // Ends the focus loop once surfaceDestroyed has released and nulled the camera.
            if (null == mCamera || null == autoFocusCallback) {
                return;
            }
            mCamera.autoFocus(autoFocusCallback);
        }
    };

    private class AsyncDecode extends AsyncTask<Image, Void, Void> {
        private boolean stoped = true;
        /**
         * Stays empty when nothing was decoded, and only a non-empty value ends the activity.
         */
        private String result ="";

        public boolean isStoped() {
            return stoped;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The busy flag is set here on the UI thread when execute is called and cleared in
            // onPostExecute on the UI thread.
            stoped = false;
        }

        @Override
        protected Void doInBackground(Image... params) {
            StringBuilder sb = new StringBuilder();
            Image barcode = params[0];
            long start = System.currentTimeMillis();
            synchronized (scanner) {
                // A decode cancelled by onDestroy leaves the destroyed scanner alone.
                if (isCancelled()) {
                    return null;
                }
                int r = scanner.scanImage(barcode);
                long time = System.currentTimeMillis() - start;
                // A nonzero return is treated as a hit; the beep plays on the background thread.
                if (r != 0) {
                    playBeepSoundAndVibrate();
                    decode_count++;
                    // Every symbol's text is joined with no separator, so codes "123" and "456"
                    // give "123456".
                    for (Symbol sym : scanner.getResults()) {
                        sb.append(sym.getResult());
                    }
                }
            }
            result = sb.toString();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            stoped = true;
            // Returns the text with result code 3 under the "result" extra.
            if (result != null&&!result.equals("")){
                Intent intent = new Intent();
                intent.putExtra("result",result);
                setResult(3,intent);
                finish();
            }
        }
    }

    private void initBeepSound() {
        if (soundUtils == null) {
            // The beep is registered in slot 0, which playBeepSoundAndVibrate plays.
            soundUtils = new SoundUtils(this, 2);
            soundUtils.putSound(0,R.raw.beep);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sound is created only once, however many times the activity resumes, and is released
        // in onDestroy.
        initBeepSound();
        vibrate = false;
    }

    private void playBeepSoundAndVibrate() {
        if (soundUtils != null) {
            soundUtils.playSound(0,0);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
