/*
 * Shows the images listed in ViewAlbum.imagePaths in a ViewPager, starting at the "pos" extra, and
 * acts on the page on screen: set it as wallpaper, share it or delete it. The pager's scroll
 * callback keeps currentPage up to date, and every button handler reads that field to pick the
 * file path. The wallpaper and delete actions first ask for confirmation in a dialog. When a
 * network is up, they also start an interstitial load, and its listener shows the ad as soon as it
 * loads. A delete finishes both this screen and the running ViewAlbum, then starts a new
 * ViewAlbum.
 */
package seldavo.lovepipcamera.pipshape;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class LastAct extends Activity {
    Button setWallpaperButton, shareButton, deleteButton;
    /**
     * Returns null if the file cannot be read or decoded. Otherwise decodes at a power-of-two
     * reduction that keeps both sides at or above the request.
     */
    public static Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {
        Bitmap bm = null;
        try {

            // The first stream is used only to read the bounds. It is closed and a second stream
            // is opened further down, because a FileInputStream cannot be rewound after
            // decodeStream has read it.
            FileInputStream fs = new FileInputStream(pathName);
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fs, null, options);
            fs.close();
            // Calculate inSampleSize
            int scale=1;
            // Doubles the scale while halving once more still meets both requested sides. Example:
            // a 4000x3000 file with a 1000x700 request goes 1 to 2 (2000>=1000, 1500>=700), then 2
            // to 4 (1000>=1000, 750>=700), and stops at 4 because 500<1000, so it decodes to
            // 1000x750.
            while(options.outWidth/scale/2>=reqWidth && options.outHeight/scale/2>=reqHeight)
                scale*=2;

            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options2=new BitmapFactory.Options();
            options2.inSampleSize=scale;
            fs=new FileInputStream(pathName);

            // Left null when the decoder returns null, and the caller turns that into an error.
            bm = BitmapFactory.decodeStream(fs, null, options2);
            fs.close();
        } catch (IOException e) {
        }
        return bm;
    }

    /**
     * Starts as the "pos" extra and sets the first page shown. The flip handling overwrites it
     * with the pager's current item.
     */
    private int position=0;		// position of image.
    /**
     * Index into ViewAlbum.imagePaths of the page last reported by onPageScrolled. It stays 0
     * until that callback first runs, and all three button handlers read it.
     */
    private int currentPage=0;
    Bundle extras;
    ViewPager viewPager;
    WallpaperManager wallpaperManager;
    int screenWidth,screenHeight;
    String currentPath;
    /**
     * Read by onAdLoaded; while true, a loaded interstitial is shown at once.
     */
    volatile boolean adEnabled = true;
    private InterstitialAd ad;
    /**
     * Each call builds a new InterstitialAd and replaces the field. A failed load asks again with
     * the stored adRequest, so attempts repeat until one loads, and the ad is then shown if
     * adEnabled is set.
     */
    private void loadInterstitialAd() {
        ad = new InterstitialAd(this);
        ad.setAdUnitId(getResources().getString(R.string.admob_intersitials));
        adRequest = new AdRequest.Builder().build();
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                ad.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded() {

                if (adEnabled) {
                    ad.show();
                }
            }
        });
        ad.loadAd(adRequest);
    }
    /**
     * Returns true only when an active network exists and is both available and connected. The
     * null check comes first so the later calls never run on a null info.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Unlike the dialog handlers, this starts an ad load without checking isNetworkAvailable.
        loadInterstitialAd();
    }
    /**
     * Set by loadInterstitialAd and reused for retries. The local of the same name in onCreate
     * shadows it.
     */
    AdRequest adRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.done);
        // The native ad view is made visible and loaded only while connected.
        if(isNetworkAvailable()){
            NativeExpressAdView adView=(NativeExpressAdView) findViewById(R.id.adView3);
            adView.setVisibility(View.VISIBLE);
            AdRequest adRequest=new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        extras = getIntent().getExtras();
        // The launching intent must carry extras; getExtras returning null would throw here. A
        // missing "pos" key reads as 0.
        position = extras.getInt("pos");
        viewPager = (ViewPager) findViewById(R.id.pager);

        // The adapter and the handlers share the static list ViewAlbum.imagePaths, so a page index
        // is also a list index.
        ImagePagerAdapter adapter = new ImagePagerAdapter(this,
                ViewAlbum.imagePaths);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        DisplayMetrics metrics=new DisplayMetrics();
        // Screen pixel size, later used as the decode target and the suggested wallpaper size.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenHeight=metrics.heightPixels;
        screenWidth=metrics.widthPixels;
        setWallpaperButton = (Button) findViewById(R.id.done_setwallpaper);
        shareButton = (Button) findViewById(R.id.done_share);
        deleteButton = (Button) findViewById(R.id.done_delete);
        viewPager.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                }
                // Returning false leaves the event to the pager, so swiping still works; ACTION_UP
                // does nothing.
                return false;
            }});

        // Detects a completed flip by combining the flag from the scroll-state callback below
        // with offsets recorded by the scroll callback.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            // Pixel offsets from every scroll callback since the last handled flip.
            ArrayList<Integer> offsets= new ArrayList<Integer>();
            // only when the viewPager is settled we enable flipping again
            private boolean setteled = true;
            // when the setteled is false and this one is true we know that the user has flipped one page
            private boolean flipped = false;

            @Override
            public void onPageSelected(int page) {
            }

            @Override
            public void onPageScrolled(int page, float positionOffset, int positionOffsetPixels) {
                offsets.add(positionOffsetPixels);
                currentPage=page;

                try{
                    if(flipped){
                        // Compares the third recorded offset with the latest one to tell the
                        // direction. With fewer than three offsets, get(2) throws, the catch
                        // swallows it, and flipped stays true until a later call has enough. Equal
                        // offsets take neither branch but still reset the state.
                        if(offsets.get(2)<offsets.get(offsets.size()-1))
                        {
                            position = viewPager.getCurrentItem();

                            viewPager.setCurrentItem(position++);
                        }
                        else if(offsets.get(2)>offsets.get(offsets.size()-1))
                        {
                            position = viewPager.getCurrentItem();

                            viewPager.setCurrentItem(position--);
                        }
                        // Resetting both values makes the next flip start from new offsets.
                        flipped = false;
                        offsets=new ArrayList<Integer>();
                    }
                }catch(Exception e){}
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling while unsettled marks a flip and settles. Any other call,
                // including settling while already settled, clears setteled.
                if (!setteled && state == ViewPager.SCROLL_STATE_SETTLING){setteled = true; flipped = true;}
                else setteled = false;
            }
        });

        wallpaperManager = android.app.WallpaperManager.getInstance(this);

        setWallpaperButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                AlertDialog.Builder alert = new AlertDialog.Builder(LastAct.this);
                // Yes sets the wallpaper.
                alert.setMessage("Are you sure,You set this image as wallpaper?").setPositiveButton(
                        "yes", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {

                                if(isNetworkAvailable()){
                                    loadInterstitialAd();
                                }
                                try {

                                    // ************************* Set Wallpaper Here *************************
                                    currentPath=ViewAlbum.imagePaths.get(currentPage);
                                    Bitmap bitmap=decodeSampledBitmap(currentPath,screenWidth,screenHeight);
                                    // A failed decode is raised as FileNotFoundException so that
                                    // it reaches the same catch and error toast as an I/O failure
                                    // from setBitmap.
                                    if (bitmap == null) throw new FileNotFoundException(currentPath);
                                    wallpaperManager.setBitmap(bitmap);
                                    // Suggests the screen size as the wallpaper's desired
                                    // dimensions after the bitmap is set.
                                    wallpaperManager.suggestDesiredDimensions(screenWidth,screenHeight);
                                    Toast.makeText(LastAct.this.getApplicationContext(), "Wallpaper set successfully", Toast.LENGTH_SHORT).show();
                                } catch (IOException e1) {
                                    Toast.makeText(LastAct.this.getApplicationContext(), "Sorry! An error occurred.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                // No finishes the whole screen, not just the dialog.
                alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        finish();
                    }
                });
                AlertDialog dialog = alert.create();

                dialog.show();

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpg");
                String shareSub = getResources().getString(R.string.app_name);
                share.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                share.putExtra(Intent.EXTRA_TEXT, "Hey!" +"\n"+"Try this awesome app '"+shareSub+"' at"+
                        "\n"+ "https://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName()
                        +"\nThis photo Frame has been shared with you.." + "\n");
                currentPath = ViewAlbum.imagePaths.get(currentPage);
                // Attaches the current image as a file Uri; the subject and text carry the app
                // name and a store link built from the package name.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(currentPath)));

                startActivity(Intent.createChooser(share, "Share Via"));
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final AlertDialog.Builder builder = new AlertDialog.Builder(LastAct.this);
                builder.setTitle("Confirm Exit...");
                builder.setMessage("Are you sure, you want to delete?");

                // The positive button is labelled NO and only dismisses.
                builder.setPositiveButton("NO", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

                // The negative button is labelled YES and performs the delete.
                builder.setNegativeButton("YES", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(isNetworkAvailable()){
                            loadInterstitialAd();
                        }
                        currentPath = ViewAlbum.imagePaths.get(currentPage);
                        File currentFile = new File(currentPath);
                        // The path is read from the list before the file is removed; the list is
                        // not changed here.
                        currentFile.delete();
                        dialog.dismiss();
                        // Finishes the running album through its static instance and starts a new
                        // ViewAlbum before closing this screen.
                        ViewAlbum.instance.finish();
                        Intent i=new Intent(LastAct.this,ViewAlbum.class);
                        startActivity(i);
                        finish();
                    }
                });
                // Back and outside taps cannot dismiss the dialog, so one of its two buttons must
                // be chosen.
                builder.setCancelable(false);
                builder.show();

            }
        });

    }

}
