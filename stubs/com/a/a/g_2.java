package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.a.a.h.b.c;

import java.io.File;

/**
 * Stand-in for the image loader: g_2.a(context).a(file).d().a(target) decodes the file with
 * BitmapFactory, fitted within the target's size, and hands the bitmap to the target on the main
 * thread. A file that does not decode hands nothing on.
 */
public class g_2 {
    private final Handler mainHandler;
    private File file;

    private g_2(Context context) {
        mainHandler = new Handler(context.getMainLooper());
    }

    public static g_2 a(Context context) {
        return new g_2(context);
    }

    public g_2 a(File file) {
        this.file = file;
        return this;
    }

    /** As a bitmap: the only kind of result this loader gives. */
    public g_2 d() {
        return this;
    }

    public void a(final c<Bitmap> target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        options.inSampleSize = 1;
        while (options.outWidth / options.inSampleSize / 2 >= target.width
                && options.outHeight / options.inSampleSize / 2 >= target.height) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(file.getPath(), options);
        if (decoded == null) {
            return;
        }
        float scale = Math.min(1f, Math.min((float) target.width / decoded.getWidth(),
                (float) target.height / decoded.getHeight()));
        final Bitmap bitmap = scale < 1f ? Bitmap.createScaledBitmap(decoded,
                Math.round(decoded.getWidth() * scale), Math.round(decoded.getHeight() * scale), true) : decoded;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.a(bitmap, null);
            }
        });
    }
}
