/*
 * Static helpers for getting an avatar picture: start the camera or the gallery, hand the picture
 * to a crop activity, then turn a Uri into a file path or a Bitmap and clip it to a circle. The
 * intent helpers only start activities for a result, so the caller's onActivityResult must match
 * the request code it passed and choose the next step. No method keeps state between calls.
 */
package com.qf.rwxchina.xiaochefu.weiget.photomanger;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.InputStream;

/**
 * Camera, gallery and crop intents for the avatar, and reading the picked picture back.
 */
public class PhotoUtils {

    /**
     * True only in the MEDIA_MOUNTED state; storage mounted read-only reports a different state
     * and gives false.
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Camera: the photo is written to imageUri.
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grant flags let the camera app read and write imageUri when it is a content Uri of
        // this app.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Gallery: the result's data is the picked picture's Uri.
     */
    public static void openPic(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Crops src into dst at the given aspect and output size.
     */
    public static void cropImageUri(Activity activity, Uri src, Uri dst, int aspectX, int aspectY, int width, int height, int requestCode) {
        // startActivityForResult throws ActivityNotFoundException when no installed app handles
        // this action.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX and outputY ask for the result size in pixels; for example aspect 1:1 with 300
        // and 300 asks for a 300 by 300 square.
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, dst);
        // With return-data false the cropped picture is written to dst and is not sent back in the
        // result intent, so the caller reads dst.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The file path behind a file or media Uri (its path when the provider names no file).
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] column = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, column, null, null, null);
            if (cursor != null) {
                try {
                    // An empty cursor or a null DATA column falls through to uri.getPath(), which
                    // for a content Uri is the Uri's path, not a file path.
                    if (cursor.moveToFirst() && cursor.getString(0) != null) {
                        return cursor.getString(0);
                    }
                } finally {
                    // The finally block closes the cursor even when the value is returned from
                    // inside the try.
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }

    /**
     * Null when the picture cannot be read.
     */
    public static Bitmap getBitmapFromUri(Uri uri, Context context) {
        try {
            // A missing stream or any exception while opening, decoding or closing is caught below
            // and gives null; decodeStream also returns null for data it cannot decode.
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The centred square of bitmap, cut to a circle.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // A 400 by 300 bitmap gives size 300 and a translation of (-50, 0), so source columns 50
        // to 349 fill a circle of radius 150 centred at (150, 150).
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Dividing by 2f keeps half a pixel when the difference is odd, so the square stays
        // centred.
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return out;
    }
}
