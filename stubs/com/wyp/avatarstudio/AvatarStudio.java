// Stand-in for AvatarStudio (com.wyp.avatarstudio), which no registry here serves: picks a picture
// from the camera or the gallery, shapes it with Bitmap APIs and hands back the saved file's path.
package com.wyp.avatarstudio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AvatarStudio {
    /** Gets the path of the saved picture. */
    public interface CallBack {
        void callback(String filePath);
    }

    /**
     * show(..) opens a chooser (camera / gallery, and cancel) in the texts and colour given. The
     * camera's or gallery's answer comes back to a headless fragment of the activity. With needCrop
     * the middle of the picture is cut to the aspect; with setOutput it is then scaled to that size
     * (without needCrop: to fit in it, keeping its shape). The result is a JPEG in the cache dir.
     */
    public static class Builder {
        private final FragmentActivity activity;
        private boolean needCrop;
        private int textColor = 0xFF333333;
        private boolean dimEnabled = true;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX;
        private int outputY;
        private String cameraText = "拍照";
        private String galleryText = "相册";
        private String cancelText = "取消";

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public Builder setTextColor(int color) {
            textColor = color;
            return this;
        }

        public Builder dimEnabled(boolean dimEnabled) {
            this.dimEnabled = dimEnabled;
            return this;
        }

        public Builder setAspect(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public Builder setOutput(int x, int y) {
            outputX = x;
            outputY = y;
            return this;
        }

        public Builder setText(String camera, String gallery, String cancel) {
            cameraText = camera;
            galleryText = gallery;
            cancelText = cancel;
            return this;
        }

        public void show(CallBack callBack) {
            CharSequence[] items = {colored(cameraText), colored(galleryText)};
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setItems(items, (d, which) -> pickFragment(callBack).pick(which == 0))
                    .setNegativeButton(colored(cancelText), null)
                    .create();
            if (!dimEnabled) {
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            dialog.show();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(textColor);
        }

        private CharSequence colored(String text) {
            SpannableString s = new SpannableString(text);
            s.setSpan(new ForegroundColorSpan(textColor), 0, s.length(), 0);
            return s;
        }

        private PickFragment pickFragment(CallBack callBack) {
            FragmentManager fm = activity.getSupportFragmentManager();
            PickFragment fragment = (PickFragment) fm.findFragmentByTag(PickFragment.TAG);
            if (fragment == null) {
                fragment = new PickFragment();
                fm.beginTransaction().add(fragment, PickFragment.TAG).commitNow();
            }
            fragment.builder = this;
            fragment.callBack = callBack;
            return fragment;
        }
    }

    /** Starts the camera or gallery and turns its answer into a saved picture. */
    public static class PickFragment extends Fragment {
        static final String TAG = "AvatarStudio";
        private static final int CAMERA = 1;
        private static final int GALLERY = 2;
        Builder builder;
        CallBack callBack;

        void pick(boolean camera) {
            if (camera) {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
            } else {
                startActivityForResult(new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI), GALLERY);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if ((requestCode != CAMERA && requestCode != GALLERY) || resultCode != Activity.RESULT_OK
                    || data == null || callBack == null) {
                return;
            }
            try {
                Bitmap picture = read(data);
                if (picture != null) {
                    callBack.callback(save(shape(picture)).getPath());
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read or save the picture", e);
            }
        }

        /** The gallery (and some cameras) answer with a Uri; the camera otherwise with a small bitmap. */
        private Bitmap read(Intent data) throws IOException {
            Uri uri = data.getData();
            if (uri == null) {
                return data.getParcelableExtra("data");
            }
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }

        private Bitmap shape(Bitmap picture) {
            int w = picture.getWidth();
            int h = picture.getHeight();
            if (builder.needCrop) {
                int cw = Math.min(w, h * builder.aspectX / builder.aspectY);
                int ch = Math.min(h, cw * builder.aspectY / builder.aspectX);
                picture = Bitmap.createBitmap(picture, (w - cw) / 2, (h - ch) / 2, cw, ch);
                w = cw;
                h = ch;
            }
            if (builder.outputX <= 0 || builder.outputY <= 0) {
                return picture;
            }
            if (builder.needCrop) {
                return Bitmap.createScaledBitmap(picture, builder.outputX, builder.outputY, true);
            }
            float scale = Math.min((float) builder.outputX / w, (float) builder.outputY / h);
            return Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(w * scale)),
                    Math.max(1, Math.round(h * scale)), true);
        }

        private File save(Bitmap picture) throws IOException {
            File file = new File(getContext().getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file;
        }
    }
}
