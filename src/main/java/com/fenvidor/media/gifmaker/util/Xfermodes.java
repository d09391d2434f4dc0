/*
 * Activity that shows an XfermodesView as its whole content, with two helpers that each draw one
 * filled, anti-aliased shape on a new transparent ARGB_8888 bitmap of the requested size.
 */
package com.fenvidor.media.gifmaker.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;

public class Xfermodes extends Activity {
    static Bitmap createOvalBitmap(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFFFCC44);
        // The oval fills the top-left three quarters; for w = h = 100, integer division gives
        // bounds 0 to 75.
        c.drawOval(new RectF(0, 0, w*3/4, h*3/4), p);
        return bm;
    }
    
    static Bitmap createRectBitmap(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFF66AAFF);
        // The rectangle runs from one third to nineteen twentieths of each side; for w = h = 60
        // that is 20 to 57.
        c.drawRect(w/3, h/3, w*19/20, h*19/20, p);
        return bm;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new XfermodesView(this));
    }

}
