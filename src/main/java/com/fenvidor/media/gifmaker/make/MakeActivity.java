/*
 * Screen that lists GIFs being made or already made, kept current by broadcasts from MakeService.
 * onCreate builds a grid over the Bundles passed in the launching intent and registers a
 * MakeReceiver for the make action. It then starts the service with type 2, which starts or
 * resumes its queue; onDestroy sends type 7 and unregisters the receiver. MakeReceiver updates the
 * package-visible adapter as progress, results and new jobs arrive, and back press returns that
 * same list as the result. A finished work dialog opens ShareActivity, and RESULT_FIRST_USER from
 * any child screen closes this one.
 */
package com.fenvidor.media.gifmaker.make;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.Analytics;
import com.fenvidor.media.gifmaker.BaseActivity;
import com.fenvidor.media.gifmaker.GifApp;
import com.fenvidor.media.gifmaker.gifedit.GifEditActivity;
import com.fenvidor.media.gifmaker.gifedit.worker.WorkListener;
import com.fenvidor.media.gifmaker.share.ShareActivity;
import com.fenvidor.media.gifmakeruyqt.R;

import java.util.ArrayList;

public class MakeActivity extends BaseActivity implements WorkListener {

    /**
     * Holo Light wrapper of this activity; the adapter inflates its rows through it.
     */
    protected Context themedContext;
    private GridView gridView;
    MakeAdapter adapter;
    private MakeReceiver receiver;
    /**
     * Bundles with gifPath, workPath and optional resultUri keys; initViews replaces this with the
     * intent's list, which the adapter then changes in place.
     */
    private ArrayList<Bundle> gifItems = new ArrayList<Bundle>();
    private boolean overwrite = false;
    /**
     * Cleared when a work dialog reports that it finished.
     */
    Fragment dialogFragment = null;
    Runnable clearCacheTask = new ClearCacheTask(this);

    @Override
    protected String getScreenName() {
        return "MakeActivity";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_make;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.make_board);
        setHomeAsUp(false);

        // Built before initViews, because the adapter created there needs it.
        themedContext = new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light);
        initViews();

        receiver = new MakeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.fenvidor.media.gifmaker.Make_Action");
        // From TIRAMISU on, the receiver is registered as not exported, so other apps' broadcasts
        // don't reach it; older releases use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }

        // The action string must match the one MakeService.onStartCommand checks, or the service
        // ignores the request.
        Intent service = new Intent("com.fenvidor.media.gifmaker.make.IMakeService");
        service.setClass(this, MakeService.class);
        service.putExtra("type", 2);
        startService(service);

        getIntent().getLongExtra("size", -1);
        Analytics.trackScreen("MakeActivity");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    public void initViews() {
        int thumbnailSize = GifApp.getThumbnailSize(this);
        // The adapter keeps this same list, so rows it adds while the screen is open are part of
        // the list returned from onBackPressed. If the extra is absent it starts empty.
        gifItems = getIntent().getParcelableArrayListExtra("madeGifPaths");
        if (gifItems == null) gifItems = new ArrayList<Bundle>();
        overwrite = getIntent().getBooleanExtra("overwrite", false);
        gridView = (GridView) findViewById(R.id.gridView1);
        // One column, so the grid shows as a single list.
        gridView.setNumColumns(1);
        adapter = new MakeAdapter(this, themedContext, gifItems, thumbnailSize);
        gridView.setAdapter(adapter);

        TextView emptyView = new TextView(this);
        emptyView.setText(R.string.msg_empty);
        emptyView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        ((ViewGroup) gridView.getParent()).addView(emptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridView.setEmptyView(emptyView);

        gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        gridView.setOnItemClickListener(new ItemClickHandler(this));

        TextView textMessage = (TextView) findViewById(R.id.textMessage);
        textMessage.setVisibility(View.GONE);
        textMessage.setText(R.string.msg_not_connection);
    }

    /**
     * Opens the share screen for a finished GIF under request code 14, only when both uri and path
     * are non-null. Its result reaches onActivityResult, where code 14 takes the default branch
     * unless it is RESULT_FIRST_USER.
     */
    final void openShare(String uri, String path) {
        if (uri != null && path != null) {
            Intent intent = new Intent();
            intent.setClass(this, ShareActivity.class);
            intent.putExtra("uri", uri);
            intent.putExtra("path", path);
            startActivityForResult(intent, 14);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Type 7 makes the service mark its worker ready; once the receiver is unregistered, later
        // broadcasts no longer reach the adapter.
        Intent service = new Intent("com.fenvidor.media.gifmaker.make.IMakeService");
        service.setClass(this, MakeService.class);
        service.putExtra("type", 7);
        startService(service);
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // HOME key up goes straight to the base back handling, which skips this class's result
        // list and rating dialog.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            super.onBackPressed();
            consumed = true;
        } else {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        // The result carries the current list, including rows the receiver added while the screen
        // was open. When shouldShowDialog is true, the rating dialog is shown instead of calling
        // finish here.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("madeGifPaths", gifItems);
        setResult(RESULT_OK, intent);
        if (shouldShowDialog(this)) {
            ActionHelper.showRatingDialog(this);
        } else {
            finish();
        }
    }

    @Override
    protected void initLayout() {
        super.initLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_work, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Home and the service-check item both finish with RESULT_OK and no data, so unlike
            // back press the caller gets no madeGifPaths list. The service-check item also stops
            // MakeService first.
            case android.R.id.home: {
                setResult(RESULT_OK);
                finish();
            }
            break;
            case R.id.menu_service_check: {
                Intent service = new Intent(this, MakeService.class);
                stopService(service);
                setResult(RESULT_OK);
                finish();
            }
            break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onWorkFinished(String outputUri, String outputPath, String workPath) {
        dialogFragment = null;
        // A null outputUri means the work produced nothing to share, so the screen stays open.
        if (outputUri != null) {
            openShare(outputUri, outputPath);
        } 
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_FIRST_USER from any child screen is passed up with its "output" extra, and this
        // screen closes.
        if (resultCode == RESULT_FIRST_USER) {
            Intent intent = new Intent();
            if (data != null) {
                String outputPath = data.getStringExtra("output");
                intent.putExtra("output", outputPath);
            }
            setResult(resultCode, intent);
            finish();
        } else {
            switch (requestCode) {
                // Code 3 saves the chosen album and forwards any streams to GifEditActivity under
                // code 22. The code 22 result is then ignored unless it is RESULT_FIRST_USER.
                case 3: {
                    if (resultCode == RESULT_OK) {
                        final String album = data.getStringExtra("android.intent.extra.album");
                        ActionHelper.saveAlbum(this, album);
                        ArrayList<Parcelable> streams = data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        if (streams != null && streams.size() != 0) {
                            Intent intent = new Intent();
                            intent.setClass(this, GifEditActivity.class);
                            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
                            startActivityForResult(intent, 22);
                        }
                    }
                }
                break;
                case 22: {
                }
                break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
