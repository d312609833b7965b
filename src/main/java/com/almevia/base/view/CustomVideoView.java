/*
 * Sizes a VideoView around the video it plays. setVideoURI reads the source's width and height
 * into two fields before handing the URI to the VideoView, and onMeasure uses those fields to fit
 * that aspect ratio into the measure specs. From API 17 on, onMeasure then replaces the fitted
 * size with the full real display size in pixels.
 */
package com.almevia.base.view;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.VideoView;

import java.io.IOException;

public class CustomVideoView extends VideoView {

    /**
     * Holds the constructor's Context. onMeasure casts it to Activity on API 17 and later, so the
     * view must be built with an Activity context there or measuring throws ClassCastException.
     */
    public Context activity;
    int mVideoWidth = 0;
    int mVideoHeight = 0;

    public CustomVideoView(Context context) {
        super(context);
        this.activity = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = context;
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.activity = context;
    }

    @Override
    public void setVideoURI(Uri uri) {
        // If setDataSource throws for an unreadable URI, the exception leaves this method before
        // super.setVideoURI runs, so the view gets no URI and the old sizes stay.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), uri);
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        // A source without a video track or size has no size here; measuring then does without it.
        mVideoWidth = width == null ? 0 : Integer.parseInt(width);
        mVideoHeight = height == null ? 0 : Integer.parseInt(height);
        // release is declared to throw IOException; catching it lets super.setVideoURI still run
        // with the sizes already stored.
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The fields are set before the URI goes to the VideoView, so any measure pass that
        // follows already sees the new size.
        super.setVideoURI(uri);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = getDefaultSize(mVideoWidth,widthMeasureSpec);
        int heightSize = getDefaultSize(mVideoHeight,heightMeasureSpec);
        // Compares aspect ratios by cross-multiplying and avoids division. Video 1920x1080 in a
        // 1080x1080 box: 1920*1080 > 1080*1080, so height becomes 1080*1080/1920 = 607 after
        // integer division. With a zero width or height, no branch divides by zero and the other
        // side becomes 0.
        if (mVideoWidth* heightSize > widthSize * mVideoHeight) {
            heightSize = widthSize * mVideoHeight / mVideoWidth;
        } else if (mVideoWidth * heightSize < widthSize * mVideoHeight) {
            widthSize = heightSize * mVideoWidth / mVideoHeight;
        }
        DisplayMetrics displayMetrics=new DisplayMetrics();
        // On API 17 and later, both fitted values are overwritten by getRealMetrics, which covers
        // the whole display, including system bar areas. Below that, the fitted size is kept.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ((Activity)activity).getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
             widthSize = displayMetrics.widthPixels;
             heightSize = displayMetrics.heightPixels;
        }
        setMeasuredDimension(widthSize ,heightSize);
}
}
