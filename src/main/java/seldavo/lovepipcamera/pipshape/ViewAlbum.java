/*
 * Rebuilds the static imagePaths list from MainActivity.appDirectory on every creation, sorts it
 * and backs a three-column grid with it. The grid position of a tap goes to LastAct as the pos
 * extra, so that index refers to this list's sorted order.
 */
package seldavo.lovepipcamera.pipshape;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** The album: a grid of the pictures in MainActivity.appDirectory; a tap opens LastAct there. */
public class ViewAlbum extends Activity {
    /**
     * Set to the newest album on each creation and never cleared here, so it keeps pointing at an
     * album after that one closes.
     */
    public static ViewAlbum instance;
    public static ArrayList<String> imagePaths = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.album);
        // A fresh list each time, so files removed since the last visit drop out.
        imagePaths = new ArrayList<String>();
        File[] files = MainActivity.appDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                // Whole-name match on the lower-cased name: IMG.JPG, a.jpeg and b.png pass, while
                // c.jpg.bak does not.
                if (file.getName().toLowerCase().matches(".*\\.(jpe?g|png)")) {
                    imagePaths.add(file.getAbsolutePath());
                }
            }
        }
        // Plain string order of the full paths, since listFiles gives no order; p10.jpg sorts
        // before p2.jpg.
        Collections.sort(imagePaths);
        // Three square cells per row: a screen 1080 pixels wide gives cells of 360.
        final int cell = getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = (GridView) findViewById(R.id.grid);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return imagePaths.size();
            }

            @Override
            public Object getItem(int position) {
                return imagePaths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // convertView is not reused, so every call decodes the file again at cell size.
                ImageView view = new ImageView(ViewAlbum.this);
                view.setLayoutParams(new GridView.LayoutParams(cell, cell));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setImageBitmap(LastAct.decodeSampledBitmap(imagePaths.get(position), cell, cell));
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startActivity(new Intent(ViewAlbum.this, LastAct.class).putExtra("pos", position));
            }
        });
    }
}
