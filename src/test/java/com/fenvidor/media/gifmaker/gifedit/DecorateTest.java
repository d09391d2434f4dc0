/*
 * Drives the GIF editor's decorate screen under Robolectric with native graphics, using generated
 * PNG photos, fonts and stickers written to the app's folders. Each test first calls open, which
 * shares gray photos to GifEditActivity, taps the decorate button and stores the activity and
 * DecorateFragment in fields that view, click, itemClick and caption then use. The tests act
 * through clicks, drags and dialog buttons and then check the fragment's frames, text items, font
 * and sticker lists, the stored choices read back through ActionHelper, and the editor's work
 * info. The last tests cover the photo decoration activity saving a project and a made GIF
 * containing the drawn decorations.
 */
package com.fenvidor.media.gifmaker.gifedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.gifedit.deco.PhotoDecoActivity;
import com.fenvidor.media.gifmaker.gifedit.worker.GifEncoder;
import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;
import com.fenvidor.media.gifmaker.make.MakeActivity;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.view.colorpicker.ColorPickerDialog;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecorateTest {
    /**
     * Set by open and reassigned when the decorate screen is reopened; every helper except the
     * static ones needs both to be set first.
     */
    GifEditActivity editor;
    DecorateFragment deco;

    /**
     * Writes a 40x30 PNG filled with one color into dir, creating dir if needed, so tests can feed
     * real image files to the app. The quality argument does not matter for PNG, which is
     * lossless.
     */
    static File png(File dir, String name, int color) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Copies a bundled test font into the fonts folder under the app root, replacing any file of
     * that name, so a second call brings back a font that was renamed or deleted.
     */
    static File font(String name) throws Exception {
        File file = new File(GifApp.getRootDir(), "fonts/" + name);
        file.getParentFile().mkdirs();
        try (InputStream in = DecorateTest.class.getResourceAsStream("/gifmaker/fonts/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Runs main-looper work due within the next second, so posted runnables and short delays
     * finish before the next assertion.
     */
    static void idle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Shares some photos (two or more) to the app, which opens the editor, and taps the decorate button. */
    DecorateFragment open(int frames) throws Exception {
        // One gray PNG per frame (p0.png, p1.png, ...) in the cache dir, passed as a
        // multiple-share intent through AppStart.receive.
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < frames; i++) {
            uris.add(Uri.fromFile(png(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".png", Color.GRAY)));
        }
        editor = Robolectric.buildActivity(GifEditActivity.class, AppStart.receive(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris))).setup().get();
        idle();
        editor.findViewById(R.id.text_deco).performClick();
        // The click only commits a fragment transaction; running it now makes currentFragment the
        // decorate fragment before it is cast.
        editor.getFragmentManager().executePendingTransactions();
        idle();
        return deco = (DecorateFragment) editor.currentFragment;
    }

    View view(int id) {
        // Looks only inside the fragment's view; views owned by the activity, such as text_deco,
        // are found through editor instead.
        return deco.getView().findViewById(id);
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    void itemClick(int id, int position) {
        AdapterView<?> list = (AdapterView<?>) view(id);
        // Passes a null item view and id 0, so only listeners that act on the position are
        // exercised.
        list.performItemClick(null, position, 0);
        idle();
    }

    static void positive() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void drag(View view, float x0, float y0, float x1, float y1) {
        // One down, one move and one up event, all with time 0, so the view sees a single jump
        // from the start point to the end point.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    GifTextItem caption(String text) {
        ((EditText) view(R.id.edit_autofit)).setText(text);
        // Confirming both adds a new caption and saves an edit to the current one; the fragment's
        // currentItem is the result in both cases.
        click(R.id.text_confirm);
        return deco.currentItem;
    }

    @Test
    public void captionAddEditRemoveCopyPaste() throws Exception {
        open(5);
        // The text panel is open as soon as the screen appears, so a caption can be typed without
        // choosing a tab.
        assertEquals(View.VISIBLE, view(R.id.panel_autofit).getVisibility());
        GifTextItem item = caption("Hello");
        // A new caption goes only onto the shown frame, which is frame 0 right after opening.
        assertEquals(Collections.singletonList(item.id), deco.frames.get(0).textItemIds);
        assertSame(item, deco.findTextItem(item.id));

        // Moving from (100,100) to (160,120) shifts the caption by 60 and 20.
        drag(deco.currentItemView, 100, 100, 160, 120);
        assertEquals(60f, item.translationX, 0.1f);
        assertEquals(20f, item.translationY, 0.1f);
        // Drags the handle by its offset from the caption, which doubles that distance in the same
        // direction; the assertions expect this as scale 2 and no rotation.
        drag(deco.directorView, 0, 0, deco.directorView.getTranslationX() - item.translationX,
                deco.directorView.getTranslationY() - item.translationY);
        assertEquals(2f, item.scale, 0.05f);
        assertEquals(0f, item.rotation, 0.1f);

        deco.editView.performClick();
        assertEquals("Hello", ((EditText) view(R.id.edit_autofit)).getText().toString());
        // Editing reuses the same item rather than adding one, so the list still holds one
        // caption.
        caption("Bye");
        assertEquals("Bye", item.text);
        assertEquals(1, deco.textItems.size());
        assertEquals("Bye", ActionHelper.getLastTexts(editor)[0]);

        itemClick(R.id.gif_frames, 2);
        // On frame 2, action_1 adds a copy with a new id but the same group id to the shown frame.
        click(R.id.action_1);
        GifTextItem copy = deco.currentItem;
        assertNotEquals(item.id, copy.id);
        assertEquals(item.groupId, copy.groupId);
        assertEquals(Collections.singletonList(copy.id), deco.frames.get(2).textItemIds);

        itemClick(R.id.gif_frames, 4);
        // On frame 4, action_2 adds two items, one each on frames 3 and 4, bringing the total from
        // 2 to 4.
        click(R.id.action_2);
        assertEquals(1, deco.frames.get(3).textItemIds.size());
        assertEquals(1, deco.frames.get(4).textItemIds.size());
        assertEquals(4, deco.textItems.size());

        // A short tap removes the current item only from frame 4.
        deco.removalView.performClick();
        assertTrue(deco.frames.get(4).textItemIds.isEmpty());
        itemClick(R.id.gif_frames, 0);
        // only the shown frame's views are kept
        assertEquals(1, deco.itemViews.size());
        deco.itemViews.get(deco.itemViews.size() - 1).performClick();
        idle();
        // A long tap asks for confirmation and then, once accepted, removes the caption from every
        // frame.
        deco.removalView.performLongClick();
        positive();
        for (GifFrame frame : deco.frames) {
            assertTrue(frame.textItemIds.isEmpty());
        }
    }

    @Test
    public void fontColorAndStroke() throws Exception {
        // Fonts must be in place before open so the fragment lists them when it starts.
        font("Rosemary.ttf");
        String roboto = font("Roboto-Regular.ttf").getPath();
        open(2);
        // Entry 0 is the default font and the last entry is not a font file; installed fonts sit
        // between them, named from the file name with the hyphen shown as a space.
        assertEquals(Arrays.asList("Roboto Regular", "Rosemary"), Arrays.asList(deco.fontItems.get(1).name,
                deco.fontItems.get(2).name));
        assertEquals(4, deco.fontItems.size());
        GifTextItem item = caption("Hi");
        assertEquals(deco.fontItems.get(0).path, item.fontPath);

        itemClick(R.id.list_font, 1);
        assertEquals(roboto, item.fontPath);
        // The chosen font is stored as name and path joined by a semicolon.
        assertEquals("Roboto Regular;" + roboto, ActionHelper.getDecoFontPath(editor));

        // The last entry asks to get more fonts; accepting starts a market search for a result.
        itemClick(R.id.list_font, deco.fontItems.size() - 1);
        positive();
        Intent market = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals("market://search?q=font", market.getDataString());
        // Recopies Rosemary and renames it to Zapf while the market is open, so the folder now
        // holds Roboto and Zapf but no Rosemary.
        font("Rosemary.ttf").renameTo(new File(GifApp.getRootDir(), "fonts/Zapf.ttf"));
        // Even a canceled result makes the fragment list the folder again, so Zapf appears just
        // before the last entry.
        shadowOf(editor).receiveResult(market, Activity.RESULT_CANCELED, null);
        assertEquals("Zapf", deco.fontItems.get(deco.fontItems.size() - 2).name);

        itemClick(R.id.grid_color, 5);
        assertEquals(Color.RED, item.textColor);
        assertEquals(Color.RED, ActionHelper.getDecoTextColor(editor));
        ((SeekBar) view(R.id.seek_transparent)).setProgress(55);
        assertEquals(200, item.alpha);

        click(R.id.text_stroke_color);
        ColorPickerDialog picker = (ColorPickerDialog) ShadowDialog.getLatestDialog();
        EditText hex = (EditText) picker.findViewById(R.id.edit_hex);
        // The hex field is focused before typing, as a user would, before OK is pressed.
        hex.requestFocus();
        hex.setText("8000FF00");
        picker.findViewById(R.id.button_ok).performClick();
        // The literal has its top bit set, so it is a negative int; it still compares equal to the
        // stored ARGB int.
        assertEquals(0x8000FF00, item.strokeColor);
        assertEquals(0x8000FF00, ActionHelper.getDecoStrokeColor(editor));

        itemClick(R.id.grid_stroke, 1);
        assertEquals(Color.BLACK, item.strokeColor);
        ((SeekBar) view(R.id.seek_stroke_width)).setProgress(3);
        assertEquals(3, item.strokeWidth);
        ((SeekBar) view(R.id.seek_stroke_width)).setProgress(0);
        // Changed on the item directly so that reopening the panel must read the width back from
        // the item.
        item.strokeWidth = 4;
        ((ViewGroup) view(R.id.bar_menu)).getChildAt(3).performClick();
        assertEquals(View.VISIBLE, view(R.id.panel_stroke).getVisibility());
        assertEquals(4, ((SeekBar) view(R.id.seek_stroke_width)).getProgress());
    }

    @Test
    public void stickersAddAndDelete() throws Exception {
        // Both stickers are written before open so the grid lists them from the start.
        File stickers = new File(GifApp.getStickersDir());
        File star = png(stickers, "star.png", Color.YELLOW);
        File moon = png(stickers, "moon.png", Color.WHITE);
        open(2);
        click(R.id.header_stricker);
        assertEquals(View.VISIBLE, view(R.id.panel_sticker).getVisibility());
        // The grid position comes from the fragment's own list, so the test does not depend on how
        // the list is sorted.
        itemClick(R.id.grid_sticker, deco.stickers.indexOf(star.getPath()));
        click(R.id.text_confirm_s);
        GifTextItem sticker = deco.currentItem;
        assertEquals(20, sticker.type);
        assertEquals(star.getPath(), sticker.picPath);
        assertEquals(Collections.singletonList(sticker.id), deco.frames.get(0).textItemIds);

        // a second sticker picked after that confirm is a second item with its own picture
        click(R.id.header_stricker);
        itemClick(R.id.grid_sticker, deco.stickers.indexOf(moon.getPath()));
        click(R.id.text_confirm_s);
        assertEquals(Arrays.asList(sticker.id, deco.currentItem.id), deco.frames.get(0).textItemIds);
        assertEquals(star.getPath(), sticker.picPath);
        assertEquals(moon.getPath(), deco.currentItem.picPath);

        click(R.id.header_stricker);
        // The add button starts a picker for a result; the test answers it with a file URI to a
        // new blue PNG.
        click(R.id.text_add_sticker);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        File photo = png(RuntimeEnvironment.getApplication().getCacheDir(), "mine.png", Color.BLUE);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        File copied = new File(stickers, ".user/mine.png");
        assertTrue(copied.isFile());
        // The picked image is copied into the hidden .user folder of the stickers dir and listed
        // first.
        assertEquals(copied.getPath(), deco.stickers.get(0));

        click(R.id.text_delete_sticker);
        // The cell is built straight from the adapter with no recycled view, so its remove button
        // can be clicked.
        View cell = deco.stickerAdapter.getView(0, null, (ViewGroup) view(R.id.grid_sticker));
        cell.findViewById(R.id.removeView).performClick();
        positive();
        assertFalse(copied.exists());
        // After the user sticker is deleted, only the two stickers written at the start remain.
        assertEquals(new HashSet<>(Arrays.asList(star.getPath(), moon.getPath())), new HashSet<>(deco.stickers));
    }

    @Test
    public void pictureFrameAndApply() throws Exception {
        File frame = png(new File(GifApp.getFrameDir()), "wood.png", Color.rgb(120, 60, 0));
        open(2);
        GifTextItem item = caption("Hi");
        click(R.id.header_pic_frame);
        assertEquals(View.VISIBLE, view(R.id.panel_pic_frame).getVisibility());
        itemClick(R.id.grid_pic_frame, 1);
        // The chosen frame is written to the work info at once and its panel closes.
        assertEquals(frame.getPath(), editor.getWorkInfo().picFramePath);
        assertEquals(View.GONE, view(R.id.panel_pic_frame).getVisibility());

        // Captions reach the work info only when the screen is left, so it does not hold one yet.
        assertFalse(editor.getWorkInfo().textItems.contains(item));
        // Back asks whether to keep the changes; accepting closes the fragment and hands the
        // caption to the editor.
        editor.onBackPressed();
        positive();
        editor.getFragmentManager().executePendingTransactions();
        assertNull(editor.currentFragment);
        assertTrue(editor.getWorkInfo().textItems.contains(item));

        // the panel's Cancel leaves without the new caption; its Apply hands it to the editor
        for (int button : new int[] { R.id.text_left, R.id.text_right }) {
            editor.findViewById(R.id.text_deco).performClick();
            editor.getFragmentManager().executePendingTransactions();
            deco = (DecorateFragment) editor.currentFragment;
            // Each pass reopens the decorate screen and adds a fresh caption before pressing
            // Cancel (text_left) or Apply (text_right).
            assertEquals(View.GONE, view(R.id.image_right).getVisibility());
            click(R.id.header_text);
            GifTextItem added = caption("Yo");
            click(button);
            assertNull(editor.currentFragment);
            assertEquals(button == R.id.text_right, editor.getWorkInfo().textItems.contains(added));
        }
    }

    @Test
    public void photoDecoSavesMediaType3Project() throws Exception {
        File photo = png(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png", Color.GREEN);
        // Builds a two-frame 16x16 GIF icon in the GIF icon folder; start, addFrame and finish
        // must come in that order for a complete file.
        File icon = new File(GifApp.getGifConDir(), "star.gif");
        icon.getParentFile().mkdirs();
        GifEncoder encoder = new GifEncoder();
        encoder.start(new FileOutputStream(icon));
        for (int color : new int[] { Color.RED, Color.BLUE }) {
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            encoder.addFrame(bitmap);
        }
        encoder.finish();

        // Robolectric's MimeTypeMap starts empty, so the png type is registered before the
        // activity reads the photo's type.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        PhotoDecoActivity activity = Robolectric.buildActivity(PhotoDecoActivity.class,
                AppStart.receive(new Intent(Intent.ACTION_VIEW, Uri.fromFile(photo)))).setup().get();
        idle();
        ((AdapterView<?>) activity.findViewById(R.id.grid_gifcon)).performItemClick(null, 0, 0);
        // The action bar's right button saves the project and starts MakeActivity with its details
        // in the "extra" bundle.
        activity.getActionBar().getCustomView().findViewById(R.id.text_right).performClick();

        Intent make = shadowOf(activity).getNextStartedActivity();
        assertEquals(MakeActivity.class.getName(), make.getComponent().getClassName());
        assertEquals(3, make.getBundleExtra("extra").getInt("mediaType"));
        String workPath = make.getBundleExtra("extra").getString("workPath");
        assertTrue(new File(workPath).getName().startsWith("deco"));
        GifInfo saved = GifInfo.fromJson(FileNames.readText(activity, workPath, null));
        assertEquals(3, saved.mediaType);
        // The saved project keeps the photo URI and, as the decoration URI, the icon's path with
        // an x query value of "0".
        assertEquals(Uri.fromFile(photo).toString(), saved.sourceUri);
        Uri decoUri = Uri.parse(saved.decoUri);
        assertEquals(icon.getPath(), decoUri.getPath());
        assertEquals("0", decoUri.getQueryParameter("x"));

        // Reopened from the work path alone, the activity restores both the icon and the photo.
        PhotoDecoActivity reopened = Robolectric.buildActivity(PhotoDecoActivity.class,
                new Intent().putExtra("workPath", workPath)).setup().get();
        assertTrue(((ImageView) reopened.findViewById(R.id.icon_view)).getDrawable() != null);
        assertTrue(((ImageView) reopened.findViewById(R.id.photo_view)).getDrawable() != null);
    }

    GifTextItem newItem(boolean grouped) {
        GifTextItem item = new GifTextItem();
        // Ids come from the fragment's own counter, which is advanced so later ids the fragment
        // gives out do not clash.
        item.id = deco.nextItemId++;
        item.grouped = grouped;
        return item;
    }

    int countOn(int frame, GifTextItem item) {
        // Counts occurrences rather than checking membership, so a duplicate id on one frame is
        // caught.
        return Collections.frequency(deco.frames.get(frame).textItemIds, item.id);
    }

    @Test
    public void frameTargeting() throws Exception {
        open(5);
        GifTextItem current = newItem(false);
        // radio_curr puts the item only on the given frame, frame 3 here.
        deco.applyToFrames(R.id.radio_curr, current, 3);
        assertEquals(1, countOn(3, current));
        assertEquals(Collections.singletonList(current), deco.textItems);

        GifTextItem all = newItem(false);
        // radio_all keeps the item on frame 2 and adds copies for the other four frames, 1 + 5 = 6
        // items, so frame 3 now holds 2.
        deco.applyToFrames(R.id.radio_all, all, 2);
        assertEquals(1, countOn(2, all));
        assertEquals(6, deco.textItems.size());
        for (GifFrame frame : deco.frames) {
            assertEquals(frame == deco.frames.get(3) ? 2 : 1, frame.textItemIds.size());
        }

        GifTextItem twinkle = newItem(false);
        // radio_twinkle puts the item on frame 1 and a copy on frame 3, skipping frame 2: 6 + 2 =
        // 8 items and 3 on frame 3.
        deco.applyToFrames(R.id.radio_twinkle, twinkle, 1);
        assertEquals(1, countOn(1, twinkle));
        assertEquals(3, deco.frames.get(3).textItemIds.size());
        assertEquals(1, deco.frames.get(2).textItemIds.size());
        assertEquals(8, deco.textItems.size());

        GifTextItem grouped = newItem(true);
        // For a grouped item radio_twinkle_s puts the same id on frames 0, 2 and 4 and adds the
        // item to the list only once.
        deco.applyToFrames(R.id.radio_twinkle_s, grouped, 0);
        assertEquals(Arrays.asList(1, 0, 1, 0, 1), Arrays.asList(countOn(0, grouped), countOn(1, grouped),
                countOn(2, grouped), countOn(3, grouped), countOn(4, grouped)));
        assertEquals(1, Collections.frequency(deco.textItems, grouped));

        // Every copy made above must have received its own id.
        Set<Integer> ids = new HashSet<>();
        for (GifTextItem item : deco.textItems) {
            assertTrue(ids.add(item.id));
        }
    }

    @Test
    public void decorationsAreDrawnIntoTheMadeGif() throws Exception {
        // a picture frame: a brown border around a clear middle
        File frameFile = new File(GifApp.getFrameDir(), "border.png");
        frameFile.getParentFile().mkdirs();
        Bitmap border = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        border.eraseColor(Color.TRANSPARENT);
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setColor(Color.rgb(120, 60, 0));
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        // An 8-pixel stroke centered on the edges leaves a brown band 4 pixels wide inside the
        // 40x30 image, so pixel (1,1) is brown.
        new android.graphics.Canvas(border).drawRect(0, 0, 40, 30, paint);
        try (FileOutputStream out = new FileOutputStream(frameFile)) {
            border.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        open(2);
        // White is set on the item after confirming, so its pixels are the only ones brighter than
        // the gray photo.
        caption("Hi").textColor = Color.WHITE;
        click(R.id.header_pic_frame);
        itemClick(R.id.grid_pic_frame, 1);
        // Leaving with a confirmation hands the caption and the picture frame to the editor's work
        // info.
        editor.onBackPressed();
        positive();

        GifInfo info = editor.getWorkInfo();
        // Output goes to the temp folder so the task writes a GIF and a project file that the test
        // can read back.
        info.gifPath = new File(GifApp.getTempDir(), "decorated.gif").getPath();
        info.workPath = new File(GifApp.getTempDir(), "decorated.gmd").getPath();
        // Registers a content provider under the "media" authority to receive the task's media
        // store calls.
        Robolectric.setupContentProvider(com.fenvidor.media.gifmaker.album.FakeMediaStore.class, "media");
        new com.fenvidor.media.gifmaker.make.GifMakeTask(editor, info.gifPath, info.toBundle(), null).start();
        com.fenvidor.media.gifmaker.gifedit.worker.FrameSource gif = new com.fenvidor.media.gifmaker.gifedit.worker.FrameSource();
        // The made file is read as soon as start returns; 0 from readBytes means it decoded.
        assertEquals(0, gif.readBytes(Files.readAllBytes(new File(info.gifPath).toPath())));
        // the frame over both frames; the white caption (small: the preview is larger) only on the first
        for (int i = 0; i < 2; i++) {
            Bitmap made = gif.getFrame(i);
            assertEquals(Color.rgb(120, 60, 0), made.getPixel(1, 1));
            int light = 0;
            for (int x = 0; x < made.getWidth(); x++) {
                for (int y = 0; y < made.getHeight(); y++) {
                    // Counts pixels whose red channel is above gray's 136; white (255) counts,
                    // while the brown border (120) and the gray photo (136) do not.
                    light += Color.red(made.getPixel(x, y)) > Color.red(Color.GRAY) ? 1 : 0;
                }
            }
            assertEquals(i == 0, light > 0);
        }
    }
}
