package com.lanlefen.oldsongvideoringtoneforincomingcallvideocaller.module1;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class WHGTMKY_VideoViewMain extends VideoView {

    public WHGTMKY_VideoViewMain(Context context) {
        super(context);
    }

    public WHGTMKY_VideoViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WHGTMKY_VideoViewMain(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Scales the video to fill the view; the parent centres it (CENTER_IN_PARENT), so the overflow
    // is cropped evenly on both sides
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int videoWidth = getMeasuredWidth();
        int videoHeight = getMeasuredHeight();
        int screenWidth = getDefaultSize(0, widthMeasureSpec);
        int screenHeight = getDefaultSize(0, heightMeasureSpec);
        // Width already fills the view, so width grows to keep the aspect with full height:
        // 1080x608 on 1080x1920 gives about 3410 wide.
        if (videoWidth == screenWidth) {
            int newwidth = (int) ((((float) videoWidth) / ((float) videoHeight)) * ((float) screenHeight));
            setMeasuredDimension(newwidth, screenHeight);
            return;
        }
        // Otherwise height is scaled from full width.
        int newheight = (int) ((((float) videoHeight) / ((float) videoWidth)) * ((float) screenWidth));
        setMeasuredDimension(screenWidth, newheight);
    }
}
