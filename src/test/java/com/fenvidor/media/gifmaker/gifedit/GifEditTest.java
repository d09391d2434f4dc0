/*
 * Robolectric tests that drive the GIF editor end to end with native graphics. Each test opens
 * GifEditActivity on the three-frame red/green/blue GIF or on generated PNGs, then clicks views,
 * calls listeners directly or reads fields. It checks the frame list in GifInfo, the previewer and
 * the centre pixel of the preview. The static helpers write files into the app cache through
 * GifViewerTest.file, wait for frame loading by polling the progress view while draining the main
 * looper, and open the frames grid, so other tests can reuse them. Playback timing is stepped by
 * advancing the main looper clock rather than by real waiting.
 */
package com.fenvidor.media.gifmaker.gifedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.DragEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.album.AlbumJobsTest;
import com.fenvidor.media.gifmaker.album.FakeMediaStore;
import com.fenvidor.media.gifmaker.gifedit.worker.GifEncoder;
import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.gifedit.worker.GifPlayer;
import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;
import com.fenvidor.media.gifmaker.gifedit.worker.WorkDialogFragment;
import com.fenvidor.media.gifmaker.gifedit.worker.WorkListener;
import com.fenvidor.media.gifmaker.make.MakeActivity;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmaker.view.HorizontalListView;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifEditTest {
    /**
     * Shared with GifViewerTest so the colours compared here match the frames its gif() encodes.
     */
    static final int RED = GifViewerTest.RED, GREEN = GifViewerTest.GREEN, BLUE = GifViewerTest.BLUE;

    /**
     * Writes an 8x8 solid PNG of the colour into the cache dir and returns its file Uri; PNG is
     * lossless, so the decoded pixel equals the colour exactly.
     */
    static Uri png(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return GifViewerTest.file(name, out.toByteArray());
    }

    /**
     * Opens the editor and waits until its frames are loaded. A first pixel copy on this thread
     * sets up the native buffer classes before the loader threads decode.
     */
    public static GifEditActivity open(Intent intent) throws Exception {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        GifEditActivity editor = Robolectric.buildActivity(GifEditActivity.class, intent).setup().get();
        // Polls at most 200 times with 10 ms sleeps, about two seconds, while the progress view is
        // VISIBLE (0). Each round drains the main looper so results posted by the loaders are
        // applied. It returns even if loading has not finished, leaving the test's assertions to
        // fail.
        for (int i = 0; i < 200 && editor.findViewById(R.id.progress_frames).getVisibility() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return editor;
    }

    /**
     * ACTION_EDIT on the GIF from GifViewerTest.gif(), so the editor starts with red 100 ms, green
     * 200 ms and blue 300 ms frames.
     */
    static GifEditActivity openGif() throws Exception {
        return open(new Intent(Intent.ACTION_EDIT, GifViewerTest.file("anim.gif", GifViewerTest.gif()))
                .setClass(RuntimeEnvironment.getApplication(), GifEditActivity.class));
    }

    /** The previewed frame. */
    public static Bitmap preview(GifEditActivity editor) {
        // Relies on the first child of layout_filter being the ImageView that holds the current
        // frame as a BitmapDrawable.
        ImageView view = (ImageView) ((FrameLayout) editor.findViewById(R.id.layout_filter)).getChildAt(0);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The colour in the middle of the previewed frame. */
    public static int shown(GifEditActivity editor) {
        Bitmap bitmap = preview(editor);
        // For the 8x8 test frames this reads pixel (4, 4).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static void idle(long ms) {
        // Advances the main looper clock by ms and runs every task due by then, which is how
        // playback delays are stepped.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void imagesSharedOrTappedInPhotosOpenTheEditorByType() throws Exception {
        ArrayList<Uri> images = new ArrayList<Uri>(Arrays.asList(png("a.png", RED), png("b.png", GREEN)));
        Intent send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images);
        // AppStart picks the activity from the shared type; two images lead to the editor.
        Intent started = AppStart.receive(send);
        assertEquals(GifEditActivity.class.getName(), started.getComponent().getClassName());

        GifEditActivity editor = open(started);
        GifInfo info = editor.getWorkInfo();
        // Both frames come from the shared list in order, and the first one, red, is previewed.
        assertEquals(2, info.mediaType);
        assertEquals(2, info.gifFrames.size());
        assertEquals(images.get(1).toString(), info.gifFrames.get(1).uri);
        assertEquals(RED, shown(editor));
        assertEquals(2, editor.frameListView.getAdapter().getCount());

        // Main → Photos, newest first: a GIF opens with all its frames, a PNG and a JPEG with one frame each
        FakeMediaStore store = FakeMediaStore.install();
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 100, jpeg);
        String[] paths = { GifViewerTest.file("c.jpg", jpeg.toByteArray()).getPath(),
                png("d.png", GREEN).getPath(), GifViewerTest.file("e.gif", GifViewerTest.gif()).getPath() };
        // Dates 1000, 2000 and 3000 make the GIF newest, so tap index 0 is the GIF, 1 the PNG and
        // 2 the JPEG; paths[2 - i] maps each tap back to its file.
        store.add(paths[0], 1000L, "image/jpeg");
        store.add(paths[1], 2000L, "image/png");
        store.add(paths[2], 3000L, "image/gif");
        for (int i = 0; i < 3; i++) {
            GifEditActivity tapped = open(AlbumJobsTest.tapFromMain(R.id.button_photos, i));
            assertEquals(i == 0 ? 3 : 1, tapped.getWorkInfo().gifFrames.size());
            // The expected colour is decoded from the file rather than taken as BLUE, because JPEG
            // is lossy and may shift the stored pixel.
            assertEquals(BitmapFactory.decodeFile(paths[2 - i]).getPixel(4, 4), shown(tapped));
        }
    }

    @Test
    public void decorateButtonOpensTheCaptionPanelAtTheCurrentFrame() throws Exception {
        GifEditActivity editor = openGif();
        // Moves to the second frame first so the panel must receive position 1, not 0.
        editor.showFrame(1);
        editor.findViewById(R.id.text_deco).performClick();
        editor.getFragmentManager().executePendingTransactions();
        assertTrue(editor.currentFragment instanceof DecorateFragment);
        assertEquals(1, editor.currentFragment.getArguments().getInt("lastPos"));
    }

    @Test
    public void gifPlaysStepsSkipsHiddenFramesAndReverses() throws Exception {
        GifEditActivity editor = openGif();
        List<GifFrame> frames = editor.getWorkInfo().gifFrames;
        assertEquals(Arrays.asList(100, 200, 300), Arrays.asList(frames.get(0).delay, frames.get(1).delay, frames.get(2).delay));

        // Starts on red; next shows green, then two prev steps go to red and wrap back to blue.
        editor.findViewById(R.id.image_next).performClick();
        assertEquals(GREEN, shown(editor));
        editor.findViewById(R.id.image_prev).performClick();
        editor.findViewById(R.id.image_prev).performClick();
        assertEquals(BLUE, shown(editor));

        // The middle frame gets state 1; playback below goes from red to blue without green.
        frames.get(1).state = 1;
        ShadowChoreographer.setPaused(true);
        editor.findViewById(R.id.image_play).performClick();
        // Play from blue wraps to red at once; after red's 100 ms delay it lands on blue, skipping
        // the middle frame.
        idle(0);
        assertEquals(RED, shown(editor));
        idle(100);
        assertEquals(BLUE, shown(editor));

        ((CheckBox) editor.findViewById(R.id.check_reverse)).setChecked(true);
        assertEquals(-1, editor.getWorkInfo().bReverse);
        // Reversed, blue's 300 ms delay passes and the step goes backwards past the middle frame
        // to red.
        idle(300);
        assertEquals(RED, shown(editor));
        // This second play click stops playback, so a further second leaves red shown.
        editor.findViewById(R.id.image_play).performClick();
        idle(1000);
        assertEquals(RED, shown(editor));
    }

    @Test
    public void steppingFramesKeepsOneOverlayPerCaption() throws Exception {
        GifEditActivity editor = openGif();
        GifTextItem caption = new GifTextItem();
        // Id 7 links the caption to every frame through textItemIds.
        caption.id = 7;
        editor.getWorkInfo().textItems.add(caption);
        for (GifFrame frame : editor.getWorkInfo().gifFrames) {
            frame.textItemIds.add(7);
        }
        // Four steps over three frames wrap past the end, redrawing the caption on each frame.
        for (int i = 0; i < 4; i++) {
            editor.findViewById(R.id.image_next).performClick();
        }
        // Reads GifPlayer's private textViews list by reflection; one entry means stepping never
        // leaves more than one overlay for the caption.
        Field overlays = GifPlayer.class.getDeclaredField("textViews");
        overlays.setAccessible(true);
        assertEquals(1, ((List<?>) overlays.get(editor.getPreviewer())).size());
    }

    @Test
    public void stripTapShowsFrameAndSelectionModeToggles() throws Exception {
        GifEditActivity editor = openGif();
        HorizontalListView strip = editor.frameListView;
        // Outside selection mode a tap on item 2 previews blue and makes it current.
        strip.performItemClick(null, 2, 2);
        assertEquals(BLUE, shown(editor));
        assertEquals(2, editor.getCurrentFrame());

        // Once selection mode is on, the tap on 0 and the long press on 2 leave all three frames
        // selected.
        strip.setSelected(true);
        strip.performItemClick(null, 0, 0);
        strip.getOnItemLongClickListener().onItemLongClick(strip, null, 2, 2);
        assertEquals(3, editor.frameAdapter.getSelectedFrames().size());
    }

    static GifFrameFragment openGrid(GifEditActivity editor) {
        // The edit button shows the frames grid; pending transactions run at once so
        // currentFragment holds it on return.
        editor.findViewById(R.id.text_edit).performClick();
        editor.getFragmentManager().executePendingTransactions();
        return (GifFrameFragment) editor.currentFragment;
    }

    static void tap(GifFrameFragment grid, int... positions) {
        // Calls performItemClick for each position, as taps on the grid cells, in the order given.
        GridView view = (GridView) grid.rootView.findViewById(R.id.grid_frames);
        for (int position : positions) {
            view.performItemClick(null, position, position);
        }
    }

    @Test
    public void framesGridCopiesHidesShowsAndReturnsTheFrames() throws Exception {
        GifEditActivity editor = openGif();
        GifFrameFragment grid = openGrid(editor);
        // Kept to check that the copy is a new object with the same uri.
        GifFrame first = grid.frames.get(0);

        tap(grid, 0);
        // Copy with frame 0 selected, then tapping 2 inserts the copy there: four frames, with
        // index 2 a separate GifFrame carrying the first frame's uri.
        grid.rootView.findViewById(R.id.text_copy).performClick();
        tap(grid, 2);
        assertEquals(4, grid.frames.size());
        assertEquals(first.uri, grid.frames.get(2).uri);
        assertTrue(grid.frames.get(2) != first);

        tap(grid, 1);
        // Menu item 1 on the tapped frame sets its state to 1; after select all, item 0 sets it
        // back to 0.
        new FrameMenuListener(grid).onMenuItemClick(new RoboMenuItem(1));
        assertEquals(1, grid.frames.get(1).state);
        grid.onOptionsItemSelected(new RoboMenuItem(R.id.menu_select_all));
        new FrameMenuListener(grid).onMenuItemClick(new RoboMenuItem(0));
        assertEquals(0, grid.frames.get(1).state);
        tap(grid, 3);
        // Item 2 after tapping frame 3 removes one frame, leaving three.
        new FrameMenuListener(grid).onMenuItemClick(new RoboMenuItem(2));
        assertEquals(3, grid.frames.size());

        // Applying closes the grid and pushes the edited list to both GifInfo and the previewer,
        // marking the work modified.
        grid.applyChanges();
        assertNull(editor.currentFragment);
        assertEquals(3, editor.getWorkInfo().gifFrames.size());
        assertEquals(3, editor.getPreviewer().frames.size());
        assertTrue(editor.modified);
    }

    @Test
    public void moveTakesTheSelectionBeforeTheTargetInOrder() throws Exception {
        GifEditActivity editor = openGif();
        GifFrameFragment grid = openGrid(editor);
        // A copy of frame 0 at the end gives four frames [A, B, C, A'], so the target at index 3
        // is distinct from the moved frames.
        grid.frames.add(grid.frames.get(0).copy());
        List<GifFrame> before = new ArrayList<GifFrame>(grid.frames);
        // With 0 and 1 selected, moving onto 3 puts them just before it in their order, [C, A, B,
        // A'], with the target object untouched and the selection cleared.
        tap(grid, 0, 1);
        grid.rootView.findViewById(R.id.text_move).performClick();
        tap(grid, 3);
        assertEquals(Arrays.asList(before.get(2).uri, before.get(0).uri, before.get(1).uri), Arrays.asList(
                grid.frames.get(0).uri, grid.frames.get(1).uri, grid.frames.get(2).uri));
        assertTrue(grid.frames.get(3) == before.get(3));
        assertTrue(!grid.frameAdapter.hasSelection());
    }

    static void drag(GifFrameFragment grid, int action, String position) {
        GridView view = (GridView) grid.rootView.findViewById(R.id.grid_frames);
        // Calls the drag listener directly; the clip description label carries the dragged
        // position, and y 10000 lies below every cell.
        new FrameDragListener(grid, view).onDrag(view, DragEventBuilder.newBuilder().setAction(action).setY(10000)
                .setClipDescription(new ClipDescription(position, new String[] {ClipDescription.MIMETYPE_TEXT_PLAIN})).build());
    }

    @Test
    public void dragOutTogglesTheFrameAndDropBelowTheCellsMovesTheSelectionToTheEnd() throws Exception {
        GifFrameFragment grid = openGrid(openGif());
        List<GifFrame> before = new ArrayList<GifFrame>(grid.frames);
        // Dragging frame 0 out of the grid selects it and opens a popup menu.
        drag(grid, DragEvent.ACTION_DRAG_EXITED, "0");
        assertTrue(grid.frameAdapter.isSelected(0));
        assertNotNull(ShadowPopupMenu.getLatestPopupMenu());
        // A drop below the cells moves the selection to the end, [B, C, A], with B and C the same
        // objects and the frame count unchanged.
        drag(grid, DragEvent.ACTION_DROP, "0");
        assertEquals(Arrays.asList(before.get(1), before.get(2)), grid.frames.subList(0, 2));
        assertEquals(3, grid.frames.size());
        assertEquals(before.get(0).uri, grid.frames.get(2).uri);
    }

    static String gifFrame(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GifEncoder encoder = new GifEncoder();
        encoder.start(out);
        encoder.addFrame(bitmap);
        encoder.finish();
        return "gif://" + GifViewerTest.file(name, out.toByteArray()).getPath() + "/0";
    }

    @Test
    public void framesOfTwoGifsDecodeFromTheirOwnFile() throws Exception {
        // Each decode must read its own file: a red result for blue.gif would mean the grabber
        // served the earlier GIF.
        FrameGrabber grabber = new FrameGrabber(RuntimeEnvironment.getApplication(), 8, 8);
        assertEquals(RED, grabber.getBitmap(gifFrame("red.gif", RED)).getPixel(4, 4));
        assertEquals(BLUE, grabber.getBitmap(gifFrame("blue.gif", BLUE)).getPixel(4, 4));
    }

    @Test
    public void addFromPhotosAppendsTheirFrames() throws Exception {
        GifEditActivity editor = openGif();
        GifFrameFragment grid = openGrid(editor);
        grid.rootView.findViewById(R.id.text_add).performClick();
        // Menu item 0 in the add-source menu starts a picker asked for photos.
        new AddSourceMenuListener(grid).onMenuItemClick(new RoboMenuItem(0));
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("photo", pick.getStringExtra("media_type"));

        Intent picked = new Intent().putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                new ArrayList<Uri>(Arrays.asList(png("c.png", GREEN), png("d.png", BLUE))));
        // Request code 6 with two PNGs, as the picker returns them; the loop then polls, up to
        // about two seconds, until there are five frames.
        grid.onActivityResult(6, Activity.RESULT_OK, picked);
        for (int i = 0; i < 200 && grid.frames.size() < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(5, grid.frames.size());
        // The last PNG picked ends the list, so picks are appended in order.
        assertTrue(grid.frames.get(4).uri.endsWith("d.png"));
    }

    @Test
    public void capturedFramesAreNumberedByPosition() throws Exception {
        // Registers the fake media provider under the media authority so calls against it reach
        // the fake.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        GifEditActivity editor = openGif();
        GifFrameFragment grid = openGrid(editor);
        grid.frameAdapter.selectAll();
        File folder = new File(editor.getCacheDir(), "capture");
        // With all three frames selected, the files are named by prefix and three-digit
        // zero-padded position; they are sorted here because File.list has no fixed order.
        grid.saveFramesToFolder(editor, folder.getPath(), "shot");
        List<String> names = Arrays.asList(folder.list());
        Collections.sort(names);
        assertEquals(Arrays.asList("shot000.jpg", "shot001.jpg", "shot002.jpg"), names);
    }

    @Test
    public void delayPanelSetsSpeedAndResolutionPanelScales() throws Exception {
        GifEditActivity editor = openGif();
        GifInfo info = editor.getWorkInfo();
        editor.findViewById(R.id.text_delay).performClick();
        SeekBar delay = (SeekBar) editor.findViewById(R.id.seek_delay);
        // The delay seek bar opens at 10; progress 105 gives a delay factor of 1.5 × 1000 /
        // gifDelay.
        assertEquals(10, delay.getProgress());
        shadowOf(delay).getOnSeekBarChangeListener().onProgressChanged(delay, 105, true);
        assertEquals(1.5f * 1000 / info.gifDelay, info.delayFactor, 0.001f);
        // True because a panel was open and is now closed; the last check gets false with none
        // open.
        assertTrue(editor.closePanels());

        editor.findViewById(R.id.text_resolution).performClick();
        GridView scales = (GridView) editor.findViewById(R.id.grid_scale);
        // Scale item 2 on the 8-pixel-wide frames fills in width 4. Applying keeps the 8-pixel
        // crop and gives a rescale of 0.5 and a 4-pixel output width, and quality progress 5 is
        // stored as 15.
        scales.performItemClick(null, 2, 2);
        assertEquals("4", ((EditText) editor.findViewById(R.id.edit_width)).getText().toString());
        ((SeekBar) editor.findViewById(R.id.seek_quality)).setProgress(5);
        editor.findViewById(R.id.text_apply).performClick();
        assertEquals(0.5f, info.rescaleFactor, 0f);
        assertEquals(8f, info.cropRect.width(), 0f);
        assertEquals(4, info.getGifWidth());
        assertEquals(15, info.quality);

        // Cancel puts back the crop the panel opened with, also over no crop
        editor.findViewById(R.id.text_resolution).performClick();
        RectF opened = new RectF(info.cropRect);
        info.cropRect = null;
        editor.findViewById(R.id.text_cancel).performClick();
        assertEquals(opened, info.cropRect);
        assertFalse(editor.closePanels());
    }

    @Test
    public void filterPickRecolorsThePreviewAndNamesTheProject() throws Exception {
        GifEditActivity editor = openGif();
        editor.findViewById(R.id.text_filter).performClick();
        HorizontalListView filters = (HorizontalListView) editor.findViewById(R.id.list_filters);
        // 0 is View.VISIBLE; item 0 is the no-filter entry and item 1 grayscale.
        assertEquals(0, filters.getVisibility());
        assertEquals("None", filters.getAdapter().getItem(0));
        filters.performItemClick(null, 1, 1);
        assertEquals("Grayscale", editor.getWorkInfo().filterName);
        int gray = shown(editor);
        // Grayscale output has equal red, green and blue in the centre pixel.
        assertEquals(Color.red(gray), Color.green(gray));
        assertEquals(Color.green(gray), Color.blue(gray));
        editor.findViewById(R.id.text_edit).performClick();
        // Opening the frames grid hides the filter list (4 is View.INVISIBLE).
        assertEquals(4, filters.getVisibility());
    }

    @Test
    public void effectsMenuOpensTheEffectsPanelAndBackClosesIt() throws Exception {
        GifEditActivity editor = openGif();
        // A fragment never added still keeps the bitmap it is given.
        EffectsFragment unshown = new EffectsFragment();
        unshown.setSourceBitmap(preview(editor));
        assertNotNull(unshown.sourceBitmap);
        RoboMenu menu = new RoboMenu(editor);
        // The options menu must hold the sepia item; choosing it adds the effects fragment.
        editor.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.sepia));
        editor.onOptionsItemSelected(menu.findItem(R.id.sepia));
        assertTrue(editor.effectsFragment.isAdded());
        Bundle state = new Bundle();
        // Saved state records the chosen effect under current_effect.
        editor.effectsFragment.onSaveInstanceState(state);
        assertEquals(R.id.sepia, state.getInt("current_effect"));
        // Back removes the effects panel and clears the field, and the preview shows the unaltered
        // red first frame.
        editor.onBackPressed();
        editor.getFragmentManager().executePendingTransactions();
        assertNull(editor.effectsFragment);
        assertEquals(RED, shown(editor));
    }

    @Test
    public void saveWritesTheProjectAndHandsItToMakeActivity() throws Exception {
        GifEditActivity editor = openGif();
        // A non-default preview scale and a caption on frame 0 check that both survive the round
        // trip.
        editor.getWorkInfo().previewScale = 2.0f;
        GifTextItem caption = new GifTextItem();
        caption.id = 7;
        caption.text = "hi";
        editor.getWorkInfo().textItems.add(caption);
        editor.getWorkInfo().gifFrames.get(0).textItemIds.add(7);
        editor.findViewById(R.id.text_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_file_name)).setText("mine");
        // The positive button with the name mine starts the save; idle(0) runs what it posts
        // before MakeActivity is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);

        Intent make = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MakeActivity.class.getName(), make.getComponent().getClassName());
        // The bundle under extra carries the output path and the GifInfo fields, checked by
        // restoring them into a fresh GifInfo.
        Bundle extra = make.getBundleExtra("extra");
        assertTrue(extra.getString("gifPath").endsWith("/mine.gif"));
        GifInfo sent = new GifInfo();
        sent.restoreFromBundle(extra);
        assertEquals(2.0f, sent.previewScale, 0f);

        String workPath = extra.getString("workPath");
        // The saved work file reopens in the editor through the workPath extra with frames,
        // delays, captions and preview scale intact.
        assertTrue(new File(workPath).exists());
        GifEditActivity reopened = open(new Intent().putExtra("workPath", workPath)
                .setClass(editor, GifEditActivity.class));
        GifInfo info = reopened.getWorkInfo();
        assertEquals(3, info.gifFrames.size());
        assertEquals(300, info.gifFrames.get(2).delay);
        assertEquals("hi", info.findTextItem(info.gifFrames.get(0).textItemIds.get(0)).text);
        assertEquals(2.0f, info.previewScale, 0f);
    }

    @Test
    public void backWithChangesAsksThenReturnsRefresh() throws Exception {
        GifEditActivity editor = openGif();
        // Marked modified, back asks first; confirming finishes with RESULT_OK and an is_refresh
        // extra.
        editor.modified = true;
        editor.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertTrue(shadowOf(editor).getResultIntent().hasExtra("is_refresh"));
    }

    /**
     * Activity that receives WorkDialogFragment callbacks and records each as uri|path|workPath,
     * with null written as "null" by string concatenation.
     */
    public static class Host extends Activity implements WorkListener {
        List<String> finished = new ArrayList<String>();

        @Override
        public void onWorkFinished(String uri, String path, String workPath) {
            finished.add(uri + "|" + path + "|" + workPath);
        }
    }

    static AlertDialog showWork(Host host, String workPath) {
        // Shows the dialog with a fixed content uri and gif path and returns it from the shadow.
        WorkDialogFragment.newInstance("content://g/1", "/x/a.gif", workPath).show(host.getFragmentManager(), "d");
        host.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void workDialogSharesOrEdits() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Positive reports uri and path without the work path; neutral reports only the work path.
        showWork(host, "/w/a.gmd").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        showWork(host, "/w/a.gmd").getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(Arrays.asList("content://g/1|/x/a.gif|null", "null|null|/w/a.gmd"), host.finished);
        // Without a work path the neutral button is GONE (8).
        assertEquals(8, showWork(host, null).getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
    }
}
