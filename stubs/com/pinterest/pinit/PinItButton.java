// Stand-in for the Pinterest SDK's pin button (not served here): a plain view whose click opens
// the pin-create page for its image in a browser and reports to its listener.
package com.pinterest.pinit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

public class PinItButton extends View implements View.OnClickListener {
    private static String partnerId;
    private static boolean debugMode;
    private String imageUrl;
    private String url;
    private String description;
    private PinItListener listener;

    public PinItButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * The partner id and debug flag are stored but never read here, whereas the Pinterest SDK uses
     * the partner id when it sends a pin.
     */
    public static void setPartnerId(String id) {
        partnerId = id;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setListener(PinItListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onStart();
        try {
            Uri pin = Uri.parse("https://www.pinterest.com/pin/create/button/").buildUpon()
                    .appendQueryParameter("url", url).appendQueryParameter("media", imageUrl)
                    .appendQueryParameter("description", description).build();
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, pin));
            listener.onComplete(true);
        } catch (RuntimeException e) {
            listener.onException(e);
        }
    }
}
