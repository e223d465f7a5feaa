package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class WHGTMKY_VideoViewMain extends VideoView {
    private int leftAdjustment;
    private int topAdjustment;

    public WHGTMKY_VideoViewMain(Context context) {
        super(context);
    }

    public WHGTMKY_VideoViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WHGTMKY_VideoViewMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Scales the video to fill the view, cropping the overflow evenly on both sides
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int videoWidth = getMeasuredWidth();
        int videoHeight = getMeasuredHeight();
        int screenWidth = getDefaultSize(0, widthMeasureSpec);
        int screenHeight = getDefaultSize(0, heightMeasureSpec);
        this.leftAdjustment = 0;
        this.topAdjustment = 0;
        // Width already fills the view, so width grows to keep the aspect with full height:
        // 1080x608 on 1080x1920 gives about 3410 wide, shifted -1165 left.
        if (videoWidth == screenWidth) {
            int newwidth = (int) ((((float) videoWidth) / ((float) videoHeight)) * ((float) screenHeight));
            setMeasuredDimension(newwidth, screenHeight);
            this.leftAdjustment = -(newwidth - screenWidth) / 2;
            return;
        }
        // Otherwise height is scaled from full width, and the excess is split above and below.
        int newheight = (int) ((((float) videoHeight) / ((float) videoWidth)) * ((float) screenWidth));
        setMeasuredDimension(screenWidth, newheight);
        this.topAdjustment = -(newheight - screenHeight) / 2;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Applies the offsets from onMeasure so the oversized view stays centred; it relies on
        // measure running before layout.
        super.layout(this.leftAdjustment + left, this.topAdjustment + top, this.leftAdjustment + right, this.topAdjustment + bottom);
    }
}
