package com.dorritor.pharmacy.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorritor.pharmacy.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import backend.Orders;
import backend.Store;

/** What the cashier tests share: the amount keypad, camera frames, paid orders. */
final class Till {
    /** A WeChat pay code (18 digits from 10–15) and an Alipay one (16–24 digits from 25–30). */
    static final String WECHAT_CODE = "134527896541230987";
    static final String ALIPAY_CODE = "2831904456721093";

    private Till() {
    }

    /** Taps the keys with these labels on the screen's amount keyboard (keyboard_view). */
    static void tap(Activity activity, String... labels) {
        KeyboardView keyboard = (KeyboardView) activity.findViewById(R.id.keyboard_view);
        for (String label : labels) {
            Keyboard.Key key = null;
            for (Keyboard.Key k : keyboard.getKeyboard().getKeys()) {
                if (label.contentEquals(k.label)) {
                    key = k;
                }
            }
            float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
            float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
            long now = SystemClock.uptimeMillis();
            keyboard.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keyboard.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Shows the scanner screen a camera preview frame (640 x 480, NV21) with the text as a QR code
     * in its middle, and waits until the screen's decoding of it has ended.
     */
    static void showCamera(Activity scanner, Camera.PreviewCallback callback, String text)
            throws WriterException, InterruptedException {
        Camera camera = frame(callback, text);
        for (int i = 0; i < 400 && !scanner.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        camera.release();
    }

    /** Hands the preview callback that frame and returns the open camera, without waiting. */
    static Camera frame(Camera.PreviewCallback callback, String text) throws WriterException {
        int width = 640;
        int height = 480;
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(width, height);
        camera.setParameters(parameters);
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 160, 160);
        int left = (width - qr.getWidth()) / 2;
        int top = (height - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        callback.onPreviewFrame(frame, camera);
        return camera;
    }

    /** Stores a paid order of the user's store (amount and line in fen). */
    static JSONObject paidOrder(Store store, JSONObject user, int fen, int payType, String product) {
        JSONArray details = new JSONArray();
        if (product != null) {
            JSONObject line = new JSONObject(true);
            line.put("ProductId", "1");
            line.put("Name", product);
            line.put("Number", 1);
            line.put("Amount", fen);
            details.add(line);
        }
        JSONObject order = Orders.create(store, user, product == null ? "0" : "1", fen, details, "");
        Orders.pay(order, payType);
        return order;
    }
}
