/*
 * Shows a full-screen consent dialog that cannot be cancelled. Its text turns each 《…》 pair into a
 * tappable colored link that opens WebViewActivity with a URL from urlList, matched by order of
 * appearance. The agree and disagree buttons both dismiss the dialog and then call the optional
 * PrivacyCallback. When isSecond is true, the dialog swaps in the follow-up text and button
 * labels, hides the tips line and changes the bottom margin of the button row. The constructors
 * differ only in which of content, URLs, isSecond and callback they set.
 */
package com.almevia.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almevia.base.R;
import com.almevia.base.activity.WebViewActivity;
import com.almevia.base.callback.PrivacyCallback;

import java.util.ArrayList;
import java.util.List;

public class PrivacyDialog extends Dialog {

    public static final String TAG = "PrivacyDialog";

    /**
     * Default link targets, added to urlList by every constructor except the four-argument one,
     * which replaces both.
     */
    private String policy_url = "https://www.gamepublisher.example/CN/policy/policy.html";
    private String terms_url = "https://www.gamepublisher.example/CN/policy/terms.html";
    private String content = "我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，在您使用前，请务必阅读我们的《服务条款》和《隐私政策》。";
    private String second_content = "请阅读并同意服务条款与隐私政策。若不同意该协议，您将无法继续游戏。您可以打开链接阅读完整版《服务条款》与《隐私政策》。";
    /**
     * Selects follow-up mode in initView. Constructors that do not take this argument leave it
     * false.
     */
    private Boolean isSecond = false;
    private String agreeSecondText = "同意并继续";
    private String disAgreeSecondText = "退出游戏";

    private PrivacyCallback callback;
    private LinearLayout ll_button;
    private TextView tv_title;
    private TextView tv_agree;
    private TextView tv_disagree;
    private TextView tv_content;
    private TextView tv_tips;
    private Context context;
    /**
     * Link targets by position: the n-th 《…》 pair in the shown text opens urlList.get(n).
     */
    private List<String> urlList;

    public PrivacyDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
        urlList = new ArrayList<>();
        urlList.add(terms_url);
        urlList.add(policy_url);
    }

    public PrivacyDialog(Context context, Boolean isSecond, PrivacyCallback callback){
        super(context, R.style.DialogTheme);
        this.context = context;
        this.callback = callback;
        this.isSecond = isSecond;
        urlList = new ArrayList<>();
        urlList.add(terms_url);
        urlList.add(policy_url);
    }

    /**
     * The terms_url parameter does not replace the field. It is appended as a third entry, so it
     * is linked only from the third 《…》 pair of a custom content that has at least three pairs.
     */
    public PrivacyDialog(Context context, String content, Boolean isSecond,String terms_url, PrivacyCallback callback){
        super(context, R.style.DialogTheme);
        this.context = context;
        this.content = content;
        this.callback = callback;
        this.isSecond = isSecond;
        urlList = new ArrayList<>();
        urlList.add(this.terms_url);
        urlList.add(this.policy_url);
        urlList.add(terms_url);
    }

    public PrivacyDialog(Context context, PrivacyCallback callback){
        super(context, R.style.DialogTheme);
        this.context = context;
        this.callback = callback;
        urlList = new ArrayList<>();
        urlList.add(terms_url);
        urlList.add(policy_url);
    }

    /**
     * The fields are overwritten first, so both the fields and urlList hold the passed URLs, terms
     * first, then policy.
     */
    public PrivacyDialog(Context context, String terms_url, String policy_url, PrivacyCallback callback){
        super(context, R.style.DialogTheme);
        this.context = context;
        this.terms_url = terms_url;
        this.policy_url = policy_url;
        this.callback = callback;
        urlList = new ArrayList<>();
        urlList.add(terms_url);
        urlList.add(policy_url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        // Back press and outside taps do nothing, which leaves the two buttons to close the
        // dialog.
        setCancelable(false);
        // A semi-transparent black backdrop dims whatever lies behind the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#BB000000")));
        // Hides the status and navigation bars and lays the content out behind them, so the dialog
        // keeps a full-screen game immersive.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        getWindow().getAttributes().gravity = Gravity.CENTER;
        initView();
    }

    private void initView(){
        tv_title = findViewById(R.id.tv_title);
        tv_agree = findViewById(R.id.tv_agree);
        tv_disagree = findViewById(R.id.tv_disagree);
        tv_content = findViewById(R.id.tv_content);
        tv_tips = findViewById(R.id.tv_tips);
        ll_button = findViewById(R.id.ll_button);

        // 同意
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before onAgree runs. With no callback, a tap only closes
                // the dialog.
                dismiss();
                if (callback != null){
                    callback.onAgree();
                }
            }
        });

        // 不同意
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as agree: onReject runs after dismissal, and with no callback the tap
                // only closes the dialog.
                dismiss();
                if (callback != null){
                    callback.onReject();
                }
            }
        });

        if (isSecond){
            // 继续游戏
            tv_agree.setText(agreeSecondText);
            // 二次弹窗文本替换
            tv_content.setText(second_content);
            // 退出游戏
            tv_disagree.setText(disAgreeSecondText);
            // 去掉提示文本
            tv_tips.setVisibility(View.GONE);
            // 按钮区域布局修改间隔
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ll_button.getLayoutParams();
            // LayoutParams margins are in pixels, so this gap's physical size changes with screen
            // density.
            layoutParams.bottomMargin = 78;
            ll_button.setLayoutParams(layoutParams);
            // 添加超链接
            setSpannableToWebView(second_content,urlList);
        }else {
            // 添加超链接
            setSpannableToWebView(content,urlList);
        }
    }

    /**
     * Scans content for each 《 and the next 》 after it, then gives the whole bracketed title, both
     * marks included, a click handler and an orange color. For "a《b》c", 《 is at index 1 and 》 at
     * 3, so pos becomes 4 and the span is [1,4), which is "《b》". A 《 with no closing 》 ends the
     * scan and leaves the rest of the text plain.
     */
    private void setSpannableToWebView(String content, List<String> urlList){
        SpannableStringBuilder msp = new SpannableStringBuilder(content);
        int linkCount = 0;
        int pos = 0;
        int posOffset = 0;
        while (true) {
            // Each search starts from pos, past the previous pair. A result of -1 means no opening
            // marks remain.
            posOffset = content.indexOf("《", pos);
            if (posOffset == -1)
                break;
            pos = content.indexOf("》", posOffset + 1);
            if (pos == -1)
                break;
            // Turns pos into the exclusive end, so the closing mark falls inside the span.
            pos++;
            // 设置点击事件 与字体颜色
            Log.d(TAG, "setSpannableToWebView: linkCount" + linkCount);
            // The copy gives each span its own fixed index while linkCount keeps counting. In
            // content, the first pair gets 0 (terms_url) and the second gets 1 (policy_url).
            int linkIndex = linkCount;
            msp.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline. The color comes from the separate
                    // ForegroundColorSpan below.
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // The URL is looked up in urlList when the link is tapped, not when the span
                    // is built.
                    intent.putExtra("url",urlList.get(linkIndex));
                    context.startActivity(intent);
                }
            }, posOffset, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            msp.setSpan(new ForegroundColorSpan(Color.parseColor("#F2AC7B")), posOffset, pos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            Log.d(TAG, "setSpannableToWebView: start:" + posOffset + " end:" + pos);
            linkCount++;
            // The next search starts one character past the end of this span.
            pos++;
        }
        // A tapped link gets no highlight background.
        tv_content.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it, the titles
        // would only be colored and would not respond to taps.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_content.setText(msp);
    }
}
