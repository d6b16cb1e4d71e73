/*
 * Tests MainActivity's buttons under Robolectric with native graphics. Camera and gallery results
 * must reach FrameActivity through Global at the expected size, the album button must make the
 * folder, and the links must open their pages. Without the three permissions, no button may start
 * anything but a permission request. Helpers write real JPEGs with an optional EXIF orientation
 * and read started intents off the shadow activity. grantPermissions runs before any click that
 * should go through.
 */
package seldavo.lovepipcamera.pipshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Grants on the application's shadow, so later permission checks pass without a dialog; the
     * tests that skip it see request code 123 instead.
     */
    static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Writes a one-colour JPEG, with the EXIF orientation given unless it is 0. */
    static File writeJpeg(File file, int width, int height, int color, int orientation) throws Exception {
        // Makes any missing folders so that pictures can go into a fresh app folder.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // The orientation is added after compress because Bitmap.compress writes no EXIF tag;
        // saveAttributes rewrites the file in place with the tag, and 0 leaves the file without
        // one.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Asserts that the newest activity that this one has started is the one expected. */
    static void assertStarted(Class<?> expected, Activity from) {
        // getNextStartedActivity consumes the newest started intent, so a second call sees the one
        // before it, and null when none is left.
        assertEquals(expected.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /** Asserts that the picture in Global has this size and that FrameActivity took over. */
    private static void assertHandedToTheFrame(MainActivity main, int width, int height) {
        Bitmap photo = ((Global) main.getApplication()).getBitmap();
        assertEquals(width, photo.getWidth());
        assertEquals(height, photo.getHeight());
        assertStarted(FrameActivity.class, main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void startShowsTheScreenBlinksTheBadgesAndLoadsTheAds() {
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adViewb).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        // ne16 must carry an animation once start has run, which is the blinking badge.
        assertNotNull(main.findViewById(R.id.ne16).getAnimation());
        assertFalse(main.getActionBar().isShowing());
        assertEquals(new File("/sdcard/LovePipCamera"), MainActivity.appDirectory);
    }

    @Test
    public void cameraPhotoIsScaledToWidth400TurnedAndHandedToTheFrame() throws Exception {
        grantPermissions();
        MainActivity main = start();
        main.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        assertEquals(111, request.requestCode);
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera: writes an 800 by 600 picture, tagged to turn 90 degrees, to the
        // output Uri that MainActivity gave.
        writeJpeg(new File(output.getPath()), 800, 600, Color.RED, ExifInterface.ORIENTATION_ROTATE_90);

        // Null data, because the picture is already in the output file.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null);

        // 800 by 600 scaled to width 400 gives 400 by 300; turning it 90 degrees swaps that to 300
        // wide and 400 high.
        assertHandedToTheFrame(main, 300, 400);
    }

    @Test
    public void galleryPictureIsResolvedDownsampledAndHandedToTheFrame() throws Exception {
        final File picked = writeJpeg(new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.jpg"),
                1600, 1200, Color.BLUE, 0);
        // Answers queries for the media authority, so UriFileResolver's content branch resolves
        // the picked Uri to the JPEG written above.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                // One column, the one asked for, with the path in its single row; the other query
                // arguments are ignored.
                MatrixCursor cursor = new MatrixCursor(projection);
                cursor.addRow(new Object[]{picked.getPath()});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        grantPermissions();
        MainActivity main = start();
        main.findViewById(R.id.galery).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, request.intent.getAction());
        assertEquals(222, request.requestCode);
        Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());

        // Any Uri under the media authority reaches the provider above; its id is not read.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // Glide decodes on its own threads and hands the bitmap on through the main looper.
        for (int wait = 0; wait < 500 && !main.isFinishing(); wait++) {
            // At most 500 rounds of 10 ms, about 5 seconds, ending as soon as MainActivity
            // finishes.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }

        // 1600 by 1200 comes out at 800 by 600, half size on each side.
        assertHandedToTheFrame(main, 800, 600);
    }

    @Test
    public void albumButtonMakesTheAppFolderAndOpensTheAlbum() {
        grantPermissions();
        MainActivity main = start();
        // Set after start, so the folder the click makes is this writable one under the app's
        // files.
        MainActivity.appDirectory = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "album");
        main.findViewById(R.id.viewfiles).performClick();
        assertTrue(MainActivity.appDirectory.isDirectory());
        assertStarted(ViewAlbum.class, main);
    }

    @Test
    public void linksOpenTheirStorePages() {
        MainActivity main = start();
        main.findViewById(R.id.ad1).performClick();
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.example.natureframes", link.getDataString());
        // Only this first link's flags are checked.
        assertTrue((link.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        main.findViewById(R.id.ad16).performClick();
        assertEquals("market://details?id=com.example.kingstatus", shadowOf(main).getNextStartedActivity().getDataString());
        main.findViewById(R.id.rate123).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=seldavo.lovepipcamera.pipshape",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutPermissionsEachButtonAsksForThemAndOpensNothing() {
        MainActivity main = start();
        for (int id : new int[]{R.id.camera, R.id.galery, R.id.viewfiles}) {
            // Cleared first, so the check below sees only what this click started.
            shadowOf(main).clearNextStartedActivities();
            main.findViewById(id).performClick();
            // All three buttons share request code 123 and ask for the same three permissions.
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(123, request.requestCode);
            assertEquals(3, request.requestedPermissions.length);
            Intent started = shadowOf(main).getNextStartedActivity();
            // Robolectric may log the permission request as a started intent; any other intent
            // fails the test.
            assertTrue(started == null || started.getAction().endsWith("REQUEST_PERMISSIONS"));
        }
    }

    @Test
    public void cancelledResultsDoNothing() {
        grantPermissions();
        MainActivity main = start();
        main.findViewById(R.id.camera).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // Drops the capture intent, so only something started by the result would show up.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
