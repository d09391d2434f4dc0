/*
 * Hosts the crop screen for one GIF frame. It loads the frame into a CropImageView and lets the
 * user pick a shape (rectangle, straight with rotation, or round with a radius) and a size;
 * applyChanges writes the chosen rectangle into the project's cropRect. onCreate reads the
 * project, previewer and arguments. onCreateView then runs initViews before applyMode, because
 * applyMode uses extraText and shapeSpinner, which initViews looks up. Listener classes in the
 * package read and write this fragment's package-private fields, such as scale, aspectPos,
 * cropOverlay and previewing, so those fields are shared state. The overlay arrives through
 * setCropOverlay, and each overlay use here is guarded for null.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.media.gifmaker.FragmentBase;
import com.fenvidor.media.gifmaker.gifedit.view.CropActionListener;
import com.fenvidor.media.gifmaker.gifedit.view.CropImageView;
import com.fenvidor.media.gifmaker.gifedit.view.CropOverlay;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.gifedit.worker.GifPlayer;
import com.fenvidor.media.gifmaker.view.TouchImageView;
import com.fenvidor.media.gifmakeruyqt.R;

public class CropGifFragment extends FragmentBase implements CropActionListener {

    /**
     * Crop size in pixels. onCreate sets it from the arguments or from half the GIF size.
     * applyMode overwrites it with its parameters, and onCropRectChanged takes it from the
     * overlay, rounded down to even.
     */
    protected int cropWidth, cropHeight;
    /**
     * cropEnabled turns true in applyMode. cropChanged is set by the shape spinner and through
     * setCropChanged, and both are read back through the isCrop overrides.
     */
    boolean cropChanged, cropEnabled;
    CropOverlay cropOverlay;
    protected TextView extraText;
    protected CropImageView cropView;
    Activity activity;
    View contentView;
    protected TouchImageView previewImage;
    protected GifInfo gifProject;
    protected GifPlayer frameSource;
    Bitmap sourceBitmap;
    boolean needsLayout = true;
    /**
     * Bound to the looper of the thread that builds the fragment. CropBitmapRunner posts view
     * updates through it from a worker thread, so the fragment must be built on the UI thread.
     */
    final Handler uiHandler = new Handler();
    /**
     * Current shape as a MODE_ value, and -1 until the shape spinner reports a position or
     * applyMode runs in MODE_RECT. For the other shapes applyMode leaves it alone, so it can
     * differ from mode.
     */
    protected int cropMode = -1;
    /**
     * Degrees for MODE_STRAIGHT. The rotate taps change it in steps of 90, and the rotation bar
     * sets it directly.
     */
    protected int rotation = 0;
    /**
     * Round-mode radius in pixels; the overlay is given a square twice this size.
     */
    protected int radius = 0;
    /**
     * True while previewImage shows the cropped frame. PreviewToggleClickListener flips it, and
     * onBackPressed checks it first.
     */
    boolean previewing = false;
    /**
     * Whether a side panel is meant to be open. The option and extra taps toggle it, and
     * hideSidePanels clears it.
     */
    protected boolean panelShown = false;
    /**
     * Index into the aspect arrays built in initScaleControls. 0 means free; any other value makes
     * the scale and focus listeners link width to height.
     */
    protected int aspectPos = 0;
    /**
     * Set once the overlay reports a rect change; after that, back asks before leaving.
     */
    boolean cropApplied = false;
    /**
     * Shape last passed to applyMode, and the one value saved across recreation.
     */
    protected int mode = 0;
    Spinner shapeSpinner;
    TextView optionText;

    int frameIndex = 0;

    /**
     * Fraction of the GIF size, from 0 to 1, that the scale controls use to fill the width and
     * height fields.
     */
    float scale = .5f;

    /**
     * One shared runner; each refreshPreview starts a new thread on this same object.
     */
    Runnable refreshTask = new CropBitmapRunner(this);
    float defaultScale = 1F;
    /**
     * Runs on the refresh worker thread after the UI update has finished, so a replacement that
     * touches views has to post to uiHandler.
     */
    Runnable afterRefreshTask = new Runnable() {
        @Override
        public void run() {

        }
    };
    long lastFrameTime = -1L;

    /**
     * Packs the values onCreate reads. A width or height of zero or less makes onCreate fall back
     * to half the GIF's dimension.
     */
    public static CropGifFragment newInstance(int frameIndex, int width, int height, int aspectPos) {
        CropGifFragment fragment = new CropGifFragment();

        Bundle args = new Bundle();
        args.putInt("currIndex", frameIndex);

        args.putInt("width", width);
        args.putInt("height", height);

        args.putInt("aspectPos", aspectPos);

        fragment.setArguments(args);
        return fragment;
    }

    @TargetApi(11)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        activity = getActivity();

        // The host must be a GifEditActivity, or this cast throws.
        GifEditActivity gifEditActivity = (GifEditActivity) activity;
        gifProject = gifEditActivity.getWorkInfo();

        // Without a project, it warns and returns a null result at once, leaving frameSource and
        // the crop size unset.
        if (gifProject == null) {
            Toast.makeText(getActivity(), R.string.WARNING_INVALID, Toast.LENGTH_LONG).show();
            returnResult(null, null);
            return;
        }

        frameSource = gifEditActivity.getPreviewer();

        Bundle args = getArguments();
        // Without arguments, frameIndex, the crop size and aspectPos keep their default of 0.
        if (args != null) {

            frameIndex = args.getInt("currIndex", 0);

            int width = args.getInt("width", -1);
            if (width > 0) {
                cropWidth = width;
            } else {
                // Half the GIF width, such as 200 for a 400-pixel-wide GIF, when no positive width
                // was passed.
                cropWidth = gifProject.getGifWidth() / 2;
            }

            int height = args.getInt("height", -1);
            if (height > 0) {
                cropHeight = height;
            } else {
                cropHeight = gifProject.getGifHeight() / 2;
            }

            aspectPos = args.getInt("aspectPos", 0);

        }
        // A recreated fragment takes back the shape saved in onSaveInstanceState.
        if (savedInstanceState != null) {
            mode = savedInstanceState.getInt("mode", mode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.frag_gif_crop, null);
        contentView.setBackgroundColor(Color.DKGRAY);

        cropView = (CropImageView) contentView.findViewById(R.id.crop_image);
        // Registers this fragment as the crop view's CropActionListener, which is the route
        // through which setCropOverlay and onCropRectChanged can reach it.
        cropView.setCropActionListener(this);
        previewImage = (TouchImageView) contentView.findViewById(R.id.gif_image);

        initViews();
        // Uses mode, which onCreate may have restored, together with the crop size from the
        // arguments.
        applyMode(this.mode, cropWidth, cropHeight);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.crop_gif);
        setLeftMode(true);
        setRightMode(true);
    }

    /**
     * Wires the shape spinner, the size and extra toggles, the radius and rotation controls, and
     * the preview and reset buttons. contentView and gifProject must already be set.
     */
    public void initViews() {

        shapeSpinner = (Spinner) contentView.findViewById(R.id.spinner_shape);

        optionText = (TextView) contentView.findViewById(R.id.text_option);
        extraText = (TextView) contentView.findViewById(R.id.text_extra);

        final ViewGroup panelRadius = (ViewGroup) contentView.findViewById(R.id.bar_radius);
        final ViewGroup round = (ViewGroup) contentView.findViewById(R.id.bar_round);
        final EditText radiusEdit = (EditText) contentView.findViewById(R.id.edit_radius);

        final SeekBar roundSeekBar = (SeekBar) contentView.findViewById(R.id.seek_round);
        shapeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Spinner positions are the MODE_ values, so pos is used directly as cropMode and
                // as applyMode's mode.
                cropMode = pos;
                if (pos == 2) {
                    // Round mode restarts the radius at half the crop width. A 200-pixel width
                    // gives radius 100 and a 200 x 200 circle once applyCropSettings runs.
                    radius = cropWidth / 2;
                }
                // applyMode reloads the frame first; applyCropSettings then sizes the overlay for
                // the new cropMode.
                applyMode(pos, cropWidth, cropHeight);
                applyCropSettings(null);
                cropChanged = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Posted so that mode, possibly restored in onCreate, is selected once the spinner is laid
        // out.
        shapeSpinner.post(new Runnable() {
            @Override
            public void run() {
                shapeSpinner.setSelection(mode);
            }
        });

        optionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // In landscape the panel's own visibility decides whether it opens. panelShown is
                // flipped but not consulted.
                if (isLandscape()) {
                    panelShown = !panelShown;
                    ViewGroup view = (ViewGroup) contentView.findViewById(R.id.panel_resolution);
                    if (view.getVisibility() != View.VISIBLE) {
                        // Rebuilt on every opening, so the fields show the current crop size and
                        // scale.
                        initScaleControls();

                        view.setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.bar_radius).setVisibility(View.GONE);
                        contentView.findViewById(R.id.bar_round).setVisibility(View.GONE);
                    } else {
                        view.setVisibility(View.GONE);
                    }

                } else {
                    // In portrait panelShown decides, and closing goes through hideSidePanels,
                    // which also hides the radius and round bars.
                    panelShown = !panelShown;
                    if (panelShown) {
                        initScaleControls();

                        ViewGroup view = (ViewGroup) contentView.findViewById(R.id.panel_resolution);
                        view.setVisibility(View.VISIBLE);
                        contentView.findViewById(R.id.bar_radius).setVisibility(View.GONE);
                        contentView.findViewById(R.id.bar_round).setVisibility(View.GONE);

                    } else {
                        hideSidePanels();
                    }
                }

            }
        });

        extraText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In landscape every tap acts. Round mode opens the radius bar, and straight mode
                // opens the rotation bar and turns the crop another 90 degrees. Other modes only
                // flip panelShown.
                if (isLandscape()) {
                    panelShown = !panelShown;
                    if (cropMode == 2) {
                        panelRadius.setVisibility(View.VISIBLE);
                        round.setVisibility(View.GONE);
                        contentView.findViewById(R.id.panel_resolution).setVisibility(View.GONE);
                    } else if (cropMode == 1) {
                        panelRadius.setVisibility(View.GONE);
                        round.setVisibility(View.VISIBLE);
                        // Only values above 360 wrap, so from 270 the next steps are 360 and then
                        // 90; 0 is not reached again.
                        float nextRotation = rotation + 90;
                        if (nextRotation > 360F) {
                            nextRotation = nextRotation - 360F;
                        }
                        rotation = (int) nextRotation;
                        // Keeps the rotation bar in step with the tap: 90 degrees sets a quarter
                        // of the bar's max, matching how the bar's listener maps progress back to
                        // degrees.
                        roundSeekBar.setProgress(Math.round(rotation / 360F
                                * roundSeekBar.getMax()));
                        applyCropSettings(null);
                        refreshPreview();
                        contentView.findViewById(R.id.panel_resolution).setVisibility(View.GONE);
                    }
                } else {
                    // In portrait a tap that opens the panel acts as in landscape, and one that
                    // closes it hides every panel. A rotation step therefore happens only on
                    // opening taps.
                    panelShown = !panelShown;
                    if (panelShown) {
                        if (cropMode == 2) {
                            panelRadius.setVisibility(View.VISIBLE);
                            round.setVisibility(View.GONE);

                            contentView.findViewById(R.id.panel_resolution).setVisibility(View.GONE);

                        } else if (cropMode == 1) {
                            panelRadius.setVisibility(View.GONE);
                            round.setVisibility(View.VISIBLE);

                            float nextRotation = rotation + 90;
                            if (nextRotation > 360F) {
                                nextRotation = nextRotation - 360F;
                            }
                            rotation = (int) nextRotation;
                            roundSeekBar.setProgress(Math.round(rotation / 360F
                                    * roundSeekBar.getMax()));
                            applyCropSettings(null);
                            refreshPreview();
                            contentView.findViewById(R.id.panel_resolution).setVisibility(View.GONE);
                        }

                    } else {
                        hideSidePanels();
                    }
                }
            }
        });

        radiusEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean focused) {
                // Selecting all on focus lets typing replace the old radius.
                if (focused) {
                    EditText editText = (EditText) v;
                    editText.selectAll();
                }
            }
        });

        TextView radiusOK = (TextView) contentView.findViewById(R.id.text_apply_radius);
        radiusOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Empty or non-numeric text leaves the radius as it is.
                int newRadius;
                try {
                    newRadius = Integer.parseInt(radiusEdit.getText().toString());
                } catch (NumberFormatException e) {
                    return;
                }

                // Stored even when no overlay exists yet, so a later applyCropSettings in round
                // mode uses it.
                radius = newRadius;
                if (cropOverlay != null) {
                    // A radius of 50 gives a 100 x 100 square with no rotation.
                    cropOverlay.setCropSize(radius * 2, radius * 2, 0, true, false);
                    cropView.invalidate();
                    refreshPreview();
                }
            }
        });

        roundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress maps linearly onto 0 to 360 degrees, so half the max gives 180; the
                    // cast drops any fraction.
                    float nRotation = progress / (float) seekBar.getMax() * 360F;

                    rotation = (int) nRotation;
                    if (cropOverlay != null) {
                        // Only the rotation changes here; the size stays cropWidth x cropHeight.
                        cropOverlay.setCropSize(cropWidth, cropHeight, rotation, false, false);
                        cropView.invalidate();
                        refreshPreview();
                    }
                }
            }
        });

        // onBackPressed finds this view by id and clicks it to leave preview, so the toggle
        // listener must stay on this view.
        final TextView previewButton = (TextView) contentView.findViewById(R.id.text_preview_calcel);
        previewButton.setOnClickListener(new PreviewToggleClickListener(this, previewButton));

        TextView resetButton = (TextView) contentView.findViewById(R.id.text_reset);

        // Reset is enabled only when the project already has a crop rectangle.
        if (gifProject.cropRect == null) {
            resetButton.setEnabled(false);
        }

        resetButton.setOnClickListener(new ResetClickListener(this));
    }

    /**
     * These values line up with the shape spinner positions, since its listener passes the
     * position straight on as the mode.
     */
    public static final int MODE_RECT = 0,
            MODE_STRAIGHT = 1,
            MODE_ROUND = 2;

    protected void updateSizeText(boolean isRatio) {
        // Shows the crop size, for example "200 x 150 px".
        optionText.setText(cropWidth + " x " + cropHeight + " px");
    }

    /**
     * Stores the mode and size, reloads the current frame into sourceBitmap, and shows the crop
     * view in place of the preview image. The extra text appears only for non-rectangle modes.
     */
    @TargetApi(11)
    protected void applyMode(int mode, int width, int height) {
        this.mode = mode;
        new ColorDrawable(Color.parseColor("#aa0099cc"));
        ViewGroup headerBar = (ViewGroup) contentView.findViewById(R.id.bar_header);
        ViewGroup frames = (ViewGroup) contentView.findViewById(R.id.bar_frames);
        headerBar.setBackgroundColor(Color.TRANSPARENT);
        frames.setBackgroundColor(Color.TRANSPARENT);
        frames.setVisibility(View.GONE);

        cropWidth = width;
        cropHeight = height;
        // Cleared only when an earlier call has already loaded a frame, so the first call leaves
        // the view's overlays as they are.
        if (sourceBitmap != null) {
            cropView.overlays.clear();
        }

        // Fetched again on each call. A null frame makes refreshPreview below do nothing.
        sourceBitmap = frameSource.getFrameBitmap(frameIndex);

        headerBar.setVisibility(View.VISIBLE);
        cropView.setVisibility(View.VISIBLE);
        cropEnabled = true;
        previewImage.invalidate();
        previewImage.setVisibility(View.GONE);

        // Only rectangle mode sets cropMode here. Other modes rely on the shape spinner's
        // listener, which sets cropMode before calling in.
        if (mode == MODE_RECT) {
            extraText.setVisibility(View.GONE);
            cropMode = MODE_RECT;
        } else {
            shapeSpinner.setVisibility(View.VISIBLE);
            extraText.setVisibility(View.VISIBLE);
        }
        updateSizeText(true);
        // Puts sourceBitmap into cropView and starts the background refresh.
        refreshPreview();

        needsLayout = false;
    }

    /**
     * Fills the resolution panel and sets fresh listeners on its controls. The option tap runs
     * this on each opening, and each setter replaces the previous listener rather than adding
     * another.
     */
    protected void initScaleControls() {

        final EditText widthEdit = (EditText) contentView.findViewById(R.id.edit_width);
        final EditText heightEdit = (EditText) contentView.findViewById(R.id.edit_height);

        final SeekBar resSeekBar = (SeekBar) contentView.findViewById(R.id.seek_scale);

        final Spinner aspectSpinner = (Spinner) contentView.findViewById(R.id.spinner_aspect);

        String widthValue = String.valueOf(cropWidth);
        String heightValue = String.valueOf(cropHeight);
        // Passed along with percents to CancelClickListener, so it holds the aspect and scale in
        // force when the panel opened.
        final int startAspectPos = aspectPos;

        float percents = scale;

        widthEdit.setText(widthValue);
        heightEdit.setText(heightValue);

        // The bar position mirrors scale; for example, 0.5 puts it at half its max.
        int resSeekValue = (int) (percents * resSeekBar.getMax());

        resSeekBar.setProgress(resSeekValue);

        // Paired by index with aspectHeights and with aspectPos. Entry 0 is free (-1 : 1), entry 1 is
        // the project's scaled size, and the rest are fixed ratios. Index 5 is 1 : 1, which
        // RatioToggleClickListener selects.
        final int[] aspectWidths = new int[] {
                -1, gifProject.getScaledWidth(), 16, 4, 3, 1, 2, 3, 9, };
        final int[] aspectHeights = new int[] {
                1, gifProject.getScaledHeight(), 9, 3, 2, 1, 3, 4, 16, };

        // Labels are "free", "org", then each fixed ratio as " w : h", such as " 16 : 9".
        String[] items = new String[aspectWidths.length];
        items[0] = "free";
        items[1] = "org";

        for (int i = 2; i < items.length; i++) {
            items[i] = " " + aspectWidths[i] + " : " + aspectHeights[i];
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        aspectSpinner.setAdapter(adapter);
        // The aspect, bar, grid and focus listeners share these two arrays and the two fields, and
        // all of them index by the same aspectPos.
        aspectSpinner.setOnItemSelectedListener(new AspectSpinnerListener(this, aspectWidths, aspectHeights, widthEdit, heightEdit));

        // Posted so that aspectPos is selected after the new adapter is in place and the spinner
        // has been laid out.
        aspectSpinner.post(new SpinnerSelectionRunnable(this, aspectSpinner));

        final TextView one = (TextView) contentView.findViewById(R.id.text_one);
        one.setOnClickListener(new RatioToggleClickListener(this, one, aspectSpinner));

        // The two focus listeners take the arrays in opposite order, matching their constructors;
        // passing them the other way round would invert the ratio.
        widthEdit.setOnFocusChangeListener(new WidthFocusChangeListener(this, widthEdit, aspectHeights, aspectWidths, heightEdit));
        heightEdit.setOnFocusChangeListener(new HeightFocusChangeListener(this, heightEdit, aspectWidths, aspectHeights, widthEdit));

        resSeekBar.setOnSeekBarChangeListener(new ScaleSeekBarListener(this, resSeekBar, aspectWidths, aspectHeights, widthEdit, heightEdit));

        final GridView grid = (GridView) contentView.findViewById(R.id.grid_scale);
        // Paired by index with itemsStr. Entry 0 is scale 0 with a blank label, and choosing it
        // sets both fields to 0.
        final float[] scales = new float[] {
                0, .2f, 1f / 3, .5f, 2f / 3, .75f, 1,
        };
        String[] itemsStr = new String[] {
                "", "1/5", "1/3", "1/2", "2/3", "3/4", "1/1",
        };
        ArrayAdapter<String> gridAdapter = new ArrayAdapter<String>(activity,
                R.layout.item_simple_text, itemsStr);
        // One column per entry keeps the seven choices in a single row.
        grid.setNumColumns(scales.length);
        grid.setAdapter(gridAdapter);
        grid.setOnItemClickListener(new ScaleGridItemClickListener(this, grid, scales, resSeekBar, aspectWidths, aspectHeights, widthEdit, heightEdit));

        grid.post(new EmptyRunnable(this));

        TextView apply = (TextView) contentView.findViewById(R.id.text_apply);
        apply.setOnClickListener(new ApplyClickListener(this));

        TextView cancel = (TextView) contentView.findViewById(R.id.text_cancel);
        cancel.setOnClickListener(new CancelClickListener(this, startAspectPos, aspectSpinner, percents, resSeekBar, widthEdit, heightEdit));
    }

    public boolean isLandscape() {
        int orientation = getResources().getConfiguration().orientation;

        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * panelShown is cleared. In landscape only the header bar is hidden. In portrait all three
     * panels are hidden.
     */
    protected void hideSidePanels() {
        if (isLandscape()) {
            panelShown = false;
            ViewGroup headerBar = (ViewGroup) contentView.findViewById(R.id.bar_header);
            headerBar.setVisibility(View.GONE);
        } else {
            panelShown = false;

            ViewGroup panelRes = (ViewGroup) contentView.findViewById(R.id.panel_resolution);
            ViewGroup panelRadius = (ViewGroup) contentView.findViewById(R.id.bar_radius);
            ViewGroup round = (ViewGroup) contentView.findViewById(R.id.bar_round);

            panelRes.setVisibility(View.GONE);
            panelRadius.setVisibility(View.GONE);
            round.setVisibility(View.GONE);
        }
    }

    void refreshPreview() {
        // Sets the frame on the UI thread first, then starts a new thread running refreshTask,
        // which posts back to uiHandler and waits. Each call starts its own thread, so quick
        // repeated calls can overlap.
        if (sourceBitmap != null) {
            cropView.setImageBitmapResetBase(sourceBitmap, true);
            new Thread(refreshTask).start();
        }
    }

    @Override
    public boolean isCropEnabled() {
        return cropEnabled;
    }

    @Override
    public boolean isCropChanged() {
        return cropChanged;
    }

    @Override
    public void setCropChanged(boolean changed) {
        cropChanged = changed;
    }

    @Override
    public void setCropOverlay(CropOverlay cropOverlay) {
        this.cropOverlay = cropOverlay;
    }

    @Override
    public void onCropRectChanged() {
        if (cropOverlay != null) {
            // From here on, back asks whether to apply instead of leaving at once.
            cropApplied = true;
            Rect rect = cropOverlay.getCropRect();
            if (cropMode == MODE_ROUND) {
                // Round mode keeps cropWidth and cropHeight and takes the radius from the rect
                // width: a width of 101 gives r = 50.
                radius = rect.width() / 2;
                extraText.setText(" r = " + radius + " px");
            } else {
                cropWidth = rect.width();
                cropHeight = rect.height();

                // Rounded down to even, so a 201 x 151 rect shows as 200 x 150.
                cropWidth = cropWidth / 2 * 2;
                cropHeight = cropHeight / 2 * 2;

                optionText.setText(cropWidth + " x " + cropHeight + " px");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written as a Serializable and read back with getInt in onCreate.
        outState.putSerializable("mode", this.mode);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {

        // Back is consumed in every case and handled in priority order. It leaves preview through
        // the preview button, or else closes an open panel, or else asks to apply once the overlay
        // has reported a change, or else returns an empty result.
        if (previewing) {
            contentView.findViewById(R.id.text_preview_calcel).performClick();
        } else if (panelShown) {
            hideSidePanels();
        } else if (cropApplied) {
            showApplyDialog();
        } else {
            returnResult(null, null);
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void applyCropSettings(Bundle bundle) {
        // Pushes the current shape to the overlay. Round gets a square twice the radius with no
        // rotation, straight keeps its rotation, and anything else, including -1, gets rotation 0.
        if (cropOverlay != null) {
            cropOverlay.setRound(this.cropMode == MODE_ROUND);
            if (this.cropMode == MODE_ROUND) {
                cropOverlay.setCropSize(radius * 2, radius * 2, 0, true, true);
            } else if (this.cropMode == MODE_STRAIGHT) {
                // The last flag is true whenever a fixed aspect is chosen, and the round case
                // always passes true.
                cropOverlay.setCropSize(cropWidth, cropHeight, rotation, false, aspectPos != 0);
            } else {
                cropOverlay.setCropSize(cropWidth, cropHeight, 0, false, aspectPos != 0);
            }
            cropView.invalidate();
        }
    }

    @Override
    public void showApplyDialog() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.msg_apply)
                .setPositiveButton(R.string.apply, new ApplyDialogPositiveListener(this))
                .setNegativeButton(R.string.no, new ApplyDialogNegativeListener(this))
                .show();
    }

    /**
     * Maps the overlay rect back through rescaleFactor by dividing and truncating, then rounds
     * width and height down to even. With factor 0.5, the rect (10,20)-(111,70) becomes left 20,
     * top 40, 202 x 100, then moved by the crop the frame was shown with. The result carrying
     * aspectPos is returned even when there is no overlay.
     */
    @Override
    public void applyChanges() {
        if (cropOverlay != null) {
            Rect rect = cropOverlay.getCropRect();
            float factor = gifProject.rescaleFactor;
            int left, top, width, height;
            left = (int) (rect.left / factor);
            top = (int) (rect.top / factor);
            width = (int) ((rect.right - rect.left) / factor);
            height = (int) ((rect.bottom - rect.top) / factor);
            width = width / 2 * 2;
            height = height / 2 * 2;
            RectF shown = gifProject.cropRect;
            gifProject.cropRect = new RectF(left, top, left + width, top + height);
            if (shown != null) {
                gifProject.cropRect.offset(shown.left, shown.top);
            }

        }
        Bundle result = new Bundle();
        result.putInt("aspectPos", aspectPos);
        returnResult("crop", result);

    }

}
