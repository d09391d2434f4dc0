package com.fenvidor.media.gifmaker.gifedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;
import com.fenvidor.media.gifmaker.make.GifMakeTask;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The crop screen as the editor opens it: an 80 x 60 GIF (left half red, right half blue), the
 * editor's crop button, then the fragment's own controls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {
    GifEditActivity editor;
    CropGifFragment crop;

    @Before
    public void openCrop() throws Exception {
        Bitmap frame = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        canvas.drawColor(Color.BLUE);
        canvas.clipRect(0, 0, 40, 60);
        canvas.drawColor(Color.RED);
        ArrayList<Uri> images = new ArrayList<Uri>();
        for (int i = 0; i < 2; i++) {
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop" + i + ".png");
            FileOutputStream out = new FileOutputStream(png);
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            images.add(Uri.fromFile(png));
        }
        // two photos shared to the app open the editor
        editor = Robolectric.buildActivity(GifEditActivity.class, AppStart.receive(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images))).setup().get();
        idle();
        editor.findViewById(R.id.text_crop).performClick();
        idle();
        crop = (CropGifFragment) editor.currentFragment;
    }

    static void idle() {
        for (int i = 0; i < 5; i++) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    View find(int id) {
        return crop.contentView.findViewById(id);
    }

    void click(int id) {
        find(id).performClick();
        idle();
    }

    void select(int spinnerId, int position) {
        ((Spinner) find(spinnerId)).setSelection(position);
        idle();
    }

    /** A one-finger drag on the crop view from (x0, y0) to (x1, y1), in view pixels. */
    void drag(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** The overlay's crop rect mapped to crop-view pixels. */
    RectF onScreen() {
        RectF r = new RectF(crop.cropOverlay.getCropRect());
        crop.cropView.getImageMatrix().mapRect(r);
        return r;
    }

    Bitmap preview() {
        click(R.id.text_preview_calcel);
        assertEquals(View.VISIBLE, crop.previewImage.getVisibility());
        return ((BitmapDrawable) crop.previewImage.getDrawable()).getBitmap();
    }

    @Test
    public void shapesRotationPreviewAndReset() throws Exception {
        assertEquals(40, crop.cropWidth);
        assertEquals(30, crop.cropHeight);
        assertEquals(new Rect(20, 15, 60, 45), crop.cropOverlay.getCropRect());
        assertTrue(crop.isCropEnabled());

        // Rotated rectangle: each extra click turns it 90 degrees, and the bar follows. The
        // preview cut turns with it, so the red/blue split runs across.
        select(R.id.spinner_shape, CropGifFragment.MODE_STRAIGHT);
        assertEquals(View.VISIBLE, find(R.id.text_extra).getVisibility());
        click(R.id.text_extra);
        assertEquals(90, crop.rotation);
        assertEquals(90, ((SeekBar) find(R.id.seek_round)).getProgress());
        assertEquals(View.VISIBLE, find(R.id.bar_round).getVisibility());
        Bitmap turned = preview();
        assertEquals(40, turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(20, 5));
        assertEquals(Color.RED, turned.getPixel(20, 25));
        editor.onBackPressed();
        idle();
        assertFalse(crop.previewing);
        assertEquals(View.VISIBLE, crop.cropView.getVisibility());
        click(R.id.text_extra);

        // Round: a circle of half the crop width as radius, then a typed radius.
        select(R.id.spinner_shape, CropGifFragment.MODE_ROUND);
        assertEquals(new Rect(20, 10, 60, 50), crop.cropOverlay.getCropRect());
        click(R.id.text_extra);
        assertEquals(View.VISIBLE, find(R.id.bar_radius).getVisibility());
        ((EditText) find(R.id.edit_radius)).setText("12");
        click(R.id.text_apply_radius);
        assertEquals(new Rect(28, 18, 52, 42), crop.cropOverlay.getCropRect());
        // an emptied field keeps the radius
        ((EditText) find(R.id.edit_radius)).setText("");
        click(R.id.text_apply_radius);
        assertEquals(12, crop.radius);

        click(R.id.text_extra);
        Bitmap round = preview();
        assertEquals(24, round.getWidth());
        assertEquals(Color.RED, round.getPixel(5, 12));
        assertEquals(Color.BLUE, round.getPixel(18, 12));
        assertEquals(Color.TRANSPARENT, round.getPixel(0, 0));
        click(R.id.text_preview_calcel);

        // Reset is off until the project holds a crop. The panel's Apply (the action bar shows no
        // other right control) hands the crop to the editor, and the made GIF has its size.
        assertFalse(find(R.id.text_reset).isEnabled());
        assertEquals(View.GONE, editor.getActionBar().getCustomView().findViewById(R.id.image_right).getVisibility());
        click(R.id.text_right);
        assertEquals(new RectF(28, 18, 52, 42), editor.frameBase.cropRect);
        File made = new File(RuntimeEnvironment.getApplication().getCacheDir(), "round.gif");
        editor.frameBase.gifPath = made.getPath();
        editor.frameBase.workPath = new File(made.getParent(), "round.gmd").getPath();
        Robolectric.setupContentProvider(com.fenvidor.media.gifmaker.album.FakeMediaStore.class, "media");
        new GifMakeTask(editor, made.getPath(), editor.frameBase.toBundle(), null).start();
        FrameSource gif = new FrameSource();
        assertEquals(0, gif.readBytes(Files.readAllBytes(made.toPath())));
        assertEquals(24, gif.getFrame(0).getWidth());
        assertEquals(24, gif.getFrame(0).getHeight());
        editor.findViewById(R.id.text_crop).performClick();
        idle();
        crop = (CropGifFragment) editor.currentFragment;
        assertTrue(find(R.id.text_reset).isEnabled());
        click(R.id.text_reset);
        assertEquals(new RectF(0, 0, 80, 60), editor.frameBase.cropRect);
        assertNull(editor.currentFragment);
    }

    static void enter(EditText field, String text) {
        View.OnFocusChangeListener focus = field.getOnFocusChangeListener();
        focus.onFocusChange(field, true);
        field.setText(text);
        focus.onFocusChange(field, false);
    }

    @Test
    public void sizeFieldsLeftWithANumberTooLargeForAnInt() {
        click(R.id.text_option);
        EditText width = (EditText) find(R.id.edit_width), height = (EditText) find(R.id.edit_height);
        // A field empty when it took focus gets its empty text back.
        width.setText("");
        enter(width, "99999999999");
        assertEquals("", width.getText().toString());
        // Entered twice, the height keeps the last good one.
        enter(height, "99999999999");
        enter(height, "99999999999");
        assertEquals("30", height.getText().toString());
        height.setText("");
        enter(height, "99999999999");
        assertEquals("", height.getText().toString());
    }

    @Test
    public void sizePanel() {
        click(R.id.text_option);
        assertEquals(View.VISIBLE, find(R.id.panel_resolution).getVisibility());
        EditText width = (EditText) find(R.id.edit_width), height = (EditText) find(R.id.edit_height);
        assertEquals("40", width.getText().toString());
        assertEquals(50, ((SeekBar) find(R.id.seek_scale)).getProgress());

        // 16:9 on 80 x 60 is capped at the GIF width; half scale gives 40 x 22.
        select(R.id.spinner_aspect, 2);
        assertEquals(2, crop.aspectPos);
        assertEquals("40", width.getText().toString());
        assertEquals("22", height.getText().toString());

        // The bar and the preset grid rescale the same box.
        SeekBar bar = (SeekBar) find(R.id.seek_scale);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 100, true);
        assertEquals("80", width.getText().toString());
        GridView grid = (GridView) find(R.id.grid_scale);
        grid.performItemClick(null, 1, 1);
        assertEquals(20, bar.getProgress());
        assertEquals("16", width.getText().toString());
        assertEquals("8", height.getText().toString());

        // 1:1 picks the square aspect and offers "free" back.
        TextView one = (TextView) find(R.id.text_one);
        click(R.id.text_one);
        assertEquals(5, ((Spinner) find(R.id.spinner_aspect)).getSelectedItemPosition());
        assertEquals("free", one.getText().toString());

        // Cancel puts back the aspect and scale the panel opened with.
        click(R.id.text_cancel);
        assertEquals(0, crop.aspectPos);
        assertEquals(.5f, crop.scale, 0);
        assertEquals(View.GONE, find(R.id.panel_resolution).getVisibility());

        // Apply takes the typed size, rounded down to even, as the crop.
        click(R.id.text_option);
        width.setText("51");
        height.setText("24");
        click(R.id.text_apply);
        assertEquals(50, crop.cropWidth);
        assertEquals(24, crop.cropHeight);
        assertEquals("50 x 24 px", ((TextView) find(R.id.text_option)).getText().toString());
        assertEquals(new Rect(15, 18, 65, 42), crop.cropOverlay.getCropRect());
        assertTrue(crop.cropApplied);
    }

    @Test
    public void applyReturnsCropWithAspectToEditor() {
        click(R.id.text_option);
        select(R.id.spinner_aspect, 3);
        click(R.id.text_apply);
        editor.onBackPressed();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new RectF(20, 15, 60, 45), editor.frameBase.cropRect);
        assertEquals(3, editor.aspectIndex);
        assertNull(editor.currentFragment);
        assertFalse(crop.isAdded());
        assertEquals(40, editor.frameBase.getGifWidth());
    }

    @Test
    public void backAsksToApplyAfterADrag() {
        // Dragging the inside moves the crop and marks it applied; Back then asks.
        RectF before = onScreen();
        float step = before.width() / 4;
        drag(before.centerX(), before.centerY(), before.centerX() - step, before.centerY());
        assertTrue(crop.cropApplied);
        assertEquals(10, crop.cropOverlay.getCropRect().left);
        editor.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(editor.frameBase.cropRect);
        assertNull(editor.currentFragment);
    }

    @Test
    public void dialogApplyMapsTheRectToScaledPixels() {
        // Dragging the right edge grows both sides; the size label keeps even numbers.
        RectF r = onScreen();
        float px = r.width() / 40;
        drag(r.right, r.centerY(), r.right + 5 * px, r.centerY());
        assertEquals(new Rect(15, 15, 65, 45), crop.cropOverlay.getCropRect());
        assertEquals("50 x 30 px", ((TextView) find(R.id.text_option)).getText().toString());
        // A frame shown at half size maps back at double size, moved by the crop it was shown with.
        editor.frameBase.rescaleFactor = .5f;
        editor.frameBase.cropRect = new RectF(4, 6, 84, 66);
        editor.onBackPressed();
        idle();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(new RectF(34, 36, 134, 96), editor.frameBase.cropRect);
        assertEquals(0, editor.aspectIndex);
    }

    @Test
    @Config(qualifiers = "land")
    public void backInLandscapeClosesThePanelThenLeaves() {
        click(R.id.text_option);
        assertTrue(crop.panelShown);
        editor.onBackPressed();
        idle();
        assertFalse(crop.panelShown);
        editor.onBackPressed();
        idle();
        assertNull(editor.currentFragment);
    }

    @Test
    public void backWithoutChangesOrCancelLeaves() {
        editor.onBackPressed();
        idle();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(editor.currentFragment);
        assertNull(editor.frameBase.cropRect);

        // the panel's Cancel leaves without the crop, even after a drag
        editor.findViewById(R.id.text_crop).performClick();
        idle();
        crop = (CropGifFragment) editor.currentFragment;
        RectF r = onScreen();
        drag(r.centerX(), r.centerY(), r.centerX() - r.width() / 4, r.centerY());
        click(R.id.text_left);
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertNull(editor.currentFragment);
        assertNull(editor.frameBase.cropRect);

        // and so does the action bar's back icon
        editor.findViewById(R.id.text_crop).performClick();
        idle();
        editor.getActionBar().getCustomView().findViewById(R.id.image_left).performClick();
        idle();
        assertNull(editor.currentFragment);
    }
}
