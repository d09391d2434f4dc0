/*
 * Runs GIF making end to end: each test builds a project as a GifInfo, starts MakeActivity with it
 * and lets a MakeService built here do the encoding, then checks the written GIF, the activity's
 * adapter rows and the files beside the GIF. The activity's service intents only land in the
 * shadow application, so await hands each one to that service's onStartCommand and steps the main
 * looper until a condition holds. open must run before await, because it creates the service that
 * await feeds. Rows are read through state, which gives null until a row has a result, and gives
 * "error" when the job failed.
 */
package com.fenvidor.media.gifmaker.make;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.AppStart;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.album.FakeMediaStore;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.GifEditTest;
import com.fenvidor.media.gifmaker.gifedit.worker.FrameSource;
import com.fenvidor.media.gifmaker.gifedit.worker.GifEncoder;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmaker.util.PathUtil;
import com.fenvidor.media.gifmakeruyqt.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part: MakeActivity's service intents are delivered to a MakeService made here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeTest {
    /**
     * The application whose shadow records every startService call the activity makes; await reads
     * those intents back from it.
     */
    final Application app = RuntimeEnvironment.getApplication();
    MakeService service;

    /**
     * Registers FakeMediaStore under the "media" authority that MediaStore content URIs use, so
     * MediaStore calls made while saving go to it.
     */
    @Before
    public void mediaStore() {
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    /**
     * Gives the service its destroy callback after each test, as the system would when stopping
     * it, before the next test builds a fresh one.
     */
    @After
    public void stopService() {
        if (service != null) {
            service.onDestroy();
        }
    }

    /**
     * Writes a solid w by h PNG of one ARGB colour into the temp dir and returns the file; PNG is
     * lossless, so the quality of 100 has no effect.
     */
    static File png(String name, int color, int w, int h) throws Exception {
        File file = new File(GifApp.getTempDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** An image-list project as the editor saves it: red and blue frames of 40 ms at speed 0.5. */
    static GifInfo imageProject(String name, int frames, int w, int h) throws Exception {
        Uri red = Uri.fromFile(png(name + "0.png", 0xFFFF0000, w, h));
        Uri blue = Uri.fromFile(png(name + "1.png", 0xFF0000FF, w, h));
        ArrayList<Uri> images = new ArrayList<Uri>();
        // Even indexes get red and odd ones blue, so 3 frames give red, blue, red, and every frame
        // of one colour points at the same file.
        for (int i = 0; i < frames; i++) {
            images.add(i % 2 == 0 ? red : blue);
        }
        GifInfo info = new GifInfo(new ArrayList<String>(), null, null, 2, 1, 0, 0, w, h, 0, 40, 10,
                1.0f, 0xFF000000, 0, "None");
        // The frame entries are built from the image list and appended to gifFrames.
        info.gifFrames.addAll(info.buildFrames(images, 2));
        info.delayFactor = 0.5f;
        info.gifPath = new File(GifApp.getRootDir(), name + ".gif").getAbsolutePath();
        // workPath is derived from gifPath by PathUtil with the ".gmd" argument;
        // queuedProjectBecomesGif reads this file back as JSON after a make.
        info.workPath = PathUtil.buildPath(null, info.gifPath, ".gmd");
        return info;
    }

    /** Starts MakeActivity as the editor does and joins its service. */
    MakeActivity open(GifInfo info) {
        Intent intent = new Intent(app, MakeActivity.class);
        // The project travels as the "extra" bundle, together with an empty "madeGifPaths" list,
        // which is the list the activity hands back when it finishes on back.
        intent.putExtra("extra", info.toBundle());
        intent.putParcelableArrayListExtra("madeGifPaths", new ArrayList<Bundle>());
        return open(intent);
    }

    MakeActivity open(Intent intent) {
        // setup drives the activity through create, start and resume, so any service intent it
        // sends in those steps is already queued in the shadow application.
        MakeActivity activity = Robolectric.buildActivity(MakeActivity.class, intent).setup().get();
        // Created on its own rather than through the activity, so its commands come only from
        // await and from direct calls in the tests.
        service = Robolectric.buildService(MakeService.class).create().get();
        return activity;
    }

    /** Delivers the app's service intents and runs the main loop until done. */
    void await(BooleanSupplier done) throws Exception {
        // Each round checks the condition first and fails once 30 s have passed. It sleeps 10 ms
        // after the delivery and looper steps so worker threads get time to run.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent command;
            // Every queued intent is drained in one go, all with start id 1, so the intents the
            // activity sent are answered before its posted tasks run.
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                service.onStartCommand(command, 0, 1);
            }
            // a bounded run: the worker keeps posting while it encodes
            for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    /**
     * Reads the resultUri from the row's bundle, or null when the adapter has no row at that
     * index; the tests treat a non-empty value as finished.
     */
    static String state(MakeActivity activity, int row) {
        return activity.adapter.getCount() > row ? ((Bundle) activity.adapter.getItem(row)).getString("resultUri") : null;
    }

    /**
     * Follows the whole editor path: three images are shared, one is hidden, the rest are reversed
     * and saved under a name, and then the GIF is made from the intent the editor starts.
     */
    @Test
    public void queuedProjectBecomesGif() throws Exception {
        // red, blue, red shared to the app; the editor hides the first, reverses and saves: red, blue
        Uri red = Uri.fromFile(png("q0.png", 0xFFFF0000, 40, 30));
        // The same red URI is used twice, so frames 0 and 2 read one file.
        ArrayList<Uri> images = new ArrayList<Uri>(Arrays.asList(red, Uri.fromFile(png("q1.png", 0xFF0000FF, 40, 30)), red));
        GifEditActivity editor = GifEditTest.open(AppStart.receive(new Intent(Intent.ACTION_SEND_MULTIPLE)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, images)));
        // Setting state 1 on frame 0 is how this test hides the first red frame, which leaves blue
        // and red to be reversed.
        editor.getWorkInfo().gifFrames.get(0).state = 1;
        ((CheckBox) editor.findViewById(R.id.check_reverse)).setChecked(true);
        editor.findViewById(R.id.text_save).performClick();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.edit_file_name)).setText("queued");
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper lets the save finish and start MakeActivity; that intent is then taken
        // from the editor's shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent make = shadowOf(editor).getNextStartedActivity();
        GifInfo info = new GifInfo();
        // The project is decoded from the same bundle the activity gets, so gifPath, the delays
        // and delayFactor can be checked against the output.
        info.restoreFromBundle(make.getBundleExtra("extra"));
        MakeActivity activity = open(make);
        await(() -> state(activity, 0) != null && !state(activity, 0).isEmpty());

        assertTrue(state(activity, 0).startsWith("content://"));
        FrameSource gif = new FrameSource();
        // The tests take a return of 0 from readBytes as a successful decode of the whole file.
        assertEquals(0, gif.readBytes(Files.readAllBytes(new File(info.gifPath).toPath())));
        assertEquals(2, gif.getFrameCount());
        // The written delay is a frame delay scaled by delayFactor and rounded; with
        // imageProject's 40 ms at 0.5 it would be 20.
        assertEquals(Math.round(info.gifFrames.get(1).delay * info.delayFactor), gif.getDelay(0));
        assertEquals(info.getGifWidth(), gif.getFrame(1).getWidth());
        // Pixel (5,5) of each frame confirms the order after reversing: red first, then blue.
        assertEquals(0xFFFF0000, gif.getFrame(0).getPixel(5, 5));
        assertEquals(0xFF0000FF, gif.getFrame(1).getPixel(5, 5));
        // A make also leaves a JPEG thumbnail, named after the saved file, in the work folder, and
        // writes the result URI into the project's work file.
        assertTrue(new File(GifApp.getRootDir() + "/work/.thumbnail/queued.jpg").exists());
        assertTrue(GifInfo.fromJson(new String(Files.readAllBytes(new File(info.workPath).toPath())))
                .resultUri.startsWith("content://"));

        // Back finishes the screen, and the first bundle in the returned madeGifPaths list carries
        // this project's gifPath.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        ArrayList<Bundle> made = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("madeGifPaths");
        assertEquals(info.gifPath, made.get(0).getString("gifPath"));
    }

    /**
     * A decoration on a still photo: the background PNG shows under each frame of an animated
     * icon, so the output takes its frame count and delay from the icon.
     */
    @Test
    public void photoDecoProjectBecomesGif() throws Exception {
        // the animated icon: a 10x10 GIF whose second frame only changes colour
        File icon = new File(GifApp.getTempDir(), "icon.gif");
        GifEncoder encoder = new GifEncoder();
        // setRepeat(0) asks for a looping GIF. Each of the two frames is the same 10 by 10 bitmap,
        // erased to a new colour before it is added: green, then yellow.
        encoder.setRepeat(0);
        encoder.start(new FileOutputStream(icon));
        Bitmap frame = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        for (int color : new int[] { 0xFF00FF00, 0xFFFFFF00 }) {
            frame.eraseColor(color);
            encoder.setDelay(100);
            encoder.addFrame(frame);
        }
        encoder.finish();
        GifInfo info = new GifInfo(new ArrayList<String>(), null, null, 3, 1, 0, 0, 40, 30, 0, 100, 10,
                1.0f, 0xFF000000, 0, "None");
        info.sourceUri = Uri.fromFile(png("background.png", 0xFFFF0000, 40, 30)).toString();
        // The decoration's size and offset travel on the URI as the w, h, x and y query
        // parameters.
        info.decoUri = Uri.fromFile(icon).buildUpon().appendQueryParameter("w", "10").appendQueryParameter("h", "10")
                .appendQueryParameter("x", "4").appendQueryParameter("y", "0").build().toString();
        info.gifPath = new File(GifApp.getRootDir(), "deco.gif").getAbsolutePath();
        info.workPath = PathUtil.buildPath(null, info.gifPath, ".gmd");
        // This project skips the editor and goes straight to MakeActivity through the GifInfo
        // overload of open.
        MakeActivity activity = open(info);
        await(() -> state(activity, 0) != null && !state(activity, 0).isEmpty());

        FrameSource gif = new FrameSource();
        assertEquals(0, gif.readBytes(Files.readAllBytes(new File(info.gifPath).toPath())));
        // The two frames and the 100 ms delay come from the icon, while the 40 px width comes from
        // the project.
        assertEquals(2, gif.getFrameCount());
        assertEquals(100, gif.getDelay(1));
        // Centring the 10 by 10 icon in 40 by 30 puts its corner at (15,10). Moving it 4 right
        // makes it cover x 19 to 28 and y 10 to 19, which holds (20,15), while (1,1) stays on the
        // background.
        Bitmap second = gif.getFrame(1);
        assertEquals(40, second.getWidth());
        assertEquals(0xFFFF0000, second.getPixel(1, 1));   // background from frame 0
        assertEquals(0xFFFFFF00, second.getPixel(20, 15)); // icon centred, moved 4 right
    }

    /**
     * Checks each action on a finished row (view, share, the row click's dialog and delete), then
     * the activity's back and menu handling.
     */
    @Test
    public void rowActions() throws Exception {
        GifInfo info = imageProject("row", 2, 40, 30);
        MakeActivity activity = open(info);
        await(() -> state(activity, 0) != null && !state(activity, 0).isEmpty());
        GridView grid = activity.findViewById(R.id.gridView1);
        // The row is built straight from the adapter with the grid as parent, so its click
        // handlers are the ones the adapter attaches.
        View row = activity.adapter.getView(0, null, grid);

        // Show opens the row's content URI with ACTION_VIEW; this is the same string that state
        // returns.
        row.findViewById(R.id.textShow).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(state(activity, 0), view.getData().toString());

        row.findViewById(R.id.textShare).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(info.gifPath, share.getStringExtra("path"));

        // A click on the row itself opens a dialog; its positive button starts an activity that
        // the test checks only by its "path" extra.
        grid.performItemClick(row, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(info.gifPath, shadowOf(activity).getNextStartedActivity().getStringExtra("path"));

        // Delete asks first. Confirming removes the file and the row, then sends the service an
        // intent of type 3.
        row.findViewById(R.id.textDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(info.gifPath).exists());
        assertEquals(0, activity.adapter.getCount());
        // await has already drained every earlier service intent, so the next one is the delete's.
        Intent remove = shadowOf(app).getNextStartedService();
        assertEquals(3, remove.getIntExtra("type", -1));

        // back asks for a rating after enough uses
        ActionHelper.setAppCount(activity, 10);
        // The activity keeps running while that dialog shows.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The service-check menu item stops MakeService and sets RESULT_OK.
        shadowOf(activity).clickMenuItem(R.id.menu_service_check);
        assertEquals(MakeService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Pausing a job before it is queued holds it back until a type 2 command arrives. Aborting a
     * long job stops it within a few seconds and leaves no GIF.
     */
    @Test
    public void pauseResumeAndCancel() throws Exception {
        GifInfo paused = imageProject("paused", 2, 40, 30);
        MakeActivity activity = open(paused);
        // pause the job before the activity's type 8 answer queues it: it waits
        service.onBind(null).transact(4, parcel(paused.gifPath), android.os.Parcel.obtain(), 0);
        await(() -> activity.adapter.getCount() == 1);
        // The 300 ms wait gives the worker time to write if the pause did not hold, so a missing
        // file shows that it held.
        Thread.sleep(300);
        assertFalse(new File(paused.gifPath).exists());
        // type 2 resumes it
        Intent resume = new Intent("com.fenvidor.media.gifmaker.make.IMakeService").putExtra("type", 2);
        service.onStartCommand(resume, 0, 1);
        await(() -> state(activity, 0) != null && !state(activity, 0).isEmpty());
        assertTrue(new File(paused.gifPath).exists());

        // a long job is stopped by Abort (type 5) while it encodes
        GifInfo cancelled = imageProject("cancelled", 600, 320, 240);
        // Type 6 queues the project directly, with its gif path as "url" and the project as
        // "extra_bundle", instead of through a new activity.
        service.onStartCommand(new Intent("com.fenvidor.media.gifmaker.make.IMakeService").putExtra("type", 6)
                .putExtra("url", cancelled.gifPath).putExtra("extra_bundle", cancelled.toBundle()), 0, 1);
        // Abort is only pressed after the second row exists and the job has written its thumbnail.
        await(() -> activity.adapter.getCount() == 2
                && new File(GifApp.getRootDir() + "/work/.thumbnail/cancelled.jpg").exists());
        // Timing starts just before the Abort click and is measured until the row reads "error".
        long aborted = System.currentTimeMillis();
        activity.adapter.getView(1, null, null).findViewById(R.id.textAbort).performClick();
        await(() -> "error".equals(state(activity, 1)));
        // stopped at the next frame, long before the 600 frames would be done
        assertTrue(System.currentTimeMillis() - aborted < 3000);
        assertFalse(new File(cancelled.gifPath).exists());
    }

    /**
     * Reuses one row View for three states, as a GridView recycles rows, to check that getView
     * resets each button's visibility instead of keeping the last row's.
     */
    @Test
    public void recycledRowsShowOnlyTheirOwnActions() throws Exception {
        MakeActivity activity = open(imageProject("recycled", 2, 40, 30));
        MakeAdapter adapter = activity.adapter;
        // The new rows start after any rows the running job has already added, so done is the
        // index of the first new row.
        int done = adapter.getCount();
        // A content URI marks a finished row, "error" marks a failed one, and null marks one still
        // being made.
        adapter.addItem("/done.gif", "/done.gmd", "content://media/1");
        adapter.addItem("/failed.gif", "/failed.gmd", "error");
        adapter.addItem("/making.gif", "/making.gmd", null);
        View row = adapter.getView(done, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.textShare).getVisibility());
        // Passing the same row as convertView makes the adapter rebind it rather than inflate a
        // new one.
        adapter.getView(done + 1, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.textShow).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.textShare).getVisibility());
        adapter.getView(done + 2, row, null);
        assertEquals(View.GONE, row.findViewById(R.id.textDelete).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.textAbort).getVisibility());
    }

    /**
     * The background file is never written, so the decoration job fails: its row ends as "error"
     * and no GIF is left.
     */
    @Test
    public void decoProjectWithoutItsBackgroundFails() throws Exception {
        File icon = new File(GifApp.getTempDir(), "icon1.gif");
        GifEncoder encoder = new GifEncoder();
        encoder.start(new FileOutputStream(icon));
        encoder.addFrame(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        encoder.finish();
        GifInfo info = new GifInfo(new ArrayList<String>(), null, null, 3, 1, 0, 0, 40, 30, 0, 100, 10,
                1.0f, 0xFF000000, 0, "None");
        info.sourceUri = Uri.fromFile(new File(GifApp.getTempDir(), "deleted.png")).toString();
        info.decoUri = Uri.fromFile(icon).toString();
        info.gifPath = new File(GifApp.getRootDir(), "nobackground.gif").getAbsolutePath();
        info.workPath = PathUtil.buildPath(null, info.gifPath, ".gmd");
        MakeActivity activity = open(info);
        // Waits for any non-null result, so a failure ends the wait as well as a success.
        await(() -> state(activity, 0) != null);
        assertEquals("error", state(activity, 0));
        assertFalse(new File(info.gifPath).exists());
    }

    /**
     * After a Grayscale make succeeds, waits until no thread named FrameGrabber is left; the 30 s
     * limit in await fails the test if one stays alive.
     */
    @Test
    public void filteredProjectEndsItsFilterThread() throws Exception {
        GifInfo info = imageProject("filtered", 2, 40, 30);
        info.filterName = "Grayscale";
        MakeActivity activity = open(info);
        await(() -> state(activity, 0) != null && !state(activity, 0).isEmpty());
        assertTrue(state(activity, 0).startsWith("content://"));
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "FrameGrabber".equals(t.getName())));
    }

    @Test
    public void filteredProjectSkipsADeletedPhoto() throws Exception {
        // as without a filter: the missing frame is left out
        GifInfo info = imageProject("gone", 3, 40, 30);
        info.filterName = "Grayscale";
        // gone1.png is the blue file that imageProject used for index 1, so only that frame's
        // image is missing and the two red frames remain.
        new File(GifApp.getTempDir(), "gone1.png").delete();
        MakeActivity activity = open(info);
        await(() -> state(activity, 0) != null && !state(activity, 0).isEmpty());
        FrameSource gif = new FrameSource();
        assertEquals(0, gif.readBytes(Files.readAllBytes(new File(info.gifPath).toPath())));
        assertEquals(2, gif.getFrameCount());
    }

    /**
     * Builds the request data for a binder call: the interface token first, then the GIF path, the
     * order in which an AIDL stub checks the token before reading arguments.
     */
    static android.os.Parcel parcel(String path) {
        android.os.Parcel data = android.os.Parcel.obtain();
        data.writeInterfaceToken("com.fenvidor.media.gifmaker.make.IMakeService");
        data.writeString(path);
        return data;
    }
}
