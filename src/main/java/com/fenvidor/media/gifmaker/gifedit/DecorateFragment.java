/*
 * Edits the text and image items drawn over a GIF's frames. onCreate copies the activity's frame
 * and item lists and finds the item to preselect. onCreateView and initPanels build the header
 * panels, the style tabs and the frame strip, and onViewCreated then opens the text panel or draws
 * the current frame's items. Items live once in textItems, and each GifFrame refers to them by id
 * through textItemIds. A grouped item shares one id across its frames, while an ungrouped one gets
 * a separate copy with its own id on each frame. Edits reach gifInfo's lists only in applyChanges.
 */
package com.fenvidor.media.gifmaker.gifedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.FragmentBase;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.album.GifAlbumActivity;
import com.fenvidor.media.gifmaker.gifedit.adapter.ColorAdapter;
import com.fenvidor.media.gifmaker.gifedit.style.FontLoader;
import com.fenvidor.media.gifmaker.gifedit.worker.GifFrame;
import com.fenvidor.media.gifmaker.gifedit.worker.GifInfo;
import com.fenvidor.media.gifmaker.gifedit.worker.GifTextItem;
import com.fenvidor.media.gifmaker.model.cache.FrameGrabber;
import com.fenvidor.media.gifmaker.util.BitmapUtil;
import com.fenvidor.media.gifmaker.util.FileNames;
import com.fenvidor.media.gifmaker.util.Logger;
import com.fenvidor.media.gifmaker.util.UriUtils;
import com.fenvidor.media.gifmaker.view.HorizontalListView;
import com.fenvidor.media.gifmaker.view.autofix.AutofitTextView;
import com.fenvidor.media.gifmakeruyqt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Most listeners are separate classes built with this fragment, so they reach its package-visible
 * fields directly. FragmentBase supplies the title and side-button setup, onLeftClick and
 * returnResult used here.
 */
public class DecorateFragment extends FragmentBase {

    /**
     * Also passed as the category name to every Analytics.trackEvent call in applyToFrames.
     */
    static final String TAG = "DecorateFragment";
    private View actionBar;
    GifInfo gifInfo;
    LinearLayout headerPanel;
    List<String> stickers, picFrames;
    FrameAdapter stickerAdapter;
    CheckedTextView headerText, headerSticker, headerPicFrame;
    FontAdapter fontAdapter;
    /**
     * Backing list of fontAdapter. loadFonts clears and refills this same instance, so the adapter
     * keeps seeing it after a reload.
     */
    List<FontItem> fontItems = new ArrayList<>();
    /**
     * Chosen in loadFonts from the saved setting or by name match; null if neither finds a font.
     */
    FontItem defaultFont = null;
    /**
     * New lists that hold the same GifFrame and GifTextItem objects as gifInfo. Changes to a
     * frame's textItemIds are therefore visible through gifInfo.gifFrames even before
     * applyChanges.
     */
    List<GifFrame> frames;
    List<GifTextItem> textItems;
    LinearLayout menuBar;
    /**
     * lastPos comes from the arguments and is -1 when no frame is marked. applyToFrames sets it
     * back to -1 on first use. currentFrameIndex is lastPos clamped to at least 0.
     */
    int currentFrameIndex, lastPos = -1;
    /**
     * Item passed in by id through the arguments. showTextItems and refreshCurrentItem treat it as
     * the selected item.
     */
    GifTextItem currentItem;
    FrameAdapter2 frameAdapter;
    FrameLayout itemFrame;
    /**
     * View of the selected item on itemFrame, or null. refreshCurrentItem writes into it and
     * resetItemViews clears its transform.
     */
    protected View currentItemView;
    protected ImageView directorView, removalView, editView;
    /**
     * Set once applyToFrames has changed any frame. onBackPressed then asks through the apply
     * dialog instead of leaving directly.
     */
    boolean applied = false;
    /**
     * Always one more than the largest item id seen, so copies made with copyWithId never reuse an
     * id. For example, ids 0, 3 and 5 give 6.
     */
    int nextItemId;
    /**
     * Posted to an item view after its content or transform changes, so it runs after the view has
     * been laid out.
     */
    Runnable layoutRunnable = new HandleLayoutRunnable(this);

    /**
     * A negative itemId means no item is preselected. A lastPos of -1 means no frame is marked,
     * and the fragment then opens on frame 0.
     */
    public static DecorateFragment newInstance(int itemId, int lastPos) {
        DecorateFragment instance = new DecorateFragment();
        Bundle args = new Bundle();
        args.putInt("itemId", itemId);
        args.putInt("lastPos", lastPos);
        instance.setArguments(args);

        return instance;
    }

    /**
     * Every view that createItemView added to itemFrame. showTextItems uses it to remove the
     * previous frame's views.
     */
    List<View> itemViews = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        Bundle args = getArguments();
        int itemId = -1;
        if (args != null) {
            itemId = args.getInt("itemId");
            lastPos = args.getInt("lastPos");
            // Clamps the unmarked value -1 to the first frame. For example, lastPos 4 gives index
            // 4 and -1 gives 0.
            currentFrameIndex = Math.max(lastPos, 0);
        }
        gifInfo = ((GifEditActivity) getActivity()).getWorkInfo();
        if (gifInfo != null && gifInfo.gifFrames != null) {
            frames = new ArrayList<>();
            textItems = new ArrayList<>();
            if (gifInfo.gifFrames != null) {
                frames.addAll(gifInfo.gifFrames);
            }
            if (gifInfo.textItems != null) {
                textItems.addAll(gifInfo.textItems);
            }
            // Scans every loaded item so that later copies start above all existing ids. For
            // example, ids 2 and 9 leave nextItemId at 10.
            for (GifTextItem item : textItems) {
                nextItemId = Math.max(nextItemId, item.id + 1);
            }
            // findTextItem returns null for an id that is not in textItems, so currentItem can
            // stay null even when an id was passed.
            if (itemId >= 0) {
                currentItem = findTextItem(itemId);
            }

        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.frag_decorate, container, false);
        loadFonts();

        headerPanel = (LinearLayout) root.findViewById(R.id.panel_header);
        headerText = (CheckedTextView) root.findViewById(R.id.header_text);
        headerSticker = (CheckedTextView) root.findViewById(R.id.header_stricker);
        // The suffixes are added to the layout's label text on each view creation.
        headerText.setText(headerText.getText() + " +");
        headerSticker.setText(headerSticker.getText() + "(beta) +");
        headerPicFrame = (CheckedTextView) root.findViewById(R.id.header_pic_frame);
        LinearLayout layAutofit = (LinearLayout) headerPanel.findViewById(R.id.panel_autofit);
        LinearLayout laySticker = (LinearLayout) headerPanel.findViewById(R.id.panel_sticker);
        LinearLayout layPicFrame = (LinearLayout) headerPanel.findViewById(R.id.panel_pic_frame);
        itemFrame = (FrameLayout) root.findViewById(R.id.frame_item);
        directorView = (ImageView) itemFrame.findViewById(R.id.director);
        removalView = (ImageView) itemFrame.findViewById(R.id.removal);
        editView = (ImageView) itemFrame.findViewById(R.id.iv_edit);

        // Each header listener gets all three panels, with the panel it controls passed last, so
        // it can close the other two.
        headerText.setOnClickListener(new TogglePanelsClickListener(this, laySticker, layPicFrame, layAutofit));
        headerSticker.setOnClickListener(new HeaderStickerClickListener(this, layAutofit, layPicFrame, laySticker));
        headerPicFrame.setOnClickListener(new HideLayoutsClickListener(this, layAutofit, laySticker, layPicFrame));
        actionBar = root.findViewById(R.id.action_bar);

        setupFrameList(root);
        initPanels(root);
        return root;
    }

    /**
     * The saved default font is split at ';' and needs at least two parts: the first becomes the
     * FontItem name and the second its other field. For example, "A;B" gives FontItem(A, B). The
     * final list holds the default font, then the loaded fonts sorted by FontNameComparator, then
     * a find-fonts entry.
     */
    private void loadFonts() {
        String decoDefault = ActionHelper.getDecoFontPath(getActivity());
        if (decoDefault != null) {
            String[] fontParts = decoDefault.split(";");
            if (fontParts != null && fontParts.length > 1) {
                defaultFont = new FontItem(this, fontParts[0], fontParts[1]);
            }
        }
        fontItems.clear();
        Map<String, String> items = FontLoader.loadFontMap();
        List<FontItem> fonts = new ArrayList<>();
        for (Map.Entry<String, String> e : items.entrySet()) {
            FontItem item = new FontItem(this, e.getKey(), e.getValue());
            fonts.add(item);
            // Name matching is tried only while no default is set. So the first map entry, in
            // iteration order, whose name contains either string wins. Within a single entry, the
            // Rosemary check runs first.
            if (defaultFont == null) {
                if (item.name != null && item.name.contains("Rosemary")) {
                    defaultFont = item;
                }
                if (defaultFont == null && item.name != null && item.name.contains("Roboto Regular")) {
                    defaultFont = item;
                }
            }
        }
        Collections.sort(fonts, new FontNameComparator(this));

        fontItems.addAll(fonts);
        // the default font is always listed first
        if (defaultFont != null) {
            fontItems.add(0, defaultFont);
        }
        // Always appended after the default and the sorted fonts, so it is the last entry.
        fontItems.add(new FontItem(this, getActivity().getString(R.string.find_fonts), "font"));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleRes(R.string.deco_photo);
        setLeftMode(true);
        setRightMode(true);

        stickers = new ArrayList<>();
        picFrames = new ArrayList<>();

        // The layout fit and sticker reload are posted, so they run after this view pass has
        // finished.
        headerPanel.post(new ReloadStickersRunnable(this));

        GifFrame gifFrame = frames.get(currentFrameIndex);
        if (gifFrame.textItemIds == null || gifFrame.textItemIds.size() == 0) {
            View layAutofit = headerPanel.findViewById(R.id.panel_autofit);
            showTextPanel(layAutofit, null, null);
        } else {
            showTextItems(currentFrameIndex, gifFrame.textItemIds);
        }

        // ActionHelper decides from the key whether the help dialog has already been shown.
        ActionHelper.showOneTimeDialog(getActivity(), "help_decorate_key", -1, R.string.help_decorate, -1);
    }

    @SuppressWarnings("deprecation")
    private void initPanels(View root) {
        final View panelFrames = root.findViewById(R.id.panel_frames);
        final View panelFonts = root.findViewById(R.id.panel_font);
        final View panelColors = root.findViewById(R.id.panel_text_color);
        final View panelStroke = root.findViewById(R.id.panel_stroke);
        final View textTextColor = root.findViewById(R.id.text_textcolor);
        final View textStroke = root.findViewById(R.id.text_stroke_color);
        final SeekBar alphaSeekBar = (SeekBar) root.findViewById(R.id.seek_transparent);
        final SeekBar seekStroke = (SeekBar) root.findViewById(R.id.seek_stroke_width);
        openPanel = panelFrames;
        int[] tabs = { R.string.sheets, R.string.font, R.string.textcolor, R.string.stroke };

        menuBar = (LinearLayout) root.findViewById(R.id.bar_menu);
        menuBar.setEnabled(false);

        // Converts dp to pixels with the screen density. At density 2.0, this gives a 4px margin
        // and a 10px padding.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        for (int textId : tabs) {
            CheckedTextView tab = new CheckedTextView(getActivity());
            // Zero width with weight 1 makes the four tabs share the bar width equally.
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            tabParams.setMargins(margin, 0, margin, 0);
            tab.setLayoutParams(tabParams);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(R.drawable.selector_tab_black);
            tab.setSingleLine();
            tab.setPadding(padding, padding, padding, padding);
            tab.setCheckMarkDrawable(null);

            tab.setText(textId);
            tab.setTag(textId);
            if (textId == tabs[0]) {
                tab.setChecked(true);
            }
            // Every tab gets the same set of panels and seek bars, so the listener can switch
            // between any of them.
            tab.setOnClickListener(new TabClickListener(this, tabs, panelFrames, panelFonts, panelColors, alphaSeekBar,
                    panelStroke, seekStroke));

            menuBar.addView(tab);
        }

        // Resolves the theme's preferred list item height and converts it to pixels for the font
        // adapter's item size.
        TypedValue outValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, outValue, true);
        TypedValue.coerceToString(outValue.type, outValue.data);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int itemHeight = (int) outValue.getDimension(metrics);
        HorizontalListView fontList = (HorizontalListView) root.findViewById(R.id.list_font);
        fontAdapter = new FontAdapter(this, getActivity(), fontItems, true, itemHeight);
        fontList.setAdapter(fontAdapter);
        fontList.setSelected(true);
        fontList.setOnItemClickListener(new FontItemClickListener(this));

        HorizontalListView colorList = (HorizontalListView) root.findViewById(R.id.grid_color);
        ColorAdapter colorAdapter = new ColorAdapter(getActivity(), 1);
        colorList.setAdapter(colorAdapter);
        colorList.setSelected(true);
        colorList.setOnItemClickListener(new ColorItemClickListener(this, colorAdapter));

        // the stroke color list shares the text color adapter
        HorizontalListView strokeColorList = (HorizontalListView) root.findViewById(R.id.grid_stroke);
        // Both lists use one adapter instance; only their click listeners differ.
        strokeColorList.setAdapter(colorAdapter);
        strokeColorList.setSelected(true);
        strokeColorList.setOnItemClickListener(new StrokeColorItemClickListener(this, colorAdapter));

        // The color labels, alpha bar and stroke-width bar each write through their own listener
        // class.
        textTextColor.setOnClickListener(new TextColorClickListener(this));
        textStroke.setOnClickListener(new StrokeColorClickListener(this));
        alphaSeekBar.setOnSeekBarChangeListener(new AlphaSeekBarListener(this));
        seekStroke.setOnSeekBarChangeListener(new StrokeWidthSeekBarListener(this));
    }

    /**
     * Panel currently open below the tab bar. hidePanel sets it to null.
     */
    View openPanel = null;

    /**
     * The frame strip uses the theme's list item height in pixels as its thumbnail size and the
     * activity's thumbCache for images. The adapter is given gifInfo.gifFrames, not the frames
     * copy. It also registers click, long-click and double-tap listeners.
     */
    private void setupFrameList(View root) {
        GifEditActivity activity = (GifEditActivity) getActivity();
        ArrayList<GifFrame> gifFrames = gifInfo.gifFrames;
        HorizontalListView listView = (HorizontalListView) root.findViewById(R.id.gif_frames);
        TypedValue outValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, outValue, true);
        TypedValue.coerceToString(outValue.type, outValue.data);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        int itemHeight = (int) TypedValue.complexToDimension(outValue.data, metrics);
        FrameGrabber grabber = activity.thumbCache;
        frameAdapter = new FrameAdapter2(activity, gifFrames, grabber, itemHeight);
        // Marks the starting frame in the strip before the adapter is attached to the list.
        frameAdapter.setCurrentPosition(currentFrameIndex);
        frameAdapter.reload();
        listView.setAdapter(frameAdapter);

        // Shown by the list when the adapter has no frames.
        TextView empty = new TextView(getActivity());
        empty.setText(R.string.msg_empty_frame);
        listView.setEmptyView(empty);
        listView.setSelected(true);
        listView.setOnItemClickListener(new FrameItemClickListener(this, activity));
        listView.setOnItemLongClickListener(new FrameItemLongClickListener(this, activity));
        listView.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    /**
     * Unchecks every CheckedTextView tab in bar and hides openPanel with a slide-out animation. It
     * returns true only when a panel was open and bar is non-null; otherwise it changes nothing.
     */
    boolean hidePanel(LinearLayout bar) {
        boolean panelHide = false;

        if (openPanel != null && bar != null) {
            for (int i = 0; i < bar.getChildCount(); i++) {
                View tab = bar.getChildAt(i);
                if (tab != null && tab instanceof CheckedTextView) {
                    ((CheckedTextView) tab).setChecked(false);
                }
            }
            Animation out = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
            openPanel.setVisibility(View.GONE);
            openPanel.setAnimation(out);
            openPanel = null;
            panelHide = true;
        }
        return panelHide;
    }

    /**
     * Resizes itemFrame to the GIF's aspect ratio from its current size, so it only works after
     * layout. For example, a 400x200 GIF in a 1080px-wide frame gets height 1080*200/400 = 540,
     * centered vertically. A 200x400 GIF in an 800px-high frame gets width 400, centered
     * horizontally. Width and height must be nonzero.
     */
    final void adjustFrameLayout() {
        float ratio = (float) gifInfo.getGifHeight() / gifInfo.getGifWidth();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemFrame.getLayoutParams();
        if (gifInfo.getGifHeight() < gifInfo.getGifWidth()) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Multiplying before dividing keeps integer precision. Dividing 200/400 first would
            // give 0.
            layoutParams.height = itemFrame.getWidth() * gifInfo.getGifHeight() / gifInfo.getGifWidth();
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = itemFrame.getHeight() * gifInfo.getGifWidth() / gifInfo.getGifHeight();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        }
        itemFrame.setLayoutParams(layoutParams);
    }

    /**
     * Linear search through textItems that returns the first item with a matching id, or null.
     */
    GifTextItem findTextItem(int itemId) {
        GifTextItem selected = null;
        for (GifTextItem textItem : textItems) {
            if (textItem.id == itemId) {
                selected = textItem;
                break;
            }
        }
        return selected;
    }

    /**
     * Puts the selected view's translation, scale and rotation back to identity and hides it. The
     * direction, removal and edit handles are hidden too.
     */
    final void resetItemViews() {
        if (currentItemView != null) {
            currentItemView.setTranslationX(0.0f);
            currentItemView.setTranslationY(0.0f);
            currentItemView.setScaleX(1.0f);
            currentItemView.setScaleY(1.0f);
            currentItemView.setRotation(0f);
            currentItemView.setVisibility(View.GONE);
        }

        if (directorView != null) {
            directorView.setVisibility(View.GONE);
        }
        if (editView != null) {
            editView.setVisibility(View.GONE);
        }
        if (removalView != null) {
            removalView.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles the text panel: a visible panel is hidden and nothing else changes. When opening,
     * item is the text being edited, or null for a new one. The edit box is filled from the item
     * and the keyboard is forced open. The recent-text list is rebuilt, and the target-frame
     * choices are enabled only for a new item.
     */
    public void showTextPanel(View panel, View panel_2, GifTextItem item) {
        if (panel.getVisibility() != View.VISIBLE) {
            String lastText = null;
            EditText editText = (EditText) headerPanel.findViewById(R.id.edit_autofit);
            if (item != null && !TextUtils.isEmpty(item.text)) {
                lastText = item.text;
                editText.setText(lastText);
                // Places the cursor after the prefilled text. For example, "Hi" puts it at
                // position 2.
                editText.setSelection(lastText.length());
            } else {
                editText.setText(null);
            }
            // The edit box takes focus first, so the forced keyboard opens for it.
            editText.requestFocus();

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            panel.setOnSystemUiVisibilityChangeListener(new SoftInputVisibilityListener(this, imm, editText));

            panel.setVisibility(View.VISIBLE);
            ListView recentTextList = (ListView) headerPanel.findViewById(R.id.spin_autofit);
            String[] textArr = ActionHelper.getLastTexts(getActivity());
            List<String> items = new ArrayList<>();
            // The first row is a fixed entry ahead of the saved texts. With two saved texts the
            // list has three rows, and saved text k sits at row k+1.
            items.add("[new Text]");
            for (String text : textArr) {
                items.add(text);
            }
            recentTextList.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, items));
            recentTextList.setOnItemClickListener(new PresetTextClickListener(this, items, editText));
            RadioGroup radioGroup = (RadioGroup) headerPanel.findViewById(R.id.radio_sheet);
            Switch groupSwitch = (Switch) headerPanel.findViewById(R.id.check_grouped);
            // the target frames can only be chosen for a new item
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View child = radioGroup.getChildAt(i);
                child.setEnabled(item == null);
            }
            groupSwitch.setEnabled(item == null);

            TextView cancelText = (TextView) headerPanel.findViewById(R.id.text_cancle);
            cancelText.setOnClickListener(new HideKeyboardClickListener(this, panel, imm, editText));

            TextView confirmOk = (TextView) headerPanel.findViewById(R.id.text_confirm);
            // The confirm listener gets the item, or null, with the switch and radio group, so it
            // can either update the item or apply a new one to frames.
            confirmOk.setOnClickListener(
                    new ConfirmTextClickListener(this, panel, editText, item, groupSwitch, imm, radioGroup));
        } else {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Copies currentItem into currentItemView and then posts layoutRunnable. currentItem must be
     * non-null whenever a view is selected. Empty text leaves the view's text and hint unchanged.
     * A sticker with no decodable bitmap is left alone, and no layout is posted.
     */
    public void refreshCurrentItem(boolean reset) {
        if (currentItemView != null) {
            if (currentItemView instanceof AutofitTextView) {
                if (!TextUtils.isEmpty(currentItem.text)) {
                    ((AutofitTextView) currentItemView).setText(currentItem.text);
                    ((AutofitTextView) currentItemView).setHint(null);
                }
                currentItemView.post(layoutRunnable);
            }
            if (currentItemView instanceof ImageView && currentItem.picPath != null) {
                Bitmap bitmap = BitmapUtil.decodeUri(320, 196608,
                        Uri.fromFile(new File(currentItem.picPath)), getActivity().getContentResolver(), false);

                if (bitmap != null) {
                    ((ImageView) currentItemView).setImageBitmap(bitmap);
                    if (reset) {
                        // shrink the sticker when half its size exceeds the gif
                        int gifWidth = gifInfo.getGifWidth();
                        int gifHeight = gifInfo.getGifHeight();
                        int halfWidth = bitmap.getWidth() / 2;
                        int halfHeight = bitmap.getHeight() / 2;
                        float scaleX = (float) halfWidth / gifWidth;
                        float scaleY = (float) halfHeight / gifHeight;
                        // For example, a 800x600 bitmap on a 320x240 GIF gives halves 400x300 and
                        // ratios 1.25 and 1.25, so the scale becomes 0.8. A 400x200 bitmap gives
                        // 0.625 and about 0.42, so the scale is not changed.
                        if (scaleX > 1.0f || scaleY > 1.0f) {
                            float scale = Math.max(scaleX, scaleY);
                            currentItem.scale = 1.0f / scale;
                            currentItemView.setScaleX(currentItem.scale);
                            currentItemView.setScaleY(currentItem.scale);
                        }
                    }
                    currentItemView.post(layoutRunnable);
                }
            }
        }
    }

    /**
     * Hides the keyboard, then toggles the sticker panel. When opening, a new adapter is built
     * over stickers and the add, delete, cancel and confirm actions are wired. item is the sticker
     * being edited, or null for a new one.
     */
    public void showStickerPanel(final View panel, View frameLayout, GifTextItem item) {
        boolean visible = true;
        EditText editText = (EditText) headerPanel.findViewById(R.id.edit_autofit);

        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        if (panel.getVisibility() != View.VISIBLE) {
            panel.setVisibility(View.VISIBLE);
            TypedValue outValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, outValue, true);
            TypedValue.coerceToString(outValue.type, outValue.data);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int itemHeight = (int) outValue.getDimension(metrics);
            GridView stickerGrid = (GridView) headerPanel.findViewById(R.id.grid_sticker);
            // Replaces the field each time the panel opens, so onActivityResult refreshes the
            // adapter now on screen.
            stickerAdapter = new FrameAdapter(this, getActivity(), stickers, true, itemHeight);
            stickerGrid.setAdapter(stickerAdapter);
            stickerGrid.setNumColumns(4);
            stickerGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            stickerGrid.setSelected(true);
            stickerGrid.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            stickerGrid.setOnItemClickListener(new StickerGridClickListener(this, item));
            TextView addSticker = (TextView) headerPanel.findViewById(R.id.text_add_sticker);
            addSticker.setOnClickListener(new AddStickerClickListener(this));
            TextView deleteSticker = (TextView) headerPanel.findViewById(R.id.text_delete_sticker);
            deleteSticker.setOnClickListener(new DeleteStickerClickListener(this));
            RadioGroup radioGroup = (RadioGroup) headerPanel.findViewById(R.id.radio_sheet_s);
            Switch groupSwitch = (Switch) headerPanel.findViewById(R.id.check_grouped_s);
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                View child = radioGroup.getChildAt(i);
                child.setEnabled(item == null);
            }
            // visible is always true here, so the switch is enabled exactly when item is null.
            groupSwitch.setEnabled(item == null ? visible : false);
            TextView cancelText = (TextView) headerPanel.findViewById(R.id.text_cancle_s);
            cancelText.setOnClickListener(new CancelStickerClickListener(this, panel));

            TextView confirmOk = (TextView) headerPanel.findViewById(R.id.text_confirm_s);
            confirmOk.setOnClickListener(new ConfirmStickerClickListener(this, panel, item, groupSwitch, radioGroup));
        } else {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 7 must match the one checked in onActivityResult.
     */
    final void pickUserSticker() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setClass(getActivity(), GifAlbumActivity.class);
        intent.putExtra("media_type", "photo");
        intent.putExtra("is_vedio", false);
        startActivityForResult(intent, 7);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) { // add photo
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri selectedImageUri = data.getData();
                if (selectedImageUri != null) {
                    String selectedImagePath = UriUtils.getRealPath(selectedImageUri);
                    if (selectedImagePath != null) {
                        Logger.debug(TAG, " onActivityResult %d, %d, %s", requestCode, resultCode, selectedImagePath);
                        File file = new File(selectedImagePath);
                        String copyToPath = GifApp.getStickersDir() + ".user/";
                        String copyToFilePath = FileNames.createUniqueName(copyToPath, file.getName());
                        if (copyToFilePath != null) {
                            stickers.add(0, copyToFilePath);
                            stickerAdapter.notifyDataSetChanged();
                            // A Handler made here posts to the calling thread's looper, so the
                            // copy runs on a later pass of that thread.
                            new Handler().post(new CopyUserPicRunnable(this, selectedImagePath, copyToFilePath));
                        }
                    }
                }

            }
        } else if (requestCode == 41 && resultCode == Activity.RESULT_CANCELED) {
            // Request 41 coming back with RESULT_CANCELED rebuilds the font list.
            Logger.debug(TAG, " font %d   ", resultCode);
            loadFonts();
            fontAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides the keyboard, then toggles the frame panel. Each time it opens, picFrames is rebuilt
     * and a new grid adapter is set.
     */
    public void showPicFramePanel(View panel) {
        EditText editText = (EditText) headerPanel.findViewById(R.id.edit_autofit);
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }

        if (panel.getVisibility() == View.VISIBLE) {
            panel.setVisibility(View.GONE);
        } else {
            panel.setVisibility(View.VISIBLE);
            TypedValue outValue = new TypedValue();
            getActivity().getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, outValue, true);
            TypedValue.coerceToString(outValue.type, outValue.data);

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int itemHeight = (int) outValue.getDimension(metrics);
            picFrames.clear();
            // The first slot always comes before the files. With two files in the directory, the
            // list has three entries and the files sit at positions 1 and 2.
            picFrames.add("");
            // listFiles returns null when the directory is missing or unreadable, leaving only the
            // first slot. File order is not defined.
            File[] frameFiles = new File(GifApp.getFrameDir()).listFiles();
            if (frameFiles != null) {
                for (File frameFile : frameFiles) {
                    picFrames.add(frameFile.getAbsolutePath());
                }
            }
            GridView picFrameGrid = (GridView) headerPanel.findViewById(R.id.grid_pic_frame);
            picFrameGrid.setNumColumns(4);
            picFrameGrid.setAdapter(new FrameAdapter(this, getActivity(), picFrames, true, itemHeight));
            picFrameGrid.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
            picFrameGrid.setSelector(R.drawable.selector_list_border);
            picFrameGrid.setSelected(true);
            picFrameGrid.setOnItemClickListener(new PicFrameItemClickListener(this, panel));
        }
    }

    /**
     * Removes every view of the previously shown frame, hides the handles and creates one view per
     * id in textItemIds. The parameter hides the field of the same name. An id with no matching
     * item creates no view.
     */
    public void showTextItems(int currentFrameIndex, List<Integer> textItemIds) {
        int currItemId;
        // Views left over from the previously shown frame are taken off the item frame and out of
        // itemViews before this frame's items are added.
        for (final View view : itemViews) {
            itemFrame.removeView(view);
        }
        itemViews.clear();
        currentItemView = null;

        directorView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        removalView.setVisibility(View.GONE);

        // A view becomes current only on the marked frame. For example, with lastPos 3 and
        // currentItem id 7, showing frame 3 selects the view for 7, while frame 4 selects none.
        currItemId = lastPos == currentFrameIndex && currentItem != null ? currentItem.id : -1;
        if (textItemIds != null) {
            for (int itemId : textItemIds) {
                GifTextItem item = findTextItem(itemId);

                Logger.debug(TAG, " showTextItemAll itemId  %d currItemId  %d    ", itemId, currItemId);
                if (currItemId == itemId) {
                    currentItemView = createItemView(item);
                } else {
                    createItemView(item);
                }
            }
        }
        if (currentItemView != null) {
            // Posted so the runnable runs after the new views have been laid out.
            currentItemView.post(layoutRunnable);
        }
    }

    /**
     * Type 10 builds an AutofitTextView and type 20 an ImageView, each tagged with the item id,
     * centered at wrap size and registered in itemViews. Any other type, or a null item or frame,
     * returns null and adds nothing.
     */
    public View createItemView(GifTextItem textItem) {
        View itemView = null;

        if (itemFrame != null && textItem != null) {

            // Gravity CENTER makes each stored translation an offset from the frame's center.
            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            if (textItem.type == 10) {
                AutofitTextView autofitTextView = new AutofitTextView(getActivity());
                itemView = autofitTextView;
                autofitTextView.setVisibility(View.VISIBLE);
                autofitTextView.setTag(textItem.id);
                if (textItem.fontPath != null) {
                    autofitTextView.setTypeface(Typeface.createFromFile(textItem.fontPath));
                }
                autofitTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textItem.textSize);
                autofitTextView.setTextColor(textItem.textColor);
                // Stored alpha runs from 0 to 255 and view alpha from 0 to 1. For example, 255
                // becomes 1.0 and 51 becomes 0.2.
                autofitTextView.setAlpha(textItem.alpha / 255f);
                autofitTextView.setStrokeColor(textItem.strokeColor);
                autofitTextView.setStrokeWidth(textItem.strokeWidth);
                autofitTextView.setTranslationX(textItem.translationX);
                autofitTextView.setTranslationY(textItem.translationY);
                autofitTextView.setScaleX(textItem.scale);
                autofitTextView.setScaleY(textItem.scale);
                autofitTextView.setRotation(textItem.rotation);
                autofitTextView.setSingleLine(false);
                autofitTextView.setOutLine(false);
                if (textItem.text != null) {
                    // A null text shows a hint instead. An empty string is still set as text.
                    autofitTextView.setText(textItem.text);
                } else {
                    autofitTextView.setHint("Input Text");
                }
                autofitTextView.setOnClickListener(new TextItemClickListener(this));
                itemFrame.addView(itemView, lp);
                itemViews.add(itemView);
            } else if (textItem.type == 20) {
                ImageView iv = new ImageView(itemFrame.getContext());
                itemView = iv;
                iv.setTranslationX(textItem.translationX);
                iv.setTranslationY(textItem.translationY);
                iv.setScaleX(textItem.scale);
                iv.setScaleY(textItem.scale);
                iv.setRotation(textItem.rotation);
                iv.setTag(textItem.id);
                if (textItem.picPath != null) {
                    // Uses the same decode call and limits as refreshCurrentItem, so a sticker
                    // looks the same when drawn and when refreshed.
                    Bitmap bitmap = BitmapUtil.decodeUri(320, 196608,
                            Uri.fromFile(new File(textItem.picPath)), getActivity().getContentResolver(), false);
                    if (bitmap != null) {
                        iv.setImageBitmap(bitmap);
                    }
                }
                iv.setOnClickListener(new StickerViewClickListener(this));
                itemFrame.addView(itemView, lp);
                itemViews.add(itemView);
            }
        }
        return itemView;
    }

    /**
     * Sets the labels and listeners on every call. The slide-in animation runs only when the bar
     * was hidden.
     */
    final void showActionBar() {
        TextView action1 = (TextView) actionBar.findViewById(R.id.action_1);
        TextView action2 = (TextView) actionBar.findViewById(R.id.action_2);
        TextView action3 = (TextView) actionBar.findViewById(R.id.action_close);
        action1.setText(R.string.paste);
        action2.setText(R.string.paste_multi);
        action1.setOnClickListener(new PasteClickListener(this));
        action2.setOnClickListener(new PasteMultiClickListener(this));
        action3.setOnClickListener(new CloseActionBarClickListener(this));
        if (actionBar.getVisibility() != View.VISIBLE) {
            actionBar.setVisibility(View.VISIBLE);
            actionBar.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up));
        }
    }

    /**
     * Does nothing when the bar is already hidden, so the slide-out animation is not replayed.
     */
    final void hideActionBar() {
        if (actionBar.getVisibility() == View.VISIBLE) {
            actionBar.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down));
            actionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onBackPressed() {

        if (headerText.isChecked()) {
            headerText.setChecked(false);
            View panel = headerPanel.findViewById(R.id.panel_autofit);
            panel.setVisibility(View.GONE);
            EditText editText = (EditText) headerPanel.findViewById(R.id.edit_autofit);
            if (editText != null) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        } else if (headerSticker.isChecked()) {
            headerSticker.setChecked(false);
            headerPanel.findViewById(R.id.panel_sticker).setVisibility(View.GONE);
        } else if (headerPicFrame.isChecked()) {
            headerPicFrame.setChecked(false);
            headerPanel.findViewById(R.id.panel_pic_frame).setVisibility(View.GONE);
        } else {
            if (applied) {
                showApplyDialog();
            } else {
                onLeftClick();
            }
        }
        return true;
    }

    @Override
    protected void onLeftClick() {
        directorView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        removalView.setVisibility(View.GONE);
        super.onLeftClick();
    }

    // Adds the item to the current, all or every other frame; ungrouped items get a copy per frame.
    public void applyToFrames(int radioId, GifTextItem textItem, int currentIndex) {
        // The first apply clears the frame marked by lastPos, and later applies skip this. An
        // unknown radio id adds an ungrouped item nowhere. A grouped item with an unknown radio id
        // is still added to textItems but to no frame.
        if (textItem != null) {
            if (lastPos != -1) {
                frameAdapter.setMarkedPosition(-1);
                lastPos = -1;
            }

            List<GifFrame> applyList = null;
            if (!textItem.grouped) {
                if (radioId == R.id.radio_curr || radioId == R.id.radio_curr_s) {
                    applyList = null;
                    GifFrame gifFrame = frames.get(currentIndex);
                    textItems.add(textItem);
                    gifFrame.textItemIds.add(textItem.id);
                    Analytics.trackEvent(TAG, textItem.type == 10 ? "text" : "sticker",
                            "curr_no");
                } else if (radioId == R.id.radio_all || radioId == R.id.radio_all_s) {
                    applyList = frames;
                    Analytics.trackEvent(TAG, textItem.type == 10 ? "text" : "sticker", "all_no");
                } else if (radioId == R.id.radio_twinkle || radioId == R.id.radio_twinkle_s) {
                    applyList = new ArrayList<>();
                    // Every other frame from currentIndex to the end. With 10 frames and
                    // currentIndex 3, the item goes on frames 3, 5, 7 and 9.
                    for (int i = currentIndex; i < frames.size(); i += 2) {
                        applyList.add(frames.get(i));
                    }
                    Analytics.trackEvent(TAG, textItem.type == 10 ? "text" : "sticker",
                            "twin_no");
                }
                if (applyList != null) {
                    for (GifFrame gifFrame : applyList) {
                        // The original item lands on frame currentIndex and each other frame gets a copy.
                        if (gifFrame == frames.get(currentIndex)) {
                            textItems.add(textItem);
                            gifFrame.textItemIds.add(textItem.id);
                        } else {
                            // A copy takes the next unused id. The original keeps its own id.
                            GifTextItem copyItem = textItem.copyWithId(nextItemId++);
                            textItems.add(copyItem);
                            gifFrame.textItemIds.add(copyItem.id);
                        }
                    }
                }
            } else {
                // A grouped item is stored once and only its id is added to each target frame.
                textItems.add(textItem);
                if (radioId == R.id.radio_curr || radioId == R.id.radio_curr_s) {
                    GifFrame gifFrame = frames.get(currentIndex);
                    gifFrame.textItemIds.add(textItem.id);
                    Analytics.trackEvent(TAG, textItem.type == 10 ? "text" : "sticker",
                            "curr_group");
                } else if (radioId == R.id.radio_all || radioId == R.id.radio_all_s) {
                    for (GifFrame gifFrame : frames) {
                        gifFrame.textItemIds.add(textItem.id);
                    }
                    Analytics.trackEvent(TAG, textItem.type == 10 ? "text" : "sticker",
                            "all_group");
                } else if (radioId == R.id.radio_twinkle || radioId == R.id.radio_twinkle_s) {
                    for (int i = currentIndex; i < frames.size(); i += 2) {
                        GifFrame gifFrame = frames.get(i);
                        gifFrame.textItemIds.add(textItem.id);
                    }
                    Analytics.trackEvent(TAG, textItem.type == 10 ? "text" : "sticker",
                            "twin_group");
                }
            }
            // Refreshes the frame strip and marks the work as changed for onBackPressed.
            frameAdapter.notifyDataSetChanged();
            applied = true;
        }
    }

    // Adds the item to every frame between the two indices; returns the copy placed on the last frame.
    GifTextItem addItemToRange(int currentIndex, int addEndIndex, GifTextItem textItem) {
        // Sorts the two indices so the range works either way. For example, 5 and 2 cover frames 2
        // through 5.
        int startIndex = currentIndex;
        int endIndex = addEndIndex;
        if (currentIndex > addEndIndex) {
            startIndex = addEndIndex;
            endIndex = currentIndex;
        }
        // Ungrouped items get a new copy on every frame in the range, including the first, and
        // textItem itself is not added. For example, with nextItemId 10 and frames 2 to 5, the
        // copies get ids 10 to 13 and 13 is returned.
        if (!textItem.grouped) {
            for (int i = startIndex; i <= endIndex; i++) {
                GifFrame gifFrame = frames.get(i);
                GifTextItem newText = textItem.copyWithId(nextItemId++);
                textItems.add(newText);
                gifFrame.textItemIds.add(newText.id);
                if (i == endIndex) {
                    return newText;
                }
            }
        } else {
            // A grouped item adds its id once per frame and skips frames that already hold it. It
            // is not added to textItems, so it is expected to be there already.
            for (int i = startIndex; i <= endIndex; i++) {
                GifFrame gifFrame = frames.get(i);
                if (!gifFrame.textItemIds.contains(textItem.id)) {
                    gifFrame.textItemIds.add(textItem.id);
                }
            }
        }
        // Reached only for grouped items, because the ungrouped loop always returns on endIndex.
        return textItem;
    }

    /**
     * A grouped item is removed by id from every frame and from textItems. For an ungrouped item,
     * each frame drops the first item that shares its groupId.
     */
    public void removeTextItem(GifTextItem selectedTextItem) {
        if (selectedTextItem != null) {
            if (selectedTextItem.grouped) {
                for (GifFrame gifFrame : frames) {
                    // The Integer cast picks List.remove(Object). An int would remove by position
                    // instead.
                    gifFrame.textItemIds.remove((Integer) selectedTextItem.id);
                }
                textItems.remove(selectedTextItem);
            } else {
                // remove one copy of the same group from each frame
                int groupId = selectedTextItem.groupId;
                for (GifFrame gifFrame : frames) {
                    for (int textItemId : gifFrame.textItemIds) {
                        GifTextItem textItem = findTextItem(textItemId);
                        if (textItem != null && textItem.groupId == groupId) {
                            gifFrame.textItemIds.remove((Integer) textItem.id);
                            textItems.remove(textItem);
                            // Stops after one match per frame. It also stops iterating the list
                            // right after it was changed, which would otherwise throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the item's id from one frame only. A grouped item stays in textItems because other
     * frames may still hold its id.
     */
    public void removeItemFromFrame(int frameIndex, GifTextItem selectedTextItem) {
        if (selectedTextItem != null) {
            GifFrame gifFrame = frames.get(frameIndex);
            gifFrame.textItemIds.remove((Integer) selectedTextItem.id);
            if (!selectedTextItem.grouped) {
                textItems.remove(selectedTextItem);
            }
        }
    }

    @Override
    public void applyChanges() {
        directorView.setVisibility(View.GONE);
        editView.setVisibility(View.GONE);
        removalView.setVisibility(View.GONE);
        gifInfo.textItems.clear();
        gifInfo.textItems.addAll(textItems);
        gifInfo.gifFrames.clear();
        gifInfo.gifFrames.addAll(frames);

        returnResult("decorate", null);
    }
}
