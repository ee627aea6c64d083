/*
 * Drives AlbumPreview under Robolectric the way a user reaches it. open writes three frames into
 * the work folder, builds MyWork so it lists them, taps a row and starts AlbumPreview from the
 * intent MyWork launched. Each test then checks one part of the screen: layout and paging, the
 * arrow buttons, leaving, sharing, deleting, and the consent answer that gates the ads. MyWork.f
 * and AlbumPreview.displayPosition are static, so the tapped row reaches the preview through them.
 * The de-rDE qualifier sets the locale country to Germany, which the consent stub counts as EEA,
 * so ads wait for the dialog's answer there.
 */
package com.fenvanex.mobilephotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumPreviewTest {
    /** Starts AlbumPreview as MyWork does, by a tap on its row, over three saved frames. */
    AlbumPreview open(int row) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            // The files are empty, and createNewFile leaves an existing file alone, so calling
            // open twice in one test still leaves exactly three.
            new File(dir, name).createNewFile();
        }
        // setup runs onCreate, so MyWork.f is filled from the folder in name order: a, b, c.
        MyWork myWork = Robolectric.buildActivity(MyWork.class).setup().get();
        // The tap stores row in AlbumPreview.displayPosition before starting it, which is how the
        // preview knows where to open.
        shadowOf(myWork.getListView()).performItemClick(row);
        return Robolectric.buildActivity(AlbumPreview.class, shadowOf(myWork).getNextStartedActivity()).setup().get();
    }

    @Test
    public void opensFullScreenAtTheTappedRowAndSwipes() throws IOException {
        AlbumPreview preview = open(1);
        DisplayMetrics screen = preview.getResources().getDisplayMetrics();
        assertTrue((preview.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(screen.widthPixels, preview.wFrame.getWidth());
        // Height equal to width: the frame is kept square at screen width.
        assertEquals(screen.widthPixels, preview.wFrame.getHeight());
        // The header scales as 148 per 1920 pixels of screen height, with integer division: a
        // 1920-high screen gives 148, a 960-high one 74.
        assertEquals(148 * screen.heightPixels / 1920, preview.rl_header.getHeight());
        // Row 1 shows as 2 of 3, so the counter is one-based.
        assertEquals("2", preview.txtCurPo.getText().toString());
        assertEquals("3", preview.txtTotal.getText().toString());
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < preview.mViewPager.getChildCount(); i++) {
            ImageView page = preview.mViewPager.getChildAt(i).findViewById(R.id.imageViewPager);
            pages.add(shadowOf(((BitmapDrawable) page.getDrawable()).getBitmap()).getCreatedFromPath());
        }
        // The pager only builds the current page and its neighbours, so the test checks that some
        // built page was decoded from f's second path instead of naming a child index.
        assertTrue(pages.contains(MyWork.f.get(1)));

        preview.mViewPager.beginFakeDrag();
        // Dragging left by 0.6 of the screen width passes half a page, so the pager settles on the
        // next item, 2, shown as 3.
        preview.mViewPager.fakeDragBy(-0.6f * screen.widthPixels);
        preview.mViewPager.endFakeDrag();
        assertEquals(2, preview.mViewPager.getCurrentItem());
        assertEquals("3", preview.txtCurPo.getText().toString());
    }

    @Test
    public void leftAndRightStepOnePageAndStayAtTheEnds() throws IOException {
        AlbumPreview preview = open(0);
        // Left on the first page stays at 0.
        preview.btnLeft.performClick();
        assertEquals(0, preview.mViewPager.getCurrentItem());
        preview.btnRight.performClick();
        preview.btnRight.performClick();
        preview.btnRight.performClick();
        // Three rights from 0 stop at 2, the last of three pages.
        assertEquals(2, preview.mViewPager.getCurrentItem());
        preview.btnLeft.performClick();
        // One left from 2 gives item 1, shown one-based as 2.
        assertEquals("2", preview.txtCurPo.getText().toString());
    }

    @Test
    public void backButtonClosesAndSystemBackShowsTheAdFirst() throws IOException {
        AlbumPreview preview = open(0);
        preview.btnMyBack.performClick();
        assertTrue(preview.isFinishing());

        preview = open(0);
        // With the default locale outside the EEA, the ads load without a consent answer, so
        // interstitialAd2 is loaded as soon as open returns.
        assertTrue(preview.interstitialAd2.isLoaded());
        preview.onBackPressed();
        // The stub's show clears the loaded flag and closes the ad at once, so a flag turned false
        // shows that back displayed the ad; the activity still finishes.
        assertFalse(preview.interstitialAd2.isLoaded());
        assertTrue(preview.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void sharesTheCurrentImageBeforeConsentAfterTheAdAndWithoutOne() throws IOException {
        AlbumPreview preview = open(1);
        // The first share comes before the consent answer, so with no ad; the second shows the
        // loaded ad, the third finds none loaded.
        for (int share = 0; share < 3; share++) {
            if (share == 1) {
                // Agreeing answers the consent dialog; idling the main looper runs the work it
                // posts, after which the ads are loaded.
                ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertTrue(preview.interstitialAd1.isLoaded());
            }
            preview.shareMe.performClick();
            Intent chooser = shadowOf(preview).getNextStartedActivity();
            assertEquals("Share via", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals("image/*", send.getType());
            Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", image.getScheme());
            assertEquals(preview.getString(R.string.file_provider), image.getAuthority());
            // The shared content URI comes from the app's file provider and names the shown frame,
            // b.png, since row 1 was tapped.
            assertEquals("b.png", image.getLastPathSegment());
        }
        // Nothing reloads interstitialAd1 after it was shown, so it stays unloaded.
        assertFalse(preview.interstitialAd1.isLoaded());
    }

    @Test
    public void deleteKeepsTheFileOnNoAndDeletesItOnYes() throws IOException {
        AlbumPreview preview = open(1);
        File shown = new File(MyWork.f.get(1));
        preview.deletework.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The confirm box scales as 875 per 1080 pixels of screen width, with integer division:
        // 1080 gives 875, 540 gives 437.
        assertEquals(875 * preview.getResources().getDisplayMetrics().widthPixels / 1080, preview.alertLay.getLayoutParams().width);
        preview.no.performClick();
        assertFalse(popup.isShowing());
        // No only closes the popup; the file stays.
        assertTrue(shown.exists());

        preview.deletework.performClick();
        preview.yes.performClick();
        assertFalse(shown.exists());
        // Yes deletes the file, ends with SAVE, the code MyWork relists on, and finishes.
        assertEquals(preview.SAVE, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void inTheEeaTheConsentAnswerLoadsTheAdsAndIsStored() throws IOException {
        // Before the answer there are no ads: back goes on without one.
        AlbumPreview leaving = open(0);
        leaving.onBackPressed();
        // Before any answer in the EEA, back finishes without waiting for an ad.
        assertTrue(leaving.isFinishing());
        AlbumPreview preview = open(0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // No ad objects exist until the dialog is answered.
        assertNull(preview.interstitialAd);
        assertNull(preview.adView);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preview.isConsentDone());
        assertAdsLoaded(preview);

        assertAdsLoaded(open(0));
        // A later open reads the stored answer and loads the ads at once; the latest dialog is
        // still the first one, so none was shown again.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * All three interstitials loaded and both banners created.
     */
    void assertAdsLoaded(AlbumPreview preview) {
        assertTrue(preview.interstitialAd.isLoaded());
        assertTrue(preview.interstitialAd1.isLoaded());
        assertTrue(preview.interstitialAd2.isLoaded());
        assertNotNull(preview.adView);
        assertNotNull(preview.adView1);
    }
}
