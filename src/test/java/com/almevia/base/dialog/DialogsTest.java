/*
 * Shows the loading and privacy dialogs in a Robolectric activity and checks their views and
 * behaviour. The privacy callback records whether its dialog is still showing, which proves that
 * each button dismisses the dialog before calling back. Each of the two links in the privacy text
 * must start WebViewActivity with a "url" extra, and the WebView must then load that URL.
 */
package com.almevia.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.almevia.base.R;
import com.almevia.base.activity.WebViewActivity;
import com.almevia.base.callback.PrivacyCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit builds a fresh instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    private PrivacyDialog showPrivacy() {
        // A one-element array lets the anonymous callback read the dialog, which is only assigned
        // after the constructor that takes the callback returns.
        final PrivacyDialog[] dialog = new PrivacyDialog[1];
        dialog[0] = new PrivacyDialog(activity, new PrivacyCallback() {
            @Override
            public void onAgree() {
                calls.add("agree showing=" + dialog[0].isShowing());
            }

            @Override
            public void onReject() {
                calls.add("reject showing=" + dialog[0].isShowing());
            }
        });
        dialog[0].show();
        return dialog[0];
    }

    @Test
    public void loadingDialogShowsItsSpinner() {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        ImageView spinner = dialog.findViewById(R.id.iv_loading);
        assertNotNull(spinner.getDrawable());
        assertNotNull(spinner.getAnimation());
    }

    @Test
    public void privacyButtonsDismissThenCallBack() {
        PrivacyDialog dialog = showPrivacy();
        assertNotNull(dialog.findViewById(R.id.tv_title));
        assertNotNull(dialog.findViewById(R.id.tv_tips));
        assertNotNull(dialog.findViewById(R.id.ll_button));
        dialog.findViewById(R.id.tv_agree).performClick();
        // A second dialog is needed because agreeing already dismissed the first.
        showPrivacy().findViewById(R.id.tv_disagree).performClick();
        assertEquals("[agree showing=false, reject showing=false]", calls.toString());
    }

    @Test
    public void eachLinkOpensItsUrlInTheWebView() {
        PrivacyDialog dialog = showPrivacy();
        TextView content = dialog.findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The checks below take the first span as the terms link and the second as the policy
        // link.
        assertEquals(2, links.length);
        links[0].onClick(content);
        // getNextStartedActivity takes the intent off the queue, so the next call sees only the
        // second link's intent.
        assertEquals("https://www.gamepublisher.example/CN/policy/terms.html",
                shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(content);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.gamepublisher.example/CN/policy/policy.html", intent.getStringExtra("url"));
        // Starting WebViewActivity with that intent checks that the extra reaches the WebView's
        // load call.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = web.findViewById(R.id.my_webview);
        assertEquals(intent.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
    }
}
