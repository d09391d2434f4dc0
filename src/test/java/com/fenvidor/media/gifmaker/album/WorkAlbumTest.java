/*
 * Drives WorkAlbumActivity over a work folder holding one project file and two drafts. The tests
 * check the two tabs' lists, what a tap, a long press and each row menu item start, deleting
 * single drafts and a whole tab, and reloading after a returned result. setUp writes the files
 * fresh for each test. The page helper switches the pager and finds the tab's AlbumFragment2 by
 * its position argument, while rowMenu opens a row's popup through its action icon. The main
 * looper is idled after each step so loads and dialogs settle before assertions.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.deco.PhotoDecoActivity;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static com.fenvidor.media.gifmaker.album.AlbumJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The work album: saved projects (*.gmd) and drafts (*.temp) under the work folder.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkAlbumTest {
    File work;
    String gifPath;
    FakeMediaStore store;

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = FakeMediaStore.install();
        // Every file the tests write or delete lives here, under the app's root folder.
        work = new File(GifApp.getRootDir(), "work");
        gifPath = AlbumJobsTest.file(new File(GifApp.getRootDir()), "p1.gif");
        // The GIF the project points at is also a media row, dated 1000.
        store.add(gifPath, 1000L, "image/gif");
        // The project's JSON names the GIF path, and the share intent later carries exactly this
        // path.
        write("p1.gmd", "{\"gifPath\":\"" + gifPath + "\"}");
        write("d1.temp", "{}");
        // deco2.temp is made a minute older than d1.temp, which puts d1 first in the drafts list
        // and deco2 second.
        write("deco2.temp", "{}").setLastModified(System.currentTimeMillis() - 60000);
    }

    /**
     * Creates the work folder if needed, writes the text as UTF-8 and returns the file so the
     * caller can change its timestamp.
     */
    File write(String name, String text) throws IOException {
        work.mkdirs();
        File f = new File(work, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    static WorkAlbumActivity open() {
        // The start intent is the one AppStart.press builds for the my-work button; setup runs the
        // activity through to resumed.
        WorkAlbumActivity activity = Robolectric.buildActivity(WorkAlbumActivity.class,
                AppStart.press(R.id.button_mywork)).setup().get();
        idle();
        return activity;
    }

    static AlbumFragment2 page(WorkAlbumActivity activity, int position) {
        activity.pager.setCurrentItem(position);
        idle();
        // Fragments for other positions may also be attached, so the one whose "position" argument
        // matches is picked; null means none was found.
        for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
            if (f instanceof AlbumFragment2 && f.getArguments().getInt("position") == position) {
                return (AlbumFragment2) f;
            }
        }
        return null;
    }

    static PopupMenu rowMenu(AlbumFragment2 fragment, int row) {
        // Clicking the row's imageAction view shows its popup, which ShadowPopupMenu records as
        // the latest.
        fragment.gridView.getChildAt(row).findViewById(R.id.imageAction).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void browseListsProjectsAndDraftsByTab() {
        WorkAlbumActivity activity = open();
        assertEquals(activity.getString(R.string.my_gif), activity.pager.getAdapter().getPageTitle(0));
        AlbumFragment2 gifs = page(activity, 0);
        assertEquals(1, gifs.gridView.getAdapter().getCount());
        // The project row is named by its file name without the .gmd ending.
        assertEquals("p1", ((TextView) gifs.gridView.getChildAt(0).findViewById(R.id.textName)).getText().toString());
        AlbumFragment2 drafts = page(activity, 1);
        assertEquals(2, drafts.gridView.getAdapter().getCount());
        // Draft items are absolute file paths, newest first.
        assertEquals(new File(work, "d1.temp").getAbsolutePath(), drafts.gridView.getAdapter().getItem(0));
    }

    @Test
    public void tapOpensProjectDialogOrDraftEditor() {
        WorkAlbumActivity activity = open();
        AlbumFragment2 gifs = page(activity, 0);
        // A project tap opens the WorkingFragment dialog rather than an activity, and that
        // dialog's positive button shares the GIF.
        gifs.gridView.performItemClick(gifs.gridView.getChildAt(0), 0, 0);
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("WorkingFragment");
        assertNotNull(dialog);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(gifPath, share.getStringExtra("path"));

        AlbumFragment2 drafts = page(activity, 1);
        GridView grid = drafts.gridView;
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(new File(work, "d1.temp").getAbsolutePath(), edit.getStringExtra("workPath"));
        // a long press is consumed, so no tap follows it
        assertTrue(grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 1));
        assertEquals(PhotoDecoActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowMenuShowsEditsAndDeletes() {
        WorkAlbumActivity activity = open();
        AlbumFragment2 gifs = page(activity, 0);
        PopupMenu menu = rowMenu(gifs, 0);
        // A project row offers four items: item 1 edits the project by its .gmd path, and item 0
        // opens the same WorkingFragment dialog as a tap.
        assertEquals(4, menu.getMenu().size());
        AlbumJobsTest.choose(menu, 1);
        assertEquals(new File(work, "p1.gmd").getAbsolutePath(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("workPath"));
        AlbumJobsTest.choose(rowMenu(gifs, 0), 0);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("WorkingFragment"));

        AlbumFragment2 drafts = page(activity, 1);
        menu = rowMenu(drafts, 0);
        // A draft row offers two items; item 1 asks for confirmation, then deletes the file and
        // drops its row.
        assertEquals(2, menu.getMenu().size());
        AlbumJobsTest.choose(menu, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(work, "d1.temp").exists());
        assertEquals(1, drafts.gridView.getAdapter().getCount());
    }

    @Test
    public void clearAllEmptiesTheCurrentTabAndReloads() {
        WorkAlbumActivity activity = open();
        page(activity, 1);
        // Menu item 1 clears only the current tab: after confirming, the drafts are gone, p1.gmd
        // stays and the projects tab still lists one.
        shadowOf(activity).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(work, "d1.temp").exists());
        assertTrue(new File(work, "p1.gmd").exists());
        assertEquals(0, page(activity, 1).gridView.getAdapter().getCount());
        assertEquals(1, page(activity, 0).gridView.getAdapter().getCount());
    }

    @Test
    public void returnWithRefreshReloadsTheList() throws IOException {
        WorkAlbumActivity activity = open();
        AlbumFragment2 drafts = page(activity, 1);
        write("d3.temp", "{}");
        // Request code 22 with an OK result but no is_refresh extra keeps the loaded list, so
        // d3.temp is not shown yet.
        drafts.onActivityResult(22, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(2, drafts.gridView.getAdapter().getCount());
        // With is_refresh true the list reloads from disk and shows all three drafts.
        drafts.onActivityResult(22, Activity.RESULT_OK, new Intent().putExtra("is_refresh", true));
        idle();
        assertEquals(3, drafts.gridView.getAdapter().getCount());
    }
}
