/*
 * Tied to a fixed row position in the adapter, and reads that row's bundle again on each click.
 * Abort sends a type 5 command to MakeService. Delete opens a dialog that calls back onSuccess
 * once the user confirms, and onSuccess then drops the row and sends type 3. Show and share use
 * the row's resultUri.
 */
package com.fenvidor.media.gifmaker.make;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.fenvidor.media.gifmaker.ActionHelper;
import com.fenvidor.media.gifmaker.util.ResultCallback;
import com.fenvidor.media.gifmakeruyqt.R;

/**
 * Handles the abort, show, delete and share texts of the row at position. A confirmed delete drops
 * the row and removes its job from the service.
 */
class ActionClickListener implements View.OnClickListener, ResultCallback<String> {
    final MakeAdapter adapter;
    /**
     * The position is fixed when the listener is made, so it must still point at the same row when
     * a click or the delete callback arrives.
     */
    private final int position;

    ActionClickListener(MakeAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = adapter.items.get(position);
        String gifPath = bundle.getString("gifPath");
        String resultUri = bundle.getString("resultUri");
        switch (v.getId()) {
            case R.id.textAbort:
                sendCommand(5, gifPath);
                break;
            case R.id.textShow:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(resultUri), "image/gif");
                adapter.activity.startActivity(intent);
                break;
            case R.id.textDelete:
                // The literal "error" reaches the dialog as a null uri, leaving only gifPath; any
                // other value is parsed.
                Uri uri = "error".equals(resultUri) ? null : Uri.parse(resultUri);
                ActionHelper.showDeleteDialog(adapter.activity, uri, gifPath, false, this);
                break;
            case R.id.textShare:
                adapter.activity.openShare(resultUri, gifPath);
                break;
        }
    }

    private void sendCommand(int type, String gifPath) {
        // The action is set and the class is set explicitly, so the command goes only to
        // MakeService; the job is named by its gifPath in "url".
        Intent service = new Intent("com.fenvidor.media.gifmaker.make.IMakeService");
        service.setClass(adapter.activity, MakeService.class);
        service.putExtra("type", type);
        service.putExtra("url", gifPath);
        adapter.activity.startService(service);
    }

    @Override
    public void onSuccess(String result) {
        // The row is removed before the refresh so the list and the view agree. The service is
        // then told, with type 3, to remove the job under the removed row's gifPath.
        Bundle bundle = adapter.items.remove(position);
        adapter.notifyDataSetChanged();
        sendCommand(3, bundle.getString("gifPath"));
    }

    @Override
    public void onFailure(Throwable e) {
    }

    @Override
    public void onUpdate(Object... result) {
    }
}
