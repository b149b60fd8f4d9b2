/*
 * Draws laid-out views into bitmaps and saves bitmaps as JPEG files in an images folder under the
 * app's picture directory. It can also mark that folder with .nomedia and download an image on a
 * new thread. The save and .nomedia helpers share getImageDir, so they always point at the same
 * folder. Download results come back through HttpCallBackListener on the worker thread, not the
 * main thread.
 */
package com.synovo.publicmodel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片生成、保存与下载
 */
public class BitmapUtils {

    //保存图片的目录名(在应用自己的图片目录下)
    private static final String IMAGE_DIR = "images";

    /**
     * Both methods run on the download thread. An exception thrown inside onFinish is caught and
     * passed to onError, so one request can reach both.
     */
    public interface HttpCallBackListener {
        void onFinish(Bitmap bitmap);

        void onError(Exception e);
    }

    /**
     * 把已经布局好的 View 画成图片
     */
    public static Bitmap createViewBitmap(View view) {
        // The view must already be measured and laid out: a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存为 jpg
     *
     * @return 文件的绝对路径, 保存失败为 null
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = getImageDir(context);
        // The result of mkdirs is ignored. If the folder cannot be made, FileOutputStream throws
        // and the method returns null.
        dir.mkdirs();
        // Files are named by the current millisecond, so two saves in the same millisecond write
        // the same file and the second overwrites the first.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 在图片目录放一个 .nomedia, 相册里不显示这些图片
     */
    public static void saveNoMediaToGallery(Context context) {
        File dir = getImageDir(context);
        dir.mkdirs();
        try {
            // createNewFile returns false when the file already exists, so repeated calls leave it
            // as it is.
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在子线程下载图片, 结果在子线程回调
     */
    public static void getImage(final String imageUrl, final HttpCallBackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(imageUrl).openConnection();
                    // Each timeout is 10 seconds. The read timeout limits every blocking read, not
                    // the whole download.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    try (InputStream in = connection.getInputStream()) {
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        // decodeStream returns null for data it cannot decode, such as an HTML
                        // error page. That case becomes an IOException and is routed to onError.
                        if (bitmap == null) {
                            throw new IOException("not an image: " + imageUrl);
                        }
                        listener.onFinish(bitmap);
                    }
                } catch (Exception e) {
                    // Malformed URLs, connection or timeout errors, and HTTP error statuses
                    // (getInputStream throws on those) all arrive here.
                    listener.onError(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    private static File getImageDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable. The folder then
        // falls back to internal storage, so saved paths can differ between runs.
        File base = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, IMAGE_DIR);
    }
}
