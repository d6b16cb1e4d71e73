/*
 * Keeps one bitmap reference in application-wide state; it is null until set, and each set
 * replaces the last.
 */
package seldavo.lovepipcamera.pipshape;

import android.app.Application;
import android.graphics.Bitmap;

/** The application: holds the picture handed from MainActivity to FrameActivity. */
public class Global extends Application {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
