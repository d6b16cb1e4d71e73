/*
 * Drives the album screens through their real clicks under Robolectric with native graphics, so
 * the JPEGs written here decode and their pixels can be read back. Before each test, three 40 by
 * 30 one-colour pictures p0 to p2 (red, green, blue) go into a folder under the app's external
 * files, and MainActivity.appDirectory is pointed at it, so the album lists them in that order.
 * open goes from an album tap to LastAct through the started intent, and confirm answers a LastAct
 * dialog. The statics appDirectory, ViewAlbum.instance and ViewAlbum.imagePaths carry state
 * between the screens.
 */
package seldavo.lovepipcamera.pipshape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static seldavo.lovepipcamera.pipshape.MainActivityTest.assertStarted;
import static seldavo.lovepipcamera.pipshape.MainActivityTest.writeJpeg;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The jobs after the main screen: frame and save, album, full screen, wallpaper, share, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {
    private File folder;
    /**
     * The colour at each index goes to p plus that index, so position 1 is the green picture.
     */
    private final int[] colors = {Color.RED, Color.GREEN, Color.BLUE};

    @Before
    public void writePictures() throws Exception {
        folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "album");
        // The field is static, so it is reset before every test; a test that changes it leaves it
        // changed until this runs again.
        MainActivity.appDirectory = folder;
        for (int i = 0; i < colors.length; i++) {
            writeJpeg(new File(folder, "p" + i + ".jpg"), 40, 30, colors[i], 0);
        }
    }

    private static void assertColor(int expected, int actual) {
        // Checks the blue, green and red bytes (shifts 0, 8 and 16) and skips alpha; each may
        // differ by up to 39 because JPEG is lossy, so 0xC62828 against 0xC0302A differs by 6, 8
        // and 2 and passes.
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) < 40);
        }
    }

    /** Opens the album and taps the picture at pos, as the app does. */
    private LastAct open(int pos) {
        ViewAlbum album = Robolectric.buildActivity(ViewAlbum.class).setup().get();
        ((GridView) album.findViewById(R.id.grid)).performItemClick(null, pos, pos);
        // The intent the album started, with its pos extra, is used to build LastAct, as the
        // system would.
        return Robolectric.buildActivity(LastAct.class, shadowOf(album).getNextStartedActivity()).setup().get();
    }

    private static AlertDialog confirm(LastAct last, int button, int answer) {
        last.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(answer).performClick();
        // The button's listener runs from a message posted to the main looper, so without idling
        // the answer would not have taken effect when this returns.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void saveWritesPhotoAndFrameAsOneJpegIntoANewAppFolderAndOpensTheAlbum() {
        // A folder that does not exist yet, so the save also checks that the folder is made.
        MainActivity.appDirectory = new File(folder, "new");
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        ((Global) RuntimeEnvironment.getApplication()).setBitmap(photo);
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        frame.findViewById(R.id.save).performClick();

        File[] saved = MainActivity.appDirectory.listFiles();
        assertEquals(1, saved.length);
        Bitmap framed = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(200, framed.getWidth());
        assertEquals(100, framed.getHeight());
        // The centre keeps the blue photo while the corner has the frame's colour, so both were
        // drawn into one 200 by 100 picture.
        assertColor(Color.BLUE, framed.getPixel(100, 50));
        assertColor(0xC62828, framed.getPixel(2, 2));
        assertStarted(ViewAlbum.class, frame);
        assertTrue(frame.isFinishing());
    }

    @Test
    public void albumListsTheFolderAndATapOpensThatPicture() {
        ViewAlbum album = Robolectric.buildActivity(ViewAlbum.class).setup().get();
        assertSame(album, ViewAlbum.instance);
        // Full paths in sorted order, which here is p0, p1, p2.
        assertEquals(Arrays.asList(new File(folder, "p0.jpg").getPath(), new File(folder, "p1.jpg").getPath(),
                new File(folder, "p2.jpg").getPath()), ViewAlbum.imagePaths);
        assertEquals(3, ((GridView) album.findViewById(R.id.grid)).getAdapter().getCount());
        ((GridView) album.findViewById(R.id.grid)).performItemClick(null, 2, 2);
        Intent full = shadowOf(album).getNextStartedActivity();
        assertEquals(LastAct.class.getName(), full.getComponent().getClassName());
        assertEquals(2, full.getIntExtra("pos", -1));
    }

    @Test
    public void fullScreenPagesThroughTheAlbumFromTheTappedPicture() {
        ViewPager pager = (ViewPager) open(1).findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // open(1) must make the pager start at the green picture's index.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void wallpaperYesSetsTheCurrentPictureOrSaysItFailedAndNoClosesTheScreen() {
        LastAct last = open(1);
        confirm(last, R.id.done_setwallpaper, DialogInterface.BUTTON_POSITIVE);
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(last)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        // p1 is green, so the wallpaper is the picture on the current page.
        assertColor(Color.GREEN, wallpaper.getPixel(20, 15));
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(last.isFinishing());

        // With the file gone, setting the wallpaper again must fail with the error toast and leave
        // the earlier wallpaper object in place.
        assertTrue(new File(folder, "p1.jpg").delete());
        confirm(last, R.id.done_setwallpaper, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Sorry! An error occurred.", ShadowToast.getTextOfLatestToast());
        assertSame(wallpaper, shadowOf(WallpaperManager.getInstance(last)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Unlike the answers above, the negative one finishes LastAct.
        confirm(last, R.id.done_setwallpaper, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(last.isFinishing());
    }

    @Test
    public void shareSendsTheCurrentPicture() {
        LastAct last = open(2);
        last.findViewById(R.id.done_share).performClick();
        Intent chooser = shadowOf(last).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // p2 is at position 2, and the stream is its file Uri.
        assertEquals(Uri.fromFile(new File(folder, "p2.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Love Pip Camera", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=seldavo.lovepipcamera.pipshape"));
    }

    @Test
    public void deleteNoKeepsThePictureAndYesDeletesItAndReopensTheAlbum() {
        LastAct last = open(1);
        File picture = new File(folder, "p1.jpg");
        // Here the positive button keeps the file and only dismisses the dialog; the negative
        // button deletes.
        assertFalse(confirm(last, R.id.done_delete, DialogInterface.BUTTON_POSITIVE).isShowing());
        assertTrue(picture.exists());

        // Taken before the answer, so the check is on the album that open created.
        ViewAlbum album = ViewAlbum.instance;
        confirm(last, R.id.done_delete, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(picture.exists());
        // Deleting finishes the old album and starts a new one, so the list is rebuilt without the
        // file.
        assertTrue(album.isFinishing());
        assertStarted(ViewAlbum.class, last);
        assertTrue(last.isFinishing());
    }

    @Test
    public void backRunsTheInterstitialStandInAndCloses() {
        LastAct last = open(0);
        // InterstitialAd.show does nothing here, so back is checked only for finishing the screen.
        last.onBackPressed();
        assertTrue(last.isFinishing());
    }
}
