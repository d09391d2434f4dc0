/*
 * Exercises the photo album's selection rules and its refresh through GifAlbumActivity. It calls
 * the grid listeners directly and idles the main looper after each step. Every test opens the
 * album over the rows made in setUp, so the first page is DCIM/a with three photos and the second
 * is DCIM/b. Assertion 96 bears this out: the second page holds four photos after 6.jpg joins
 * DCIM/a.
 */
package com.fenvidor.media.gifmaker.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;

import static com.fenvidor.media.gifmaker.album.AlbumJobsTest.file;
import static com.fenvidor.media.gifmaker.album.AlbumJobsTest.idle;
import static com.fenvidor.media.gifmaker.album.AlbumJobsTest.label;
import static com.fenvidor.media.gifmaker.album.AlbumJobsTest.open;
import static com.fenvidor.media.gifmaker.album.AlbumJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The selection rules (range from the anchor, one album at a time) and when the album refreshes.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumRulesTest {
    FakeMediaStore store;
    File dirA;

    @Before
    public void setUp() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        store = FakeMediaStore.install();
        dirA = new File(Environment.getExternalStorageDirectory(), "DCIM/a");
        for (int i = 1; i <= 3; i++) {
            // 1.jpg to 3.jpg are dated 1000, 2000 and 3000, while the single DCIM/b photo below is
            // older at 100.
            store.add(file(dirA, i + ".jpg"), i * 1000L, "image/jpeg");
        }
        store.add(file(new File(Environment.getExternalStorageDirectory(), "DCIM/b"), "4.jpg"), 100L, "image/jpeg");
    }

    /**
     * Calls the grid's long-press listener directly, passing the position as the id too, and
     * reports whether the listener consumed the press; the looper is idled so the views show the
     * result.
     */
    static boolean longPress(GridView grid, int position) {
        boolean consumed = grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position),
                position, position);
        idle();
        return consumed;
    }

    @Test
    public void longPressSelectsARangeOnlyInSelectModeFromAnAnchor() {
        GifAlbumActivity activity = open("photos", null);
        GridView grid = activity.fragments.get(0).gridView;
        // Outside select mode a long press is not consumed, and in select mode it still does
        // nothing until a tap has set an anchor.
        assertFalse(longPress(grid, 2));
        activity.fragments.get(0).setSelectMode(true);
        assertFalse(longPress(grid, 2));
        assertFalse(AlbumFragment.hasSelection());

        tap(grid, 2);
        // With the anchor at 2 and the press at 0, the range is selected in the order 2, 1, 0,
        // which the labels "1", "2", "3" show.
        assertTrue(longPress(grid, 0));
        assertEquals("1", label(grid, 2));
        assertEquals("2", label(grid, 1));
        assertEquals("3", label(grid, 0));
    }

    @Test
    public void anotherPageDropsTheSelection() {
        GifAlbumActivity activity = open("photos", null);
        // Menu item 1 turns on select mode, so the tap below selects instead of opening.
        shadowOf(activity).clickMenuItem(1);
        tap(activity.fragments.get(0).gridView, 0);
        assertTrue(AlbumFragment.hasSelection());
        // Moving to the second album clears the selection, leaves select mode and ends the action
        // mode.
        activity.pager.setCurrentItem(1);
        idle();
        assertFalse(AlbumFragment.hasSelection());
        assertFalse(AlbumFragment.isSelectMode());
        assertNull(activity.actionMode);
    }

    @Test
    public void pagesRefreshAfterAnOpenedItemReturns() throws IOException {
        GifAlbumActivity activity = open("photos", null);
        assertEquals(2, activity.pager.getAdapter().getCount());
        tap(activity.fragments.get(0).gridView, 0);
        // The tap opened an item, and its intent is kept so the result can be delivered against
        // it.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A new folder c dated 9000 is newer than every other photo, and 6.jpg grows DCIM/a, so
        // one new page and one grown page are expected.
        store.add(file(new File(Environment.getExternalStorageDirectory(), "DCIM/c"), "5.jpg"), 9000L, "image/jpeg");
        store.add(file(dirA, "6.jpg"), 50L, "image/jpeg");
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
        idle();
        // After the result the pages are rebuilt: c (9000) comes first, then DCIM/a with four
        // photos, then DCIM/b.
        assertEquals(3, activity.pager.getAdapter().getCount());
        assertEquals("c", activity.pager.getAdapter().getPageTitle(0));
        assertEquals(4, activity.fragments.get(1).gridView.getAdapter().getCount());
    }
}
