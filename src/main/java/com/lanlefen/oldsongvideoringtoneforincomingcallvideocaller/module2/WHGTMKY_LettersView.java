/*
 * Side index bar that splits its height into 27 equal bands, one per entry of letters, and draws
 * each label centred in its band. It turns the y position of a touch into a band index and reports
 * that band's letter to the listener. Reports continue while the finger moves and stop when it
 * lifts.
 */
package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The contacts side bar: draws A to Z and "#" top to bottom and reports the letter under a touch.
 * Names whose first character is not one of A to Z go under "#".
 */
public class WHGTMKY_LettersView extends View {
    public static String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WHGTMKY_LettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // cell is the height of one band. For a 540-pixel view that is 20 pixels, so "A" sits on a
        // baseline at 20 - 4 = 16.
        float cell = (float) getHeight() / letters.length;
        paint.setTextSize(Math.min(cell * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(letters[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Uses the same band split as drawing: y 250 on a 540-pixel view gives 250 / 540 * 27 =
        // 12.5, truncated to 12, which is "M". A y at or below the bottom edge gives 27 or more
        // and is ignored.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (listener != null && index >= 0 && index < letters.length
                && event.getAction() != MotionEvent.ACTION_UP) {
            listener.onTouchingLetterChanged(letters[index]);
        }
        // Returning true claims the whole gesture, so the move events that follow keep arriving
        // here.
        return true;
    }
}
