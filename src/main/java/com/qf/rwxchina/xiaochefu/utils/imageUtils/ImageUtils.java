/*
 * Shows a remote image in an ImageView, optionally shaped: as is, cropped to a circle by
 * PhotoUtils, or with rounded corners drawn here. Every public entry point funnels into load. load
 * sets the placeholder, stamps the view with the requested URL under the R.id.core_image_url tag,
 * and downloads and shapes the bitmap on OkHttp's thread. Only the final setImageBitmap is posted
 * to the main thread. The tag is the only shared state: the posted step compares it with its own
 * URL before touching the view.
 */
package com.qf.rwxchina.xiaochefu.utils.imageUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.qf.rwxchina.xiaochefu.R;
import com.qf.rwxchina.xiaochefu.utils.retrofitutils.ApiManager;
import com.qf.rwxchina.xiaochefu.weiget.photomanger.PhotoUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads network images into ImageViews: the placeholder at once, then the downloaded image on the
 * main thread. A view that was asked for another URL meanwhile keeps the newer one. Failures leave
 * the placeholder. Downloads use ApiManager's client, so xiaochefu.server applies.
 */
public class ImageUtils {

    /**
     * Sentinel corner value; it is negative so it cannot clash with a pixel radius, which
     * showRoundImage keeps at 1 or more.
     */
    private static final int CIRCLE = -1;

    public static void showImage(Context context, String url, ImageView iv, int placeholder) {
        load(url, iv, placeholder, 0);
    }

    public static void showCircleImage(Context context, String url, ImageView iv, int placeholder) {
        load(url, iv, placeholder, CIRCLE);
    }

    public static void showCircleImage(Context context, String url, ImageView iv) {
        load(url, iv, 0, CIRCLE);
    }

    /**
     * Rounded corners of radius dip.
     */
    public static void showRoundImage(Context context, String url, ImageView iv, int radius) {
        // Converts dip to pixels and clamps the result to at least 1, since 0 would mean no
        // rounding; e.g. radius 5 at density 2.0 gives 10 px, and radius 0 gives 1.
        load(url, iv, 0, Math.max(1, (int) (radius * iv.getResources().getDisplayMetrics().density)));
    }

    /**
     * corner: 0 as is, CIRCLE cropped to a circle, otherwise the corner radius in pixels.
     */
    private static void load(final String url, final ImageView iv, int placeholder, final int corner) {
        if (placeholder != 0) {
            iv.setImageResource(placeholder);
        }
        // The tag is set even for a null or unparsable URL, so an older download still in flight
        // finds a different tag and leaves the placeholder alone.
        iv.setTag(R.id.core_image_url, url);
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        ApiManager.getClient().newCall(new Request.Builder().url(httpUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                byte[] bytes = response.body().bytes();
                response.close();
                // Unsuccessful status codes are dropped even when their body would decode, and
                // decodeByteArray returns null for bytes that are not an image.
                Bitmap bitmap = response.isSuccessful() ? BitmapFactory.decodeByteArray(bytes, 0, bytes.length) : null;
                if (bitmap == null) {
                    return;
                }
                // Shaping happens on the worker thread, so the main thread only swaps in the
                // finished bitmap.
                final Bitmap shaped = corner == CIRCLE ? PhotoUtils.toRoundBitmap(bitmap) : corner > 0 ? round(bitmap, corner) : bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(iv.getTag(R.id.core_image_url))) {
                            iv.setImageBitmap(shaped);
                        }
                    }
                });
            }
        });
    }

    /**
     * Paints src through a clamped shader into a new ARGB_8888 bitmap of the same size; pixels
     * outside the rounded rectangle stay transparent, and src is left untouched.
     */
    private static Bitmap round(Bitmap src, float radius) {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
        return out;
    }
}
