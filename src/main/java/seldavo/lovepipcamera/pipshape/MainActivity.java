/*
 * Acts as the home screen: it gets a photo from the camera or the gallery, reduces it to about 400
 * pixels, stores it in the Global application object and starts FrameActivity. The camera is told
 * to write temp.jpg in the root of external storage under request 111, and the gallery picker uses
 * request 222. onActivityResult matches on those codes to build the bitmap. On Android M and
 * later, the album, camera and gallery buttons first check read storage, write storage and camera
 * permissions, and ask for all three instead of acting if any is missing. The screen also loads
 * ads while connected, links sixteen promo views to store listings, blinks sixteen other views and
 * opens the app's own listing for rating.
 */
package seldavo.lovepipcamera.pipshape;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.File;
import java.io.IOException;

public class MainActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * Holds only the camera-path image and is recycled in onDestroy. If no camera result was
     * handled it is null, and the exception from recycle is caught and printed.
     */
    Bitmap bitmap;
    /**
     * Static path taken from the app_file_path string resource; it is created on demand before the
     * album opens.
     */
    public static File appDirectory;
    ImageView viewFilesButton, rateButton;
    /**
     * The application object, cast to Global; setBitmap on it is how the chosen image reaches
     * FrameActivity.
     */
    Global globalApp;
    File selectedFile;

    public void openMarketPage(String marketUrl) {
        Uri marketUri = Uri.parse(marketUrl);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        // NO_HISTORY keeps the viewer out of the back stack. MULTIPLE_TASK with NEW_DOCUMENT opens
        // it as its own task. If no app handles the Uri, startActivity throws
        // ActivityNotFoundException.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_MULTIPLE_TASK|Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(myAppLinkToMarket);
    }

    private InterstitialAd ad;
    volatile boolean adEnabled = true;
    AdRequest adRequest;
    /**
     * Each call replaces ad with a new InterstitialAd. A failed load asks again with the stored
     * adRequest, and a successful load shows the ad at once while adEnabled is true.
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
     * Returns true only when an active network exists and is both available and connected; the
     * null check must come first.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancelled pick, are ignored.
        if (resultCode == RESULT_OK) {

            // Built up front and final so the asynchronous Glide callback can start it.
            final Intent i = new Intent(this, FrameActivity.class);

            if (requestCode == 111) {
                // Scans the external storage root for the temp.jpg the camera was told to write.
                // If none is found, selectedFile stays the directory; the decode then fails, the
                // outer catch prints the error and FrameActivity is not started.
                selectedFile = new File(Environment.getExternalStorageDirectory().toString());

                for (File temp : selectedFile.listFiles()) {
                    if (temp.getName().equals("temp.jpg")) {
                        selectedFile = temp;
                        break;
                    }
                }
                try {
                    // Only the 90, 180 and 270 EXIF orientations are mapped. Normal, missing,
                    // mirrored and transposed values all leave rotate at 0.
                    int rotate = 0;
                    try {
                        ExifInterface exif = new ExifInterface(selectedFile.getAbsolutePath());
                        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotate = 270;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotate = 180;
                                break;
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotate = 90;
                                break;
                        }
                    } catch (IOException e) {e.printStackTrace();}
                    bitmap = BitmapFactory.decodeFile(selectedFile.getAbsolutePath());
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();
                    // Scales to a width of 400 while keeping the aspect ratio. Example: 3000x4000
                    // gives a factor of 0.1333 and a height of (int) 533.3 = 533.
                    int newWidth = 400;
                    double scaleFactor = (double) newWidth / (double) width;
                    int newHeight = (int) (height * scaleFactor);
                    bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                    Matrix m = new Matrix();
                    // Rotation is applied after scaling, so a 270 case turns the 400x533 bitmap
                    // into 533x400.
                    m.postRotate(rotate);
                    globalApp.setBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true));
                    // This screen finishes after starting FrameActivity, so back from there does
                    // not return here.
                    startActivity(i);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (requestCode == 222) {
                // For request 222, data is assumed non-null and carries the picked content Uri.
                Uri selectedImageUri = data.getData();
                try {
                    selectedFile = UriFileResolver.getFile(this, selectedImageUri);
                    // Glide loads asynchronously at a 400x400 target size, so FrameActivity is
                    // started from the ready callback rather than right away.
                    Glide.with(MainActivity.this).load(selectedFile).asBitmap().into(new SimpleTarget<Bitmap>(400, 400) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                            globalApp.setBitmap(bitmap);
                            startActivity(i);
                            finish();
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the gallery path loads an interstitial. It runs whether or not the file was
                // resolved, and without a network check.
                loadInterstitialAd();
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Only the sixteen promo views are registered with this listener. Each id opens one fixed
        // store listing, and any other id does nothing.
        final int id = v.getId();

        switch (id) {
            case R.id.ad9:
                openMarketPage("market://details?id=com.example.photofram");
                break;

            case R.id.ad1:
                openMarketPage("market://details?id=com.example.natureframes");
                break;
            case R.id.ad4:
                openMarketPage("market://details?id=com.example.allstatus");
                break;
            case R.id.ad5:
                openMarketPage("market://details?id=com.example.music_player");
                break;
            case R.id.ad3:
                openMarketPage("market://details?id=com.example.loveshayari");
                break;
            case R.id.ad7:
                openMarketPage("market://details?id=com.example.hanuman_chalisha");
                break;
            case R.id.ad8:
                openMarketPage("market://details?id=com.example.hindijokes");
                break;
            case R.id.ad10:
                openMarketPage("market://details?id=com.example.manhairstyle");
                break;
            case R.id.ad12:
                openMarketPage("market://details?id=com.example.birthdayshayari");
                break;
            case R.id.ad2:
                openMarketPage("market://details?id=com.example.hdvideoplayer");
                break;
            case R.id.ad14:
                openMarketPage("market://details?id=com.example.maxplayervideo");
                break;
            case R.id.ad15:
                openMarketPage("market://details?id=com.example.mpthreemusic");
                break;
            case R.id.ad11:
                openMarketPage("market://details?id=com.example.naturewallpaper");
                break;
            case R.id.ad13:
                openMarketPage("market://details?id=com.example.vrvideoplayer");
                break;
            case R.id.ad16:
                openMarketPage("market://details?id=com.example.kingstatus");
                break;
            case R.id.ad6:
                openMarketPage("market://details?id=com.example.collegemaker");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Pans the window instead of resizing it when the soft keyboard shows.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        getSupportActionBar().hide();
        viewFilesButton = (ImageView) findViewById(R.id.viewfiles);

        // Both ad views are made visible and loaded only while connected; otherwise they keep
        // their layout visibility.
        if (isNetworkAvailable()) {
            AdView mAdView = (AdView) findViewById(R.id.adViewb);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);
            adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        // A single Animation instance is shared by all sixteen blinking views.
        Animation blinkAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blinkanimation);
        findViewById(R.id.ad1).setOnClickListener(this);
        findViewById(R.id.ad2).setOnClickListener(this);
        findViewById(R.id.ad3).setOnClickListener(this);
        findViewById(R.id.ad4).setOnClickListener(this);
        findViewById(R.id.ad5).setOnClickListener(this);
        findViewById(R.id.ad6).setOnClickListener(this);
        findViewById(R.id.ad7).setOnClickListener(this);
        findViewById(R.id.ad8).setOnClickListener(this);
        findViewById(R.id.ad9).setOnClickListener(this);
        findViewById(R.id.ad10).setOnClickListener(this);
        findViewById(R.id.ad11).setOnClickListener(this);
        findViewById(R.id.ad12).setOnClickListener(this);
        findViewById(R.id.ad13).setOnClickListener(this);
        findViewById(R.id.ad14).setOnClickListener(this);
        findViewById(R.id.ad15).setOnClickListener(this);
        findViewById(R.id.ad16).setOnClickListener(this);

        findViewById(R.id.ne1).startAnimation(blinkAnimation);
        findViewById(R.id.ne2).startAnimation(blinkAnimation);
        findViewById(R.id.ne3).startAnimation(blinkAnimation);
        findViewById(R.id.ne4).startAnimation(blinkAnimation);
        findViewById(R.id.ne5).startAnimation(blinkAnimation);
        findViewById(R.id.ne6).startAnimation(blinkAnimation);
        findViewById(R.id.ne7).startAnimation(blinkAnimation);
        findViewById(R.id.ne8).startAnimation(blinkAnimation);
        findViewById(R.id.ne9).startAnimation(blinkAnimation);
        findViewById(R.id.ne10).startAnimation(blinkAnimation);
        findViewById(R.id.ne11).startAnimation(blinkAnimation);
        findViewById(R.id.ne12).startAnimation(blinkAnimation);
        findViewById(R.id.ne13).startAnimation(blinkAnimation);
        findViewById(R.id.ne14).startAnimation(blinkAnimation);
        findViewById(R.id.ne15).startAnimation(blinkAnimation);
        findViewById(R.id.ne16).startAnimation(blinkAnimation);

        appDirectory = new File(getResources().getString(
                R.string.app_file_path));
        // Cast needs Global to be the declared application class; any other class throws
        // ClassCastException.
        globalApp = (Global) this
                .getApplication();
        rateButton = (ImageView) findViewById(R.id.rate123);
        viewFilesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below M, permissions are granted at install, so the album opens straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck1 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheck3 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    // Any result but granted for any of the three makes this branch request all three
                    // under code 123; it does not open the album.
                    if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck3 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    } else {
                        Intent i = new Intent(MainActivity.this.getApplicationContext(), ViewAlbum.class);
                        if (!appDirectory.isDirectory()) {//Creates the app directory if it does not exist yet
                            appDirectory.mkdir();
                        }
                        startActivity(i);
                    }
                } else {
                    Intent i = new Intent(MainActivity.this.getApplicationContext(), ViewAlbum.class);
                    if (!appDirectory.isDirectory()) {//Creates the app directory if it does not exist yet
                        appDirectory.mkdir();
                    }
                    startActivity(i);
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the web store page for this app, built from the package name.
                String fullurl = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fullurl));
                startActivity(intent);
            }
        });

        findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck1 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheck3 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    // Uses the same all-or-nothing gate as the album button, under the same
                    // request code 123.
                    if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck3 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    } else {
                        Intent intent = new Intent(
                                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        // Asks the camera to save to temp.jpg in the storage root; the code 111
                        // branch of onActivityResult finds the file by that name.
                        intent.putExtra(
                                MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), "temp.jpg")));

                        startActivityForResult(intent, 111);
                    }
                } else {
                    Intent intent = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(
                            MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File(Environment
                                    .getExternalStorageDirectory(), "temp.jpg")));

                    startActivityForResult(intent, 111);
                }

            }
        });
        findViewById(R.id.galery).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck1 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE);
                    int permissionCheck2 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    int permissionCheck3 = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.CAMERA);
                    if (permissionCheck1 != PackageManager.PERMISSION_GRANTED || permissionCheck3 != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
                    } else {
                        // Picks from external media images through a chooser; the result comes
                        // back under 222.
                        Intent intent = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setType("image/*");
                        startActivityForResult(
                                Intent.createChooser(intent, "Select File"),
                                222);
                    }
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, "Select File"),
                            222);
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        try {
            // Frees the bitmap's pixel memory, then drops the reference before the garbage
            // collector is asked to run.
            bitmap.recycle();
            bitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        super.onDestroy();
    }

}
