/*
 * Registers a video width and height for a raw resource URI with Robolectric's metadata shadow. It
 * then checks that CustomVideoView reads them on setVideoURI and resets them to zero for a URI
 * with nothing registered. It also checks that measuring ignores the given spec and takes the real
 * display size.
 */
package com.almevia.base.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoViewTest {
    @Test
    public void clipSizeIsReadAndViewMeasuresToTheRealDisplay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Uri clip = Uri.parse("android.resource://" + activity.getPackageName() + "/raw/splash");
        // The shadow matches metadata by data source, so the source is built from the same context
        // and URI the view is given.
        DataSource source = DataSource.toDataSource(activity, clip);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        CustomVideoView view = new CustomVideoView(activity);
        view.setVideoURI(clip);
        assertEquals("1920x1080", view.mVideoWidth + "x" + view.mVideoHeight);

        // Both specs are EXACTLY, yet the measured size must be the real display, not 100 by 50.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        assertEquals(real.widthPixels + "x" + real.heightPixels, view.getMeasuredWidth() + "x" + view.getMeasuredHeight());

        view.setVideoURI(Uri.parse("android.resource://" + activity.getPackageName() + "/raw/no_video"));
        assertEquals("0x0", view.mVideoWidth + "x" + view.mVideoHeight);
    }
}
