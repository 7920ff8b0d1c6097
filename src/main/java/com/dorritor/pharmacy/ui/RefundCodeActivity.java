/*
 * Scans a code from the camera preview and opens the refund screen with the decoded text. The
 * SurfaceHolder callbacks own the camera: surfaceCreated opens it, surfaceChanged starts the
 * rotated preview, frame callback and autofocus, and surfaceDestroyed releases it. For each
 * preview frame, if no decode is running, the frame is cropped to the finder rectangle and handed
 * to a fresh AsyncDecode, and frames that arrive mid-decode are dropped. The scanner is shared
 * between that background decode and onDestroy, and both lock on it. The first non-empty result
 * finishes this screen and starts RefundTuikuanActivity with the text under "number".
 */
package com.dorritor.pharmacy.ui;

import android.content.Context;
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
import android.widget.Button;
import android.widget.ImageButton;

import com.dorritor.pharmacy.BaseActivity;
import com.dorritor.pharmacy.R;
import com.dorritor.pharmacy.util.FinderView;
import com.dorritor.pharmacy.util.SoundUtils;
import com.sunmi.scan.Image;
import com.sunmi.scan.ImageScanner;
import com.sunmi.scan.Symbol;

public class RefundCodeActivity extends BaseActivity implements View.OnClickListener ,SurfaceHolder.Callback{
    private ImageButton ib_left;
    private Button btn_login;

    private SurfaceView surface_view;
    private FinderView finder_view;

    private Camera mCamera;
    private SurfaceHolder mHolder;
    private ImageScanner scanner;

    /**
     * An AsyncTask instance runs only once, so each accepted frame gets a new one. The instance
     * made in init is never executed; it only reports stopped so that the first frame gets
     * through.
     */
    private AsyncDecode asyncDecode;

    private Handler autoFocusHandler;

    /**
     * Incremented on the background decode thread once for each frame that yields a code.
     */
    public int decode_count = 0;
    private static final long VIBRATE_DURATION = 200L;
    private boolean vibrate;
    SoundUtils soundUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        TV_CENTER="退款扫码";
        ib_left= findViewById(R.id.ib_left);
        ib_left.setVisibility(View.VISIBLE);
        ib_left.setOnClickListener(this);
        btn_login= findViewById(R.id.btn_login);
        btn_login.setVisibility(View.VISIBLE);
        btn_login.setOnClickListener(this);
        init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                // Back does not just finish; it starts MainActivity explicitly.
                startActivity(mContext,MainActivity.class,null);
                break;
            case R.id.btn_login:
                // This scan screen is not finished, so it stays on the back stack under
                // RefundNumberActivity.
                startActivity(mContext, RefundNumberActivity.class,null);
                break;
            default:
                break;
        }
    };
    Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            // The preview callback runs on the main thread, as do onPreExecute and onPostExecute,
            // so this flag is read and written on one thread.
            if (asyncDecode.isStoped()) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                // Y800 is 8-bit greyscale, so the scanner reads only the leading luminance plane
                // of the preview buffer.
                Image image = new Image(size.width, size.height, "Y800");

                // Width and height are passed to the finder swapped, matching the 90-degree
                // display rotation set in surfaceChanged, because preview frames keep the camera's
                // own orientation.
                Rect rect = finder_view.getScanImageRect(size.height, size.width);
                image.setCrop(rect.top, rect.left, rect.height(), rect.width());
                byte[] rotatedData = data;
                image.setData(rotatedData);
                asyncDecode = new AsyncDecode();
                asyncDecode.execute(image);
            }
        }
    };

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // Each completed autofocus schedules the next one 1000 ms later, which forms a refocus
            // loop for as long as a camera is open.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    private Runnable doAutoFocus = new Runnable() {
        @Override
        public void run() {
            // Ends the loop once surfaceDestroyed has cleared mCamera, so a pending post never
            // reaches a released camera.
            if (null == mCamera || null == autoFocusCallback) {
                return;
            }
            mCamera.autoFocus(autoFocusCallback);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is released in surfaceDestroyed, so only the decode, the scanner and sounds
        // are freed here. A running decode is cancelled, and the scanner is destroyed once its
        // scan has ended.
        asyncDecode.cancel(false);
        if (scanner != null) {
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
        // This type was required for camera preview on old Android versions and has been ignored
        // since API 11.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mHolder.addCallback(this);

        scanner = new ImageScanner();
        // The scanner's settings are applied once, before any frame can reach it.
        scanner.setConfig(0, 256, 2);
        scanner.setConfig(0, 257, 2);
        scanner.setConfig(0, 512, 0);
        scanner.setConfig(0, 513, 0);
        scanner.setConfig(57, 0, 0);

        autoFocusHandler = new Handler();
        asyncDecode = new AsyncDecode();
        decode_count = 0;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format,
                               int width, int height){
        // Without a surface, the preview has nothing to attach to.
        if (mHolder.getSurface() == null) {
            return;
        }
        try {
            // The preview must be stopped before its display and orientation change. Any exception
            // here is swallowed, including a null mCamera after a failed open.
            mCamera.stopPreview();
        } catch (Exception e) {
        }
        try {
            // Hard code camera surface rotation 90 degs to match Activity view
            // in portrait
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mHolder);
            // Every frame is delivered to previewCallback on the thread that opened the camera,
            // which is the main thread here.
            mCamera.setPreviewCallback(previewCallback);
            mCamera.startPreview();
            // Starts the refocus loop that autoFocusCallback keeps going.
            mCamera.autoFocus(autoFocusCallback);
        } catch (Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder){
        try {
            // On failure mCamera stays null, and the calls in surfaceChanged then throw and are
            // only logged.
            mCamera = Camera.open();
        } catch (Exception e) {
            Log.d("DBG", "surfaceCreated: " + e.getMessage());
            mCamera = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (null != mCamera) {
            // The callback is cleared before release so that no frame is delivered for a released
            // camera.
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    private class AsyncDecode extends AsyncTask<Image, Void, Void> {
        /**
         * True before execute, false from onPreExecute, and true again after onPostExecute. A
         * cancelled task skips onPostExecute and stays false.
         */
        private boolean stoped = true;
        /**
         * An empty string means no code was found in the frame.
         */
        private String str = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stoped = false;
        }

        @Override
        protected Void doInBackground(Image... params) {
            StringBuilder dataBuilder = new StringBuilder();
            Image image = params[0];
            int codeInfo = -1;
            long start = System.currentTimeMillis();
            synchronized (scanner) {
                // A decode cancelled by onDestroy leaves the destroyed scanner alone.
                if (isCancelled()) {
                    return null;
                }
                codeInfo = scanner.scanImage(image);
                long end = System.currentTimeMillis();
                // A nonzero return counts as a hit. If one frame holds several symbols, their
                // texts are joined with no separator.
                if (codeInfo != 0) {
                    // Called from the background thread.
                    playBeepSoundAndVibrate();
                    decode_count++;
                    for (Symbol sym : scanner.getResults()) {
                        dataBuilder.append(sym.getResult());
                    }
                }
            }
            str = dataBuilder.toString();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            stoped = true;
            // Only a non-empty result leaves the screen; for example, one symbol reading R123
            // starts RefundTuikuanActivity with number=R123. An empty result just sets stoped, and
            // the next frame starts a new decode.
            if (str!=null&&!str.equals("")){
                finish();
                Bundle b=new Bundle();
                b.putString("number",str);
                startActivity(mContext, RefundTuikuanActivity.class,b);
            }
        }

        public boolean isStoped(){
            return stoped;
        }
    };

    private void initBeepSound(){
        if(soundUtils == null){
            // Created once across resumes, with the beep loaded under id 0, and released in
            // onDestroy.
            soundUtils = new SoundUtils(this, 2);
            soundUtils.putSound(0, R.raw.beep);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initBeepSound();
        // Nothing else in this class sets vibrate, so a hit only plays the beep.
        vibrate = false;
    }

    private void playBeepSoundAndVibrate() {
        if(soundUtils != null){
            soundUtils.playSound(0, 0);
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
