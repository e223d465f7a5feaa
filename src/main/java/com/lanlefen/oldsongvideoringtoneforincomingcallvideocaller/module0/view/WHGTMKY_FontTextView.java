/*
 * A TextView that loads the typeface in the asset file PTN57F.ttf in each of its three
 * constructors and applies it. The font therefore holds whether the view is built in code or
 * inflated from XML, with or without a default style.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module0.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class WHGTMKY_FontTextView extends TextView {

    public WHGTMKY_FontTextView(Context context) {
        super(context);

        // add a custom font
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "PTN57F.ttf");
        setTypeface(tf);
    }

    public WHGTMKY_FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        // add a custom font
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "PTN57F.ttf");
        setTypeface(tf);
    }

    public WHGTMKY_FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // add a custom font
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "PTN57F.ttf");
        setTypeface(tf);
    }

    /**
     * Adds nothing to the superclass drawing; the typeface set at construction is what changes the
     * output.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
