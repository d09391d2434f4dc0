package com.fenvidor.media.gifmaker.album;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.BaseActivity;
import com.fenvidor.media.gifmakeruyqt.R;

/**
 * The saved projects: page 0 the GIF projects, page 1 the drafts, with a clear-all for the page
 * shown.
 */
public class WorkAlbumActivity extends BaseActivity {
    ViewPager pager;
    WorkPagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.page_album;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new WorkPagerAdapter(this, getFragmentManager());
        pager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.clear_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            ActionHelper.showConfirmDialog(this, getString(R.string.clear_all), getString(R.string.msg_clear_all),
                    new ClearThumbnailsDialogListener(this));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
