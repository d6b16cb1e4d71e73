/*
 * Builds a pager page for each path on demand, decoding it through LastAct.decodeSampledBitmap
 * bounded by the display's pixel size, and removes the page when the pager drops it. The page view
 * itself is the key object the pager tracks for each position.
 */
package seldavo.lovepipcamera.pipshape;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/** A page per picture for LastAct's pager, each decoded near screen size. */
public class ImagePagerAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<String> paths;

    public ImagePagerAdapter(Activity activity, List<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView it added, so a page matches only its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        ImageView view = new ImageView(activity);
        // Each call decodes the file again; this adapter keeps no cache of earlier bitmaps.
        view.setImageBitmap(LastAct.decodeSampledBitmap(paths.get(position), metrics.widthPixels, metrics.heightPixels));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
