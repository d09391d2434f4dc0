/*
 * Robolectric tests of GifAlbumActivity on a FakeMediaStore whose rows point at real three-byte
 * files: one page per folder, opening or picking a tapped item, the missing-file error, ordered
 * multi-select and each item's rename, delete and share menu. setUp stores five items in two
 * folders with fixed timestamps, which decide the order the tests rely on: folder b holds 4.gif,
 * 3.jpg and 5.jpg, newest first, and folder a holds 2.jpg and 1.jpg. The helpers open the album
 * from an intent, tap grid cells, read selection labels and drive an item's popup menu, each
 * idling the looper afterwards so loads and callbacks have run before the asserts.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.GifViewerActivity;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media album's jobs, on a fake MediaStore holding real files.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumJobsTest {
    /**
     * Installed fresh for every test.
     */
    FakeMediaStore store;
    File dirA, dirB;

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = FakeMediaStore.install();
        dirA = new File(Environment.getExternalStorageDirectory(), "DCIM/a");
        dirB = new File(Environment.getExternalStorageDirectory(), "Pictures/b");
        // Timestamps fix the order: 4.gif (4000000), 3.jpg, 2.jpg, 1.jpg, then 5.jpg (500000), the
        // oldest although added last.
        store.add(file(dirA, "1.jpg"), 1000000L, "image/jpeg");
        store.add(file(dirA, "2.jpg"), 2000000L, "image/jpeg");
        store.add(file(dirB, "3.jpg"), 3000000L, "image/jpeg");
        store.add(file(dirB, "4.gif"), 4000000L, "image/gif");
        store.add(file(dirB, "5.jpg"), 500000L, "image/jpeg");
    }

    /**
     * Writes three bytes so the file is not empty, and returns its absolute path for the store
     * row.
     */
    static String file(File dir, String name) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[] { 1, 2, 3 });
        out.close();
        return f.getAbsolutePath();
    }

    /**
     * Advances the main looper in ten 50 ms steps, 500 ms in all, so work posted during one step
     * can run in a later one.
     */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Builds the album intent from a media type and an action, null for plain browsing.
     */
    static GifAlbumActivity open(String type, String action) {
        return open(new Intent().putExtra("media_type", type).setAction(action));
    }

    static GifAlbumActivity open(Intent intent) {
        // the selection is shared by all album screens; an earlier test's screen was never closed
        new AlbumFragment().setSelectMode(false);
        GifAlbumActivity activity = Robolectric.buildActivity(GifAlbumActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void browseShowsOnePagePerFolderNewestFirst() {
        GifAlbumActivity activity = open(AppStart.press(R.id.button_photos));
        // Folder b comes first because its newest item, 4.gif at 4000000, is newer than anything
        // in a (2000000 at most).
        assertEquals(2, activity.pager.getAdapter().getCount());
        assertEquals("b", activity.pager.getAdapter().getPageTitle(0));
        assertEquals("a", activity.pager.getAdapter().getPageTitle(1));
        GridView grid = activity.fragments.get(0).gridView;
        // Page 0 lists b's three items with 4.gif first; page 1 lists a's two.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("4.gif", activity.fragments.get(0).mediaCursor.get(0).getTitle());
        assertEquals(2, activity.fragments.get(1).gridView.getAdapter().getCount());
        // each cell's thumbnail is being loaded through the cache
        assertEquals(3, grid.getChildCount());
        assertEquals("AsyncDrawable", ((ImageView) grid.getChildAt(0).findViewById(R.id.preview))
                .getDrawable().getClass().getSimpleName());
    }

    static void tap(GridView grid, int position) {
        // Clicks the cell's view at that position, passing the position as the id too, then idles.
        grid.performItemClick(grid.getChildAt(position), position, position);
        idle();
    }

    /** Main's button opens its album; a tap on the first page's item at position returns what it starts. */
    public static Intent tapFromMain(int buttonId, int position) {
        GifAlbumActivity activity = open(AppStart.press(buttonId));
        tap(activity.fragments.get(0).gridView, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String label(GridView grid, int position) {
        // A label counts only while the cell is checked; an unchecked cell gives null whatever its
        // text.
        CheckedTextView view = (CheckedTextView) grid.getChildAt(position).findViewById(R.id.selected);
        return view.isChecked() ? view.getText().toString() : null;
    }

    @Test
    public void tapOpensTheItemByType() {
        // The "gif" type shows only folder b's single GIF, so there is one page, and the tap opens
        // GifViewerActivity with the file's path as the URI's "path" query parameter.
        GifAlbumActivity activity = open("gif", null);
        assertEquals(1, activity.pager.getAdapter().getCount());
        tap(activity.fragments.get(0).gridView, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(dirB, "4.gif").getAbsolutePath(), next.getData().getQueryParameter("path"));
    }

    @Test
    public void pickReturnsTheTappedItem() {
        // With ACTION_PICK the tap returns the item instead of opening it: position 1 of page 0 is
        // 3.jpg, sent back with RESULT_OK while the screen finishes.
        GifAlbumActivity activity = open("photo", Intent.ACTION_PICK);
        tap(activity.fragments.get(0).gridView, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(new File(dirB, "3.jpg").getAbsolutePath(),
                shadowOf(activity).getResultIntent().getData().getQueryParameter("path"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingFileShowsErrorAndOpensNothing() throws IOException {
        GifAlbumActivity activity = open("photos", null);
        // Truncates 3.jpg to zero bytes while its row stays in the store; tapping it then shows
        // ERROR_NO_FILE and starts nothing.
        new FileOutputStream(new File(dirB, "3.jpg")).close();
        tap(activity.fragments.get(0).gridView, 1);
        assertEquals(activity.getString(R.string.ERROR_NO_FILE), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void multiSelectKeepsOrderAndDoneHandsItOn() {
        GifAlbumActivity activity = open("photos", null);
        GridView grid = activity.fragments.get(0).gridView;
        // Menu item 1 turns select mode on.
        shadowOf(activity).clickMenuItem(1);
        assertTrue(AlbumFragment.isSelectMode());
        // Selection numbers follow tap order: position 1 (3.jpg) becomes "1", then position 0
        // (4.gif) becomes "2".
        tap(grid, 1);
        tap(grid, 0);
        assertNotNull(activity.actionMode);
        // long press from the anchor (0) to 2 adds what lies between and is not selected yet
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 2);
        idle();
        // Of the positions from the anchor to 2, only 2 (5.jpg) was unselected, so it becomes "3".
        assertEquals("1", label(grid, 1));
        assertEquals("2", label(grid, 0));
        assertEquals("3", label(grid, 2));
        // Deselecting 3.jpg renumbers the rest: 4.gif becomes "1", and the stream below shows
        // 5.jpg second.
        tap(grid, 1);
        assertNull(label(grid, 1));
        assertEquals("1", label(grid, 0));
        // sendSelection starts GifEditActivity with the selection as EXTRA_STREAM in label order,
        // then ends the action mode and clears the shared selection and select mode.
        activity.sendSelection();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GifEditActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<Uri> stream = next.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(new File(dirB, "4.gif").getAbsolutePath(), stream.get(0).getQueryParameter("path"));
        assertEquals(new File(dirB, "5.jpg").getAbsolutePath(), stream.get(1).getQueryParameter("path"));
        assertNull(activity.actionMode);
        assertFalse(AlbumFragment.hasSelection());
        assertFalse(AlbumFragment.isSelectMode());

        // In a picker, sendSelection returns the selection, here only 5.jpg at position 2, as
        // EXTRA_STREAM with RESULT_OK.
        GifAlbumActivity picker = open("photo", Intent.ACTION_PICK);
        shadowOf(picker).clickMenuItem(1);
        tap(picker.fragments.get(0).gridView, 2);
        picker.sendSelection();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(1, shadowOf(picker).getResultIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    static PopupMenu itemMenu(GridView grid, int position) {
        // Clicking a cell's name opens its popup menu, read back through ShadowPopupMenu.
        grid.getChildAt(position).findViewById(R.id.textName).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    static void choose(PopupMenu menu, int index) {
        // Calls the menu's click listener directly with the item at that index; the test uses 0 to
        // rename, 1 to delete and 2 to share.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(index));
        idle();
    }

    @Test
    public void itemMenuRenamesDeletesAndShares() {
        GifAlbumActivity activity = open("photos", null);
        AlbumFragment fragment = activity.fragments.get(0);

        // Renames 3.jpg at position 1; the typed name gets the original ".jpg", and the fragment's
        // row now points at the new path.
        choose(itemMenu(fragment.gridView, 1), 0);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup content = (ViewGroup) shadowOf(rename).getView();
        EditText edit = (EditText) content.getChildAt(content.getChildCount() - 1);
        edit.setText("renamed");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(new File(dirB, "renamed.jpg").exists());
        assertEquals(new File(dirB, "renamed.jpg").getAbsolutePath(), fragment.mediaCursor.get(1).getPath());

        // Deleting 4.gif removes the file and its cell, leaving two.
        choose(itemMenu(fragment.gridView, 0), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(dirB, "4.gif").exists());
        assertEquals(2, fragment.gridView.getAdapter().getCount());

        // After the delete, renamed.jpg is at position 0; sharing it starts ShareActivity with its
        // path and media type 2.
        choose(itemMenu(fragment.gridView, 0), 2);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(new File(dirB, "renamed.jpg").getAbsolutePath(), share.getStringExtra("path"));
        assertEquals(2, share.getIntExtra("media_type", -1));
    }
}

