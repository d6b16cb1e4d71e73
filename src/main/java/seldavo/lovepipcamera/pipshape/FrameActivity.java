/*
 * Builds one picture from the bitmap that Global holds and the frame drawable at the photo's own
 * size, and shows it. The result is kept in framed, which the save button compresses into
 * MainActivity.appDirectory before opening ViewAlbum and closing this screen. onCreate must run
 * before any save, since save reads only the field that onCreate fills.
 */
package seldavo.lovepipcamera.pipshape;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shows the picture from Global in a frame; saving writes both as one JPEG into the app's folder. */
public class FrameActivity extends Activity {
    /**
     * Null until onCreate builds it; save compresses this framed bitmap, not the one held in
     * Global.
     */
    Bitmap framed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame);
        // Global must hold a picture before this screen starts: a null one fails at getWidth
        // inside frame.
        framed = frame(((Global) getApplication()).getBitmap());
        ((ImageView) findViewById(R.id.photo)).setImageBitmap(framed);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    save();
                    // Reached only when save returned normally; on an IOException the toast shows
                    // and this screen stays open.
                    startActivity(new Intent(FrameActivity.this, ViewAlbum.class));
                    finish();
                } catch (IOException e) {
                    Toast.makeText(FrameActivity.this, "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Draws the photo and the frame, stretched over it, into one bitmap. */
    Bitmap frame(Bitmap photo) {
        // Same size as the photo, so a 200 by 100 photo gives a 200 by 100 result, with the frame
        // stretched to fit.
        Bitmap framed = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        // Drawn before the frame so that the frame paints on top of the photo.
        canvas.drawBitmap(photo, 0, 0, null);
        Drawable frame = getResources().getDrawable(R.drawable.frame, null);
        frame.setBounds(0, 0, framed.getWidth(), framed.getHeight());
        frame.draw(canvas);
        return framed;
    }

    /** Writes the framed picture as a JPEG into the app's folder, made if missing. */
    void save() throws IOException {
        if (!MainActivity.appDirectory.isDirectory()) {
            // mkdir makes only the last folder; if it cannot, the FileOutputStream below throws
            // FileNotFoundException, an IOException that the click handler reports with a toast.
            MainActivity.appDirectory.mkdir();
        }
        File file = new File(MainActivity.appDirectory, "Frame_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            framed.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
