/*
 * Shows a consent dialog with a title, a message, and agree/reject buttons, using the same static
 * get/dismiss single-instance pattern as the other dialogs. When privacy links are on, the
 * bracketed document names in the message become tappable spans. A span opens either a
 * WebviewActivity with a URL or a PrivacyActivity with a numeric type, depending on whether url1
 * is set. Button clicks optionally close the dialog first, then call the OnClickListener. All
 * display settings are applied once, in onCreate, so they must be set before the first show.
 */
package com.syverix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class PrivacyDialog extends Dialog {
    private TextView tvTitle, tvMsg;
    private Button btnReject, btnAgree;
    private View line1, line2;
    private String txtTitle, txtMsg, txtRight, txtLeft;
    private boolean isSingleBtn = false;
    /**
     * When false, the message is shown as plain text and no links are built.
     */
    private boolean havePrivacy = false;
    /**
     * True means one link spanning the first 《…》 in the message. False means two links over the
     * exact service and privacy titles.
     */
    private boolean isOnePrivacy = true;
    /**
     * If url1 is non-empty, every link opens a web page; if it is empty, every link opens the
     * local PrivacyActivity.
     */
    private String url1;
    private String url2;

    private static PrivacyDialog privacyDialog;
    private boolean autoClose = true;
    private boolean showLine = false;//是否显示按钮间分割线


    /**
     * A showing instance is returned unchanged and the given context is ignored. Otherwise a new
     * dialog replaces the static one.
     */
    public static PrivacyDialog get(Context mContext) {
        if (privacyDialog == null || !privacyDialog.isShowing()) {
            privacyDialog = new PrivacyDialog(mContext);
        }
        return privacyDialog;
    }

    public static PrivacyDialog get(Context mContext, int style) {
        if (privacyDialog == null || !privacyDialog.isShowing()) {
            privacyDialog = new PrivacyDialog(mContext, style);
        }
        return privacyDialog;
    }

    private PrivacyDialog(Context context) {
        super(context, R.style.tip_dialog);
    }

    private PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_dialog_layout);
        initView();
        refreshView();
        initEvent();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        tvMsg = findViewById(R.id.tv_msg);
        btnReject = findViewById(R.id.btn_reject);
        btnAgree = findViewById(R.id.btn_agree);
        line1 = findViewById(R.id.privLine1);
        line2 = findViewById(R.id.privLine2);
    }

    /**
     * The title, message and button texts replace the layout's text only when they are non-empty;
     * unlike CommonDialog, no default labels are supplied here.
     */
    private void refreshView() {
        setCanceledOnTouchOutside(false);
        if (!TextUtils.isEmpty(getTxtTitle())) {
            tvTitle.setText(getTxtTitle());
        }
        if (!TextUtils.isEmpty(getTxtMsg())) {
            if (isHavePrivacy()) {
                setClickSpan();
            } else {
                tvMsg.setText(getTxtMsg());
            }
        }
        if (!TextUtils.isEmpty(getTxtRight())) {
            btnAgree.setText(getTxtRight());
        }
        if (!TextUtils.isEmpty(getTxtLeft())) {
            btnReject.setText(getTxtLeft());
        }
        if (isSingleBtn()) {
            btnReject.setVisibility(View.GONE);
        } else {
            btnReject.setVisibility(View.VISIBLE);
        }
        if (isShowLine()) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
        } else {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        }
    }

    /**
     * Single mode example: for "Read 《Terms》 now", start = 5 and end = 11 + 1 = 12, so the span
     * covers both brackets. The message must contain 《 and 》, because an index of -1 would reach
     * setSpan, which rejects a negative start.
     */
    private void setClickSpan() {
        SpannableString spannableString = new SpannableString(getTxtMsg());
        if (isOnePrivacy()) {
            int start = getTxtMsg().indexOf("《");
            int end = getTxtMsg().indexOf("》") + 1;
            spannableString.setSpan(new SdkClickableSpan(0, this.url1), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // Each title is six characters long counting its brackets, hence the +6. Both titles
            // must appear in the message.
            int startService = getTxtMsg().indexOf("《服务协议》");
            int startPrivacy = getTxtMsg().indexOf("《隐私政策》");
            // Types 1 and 2 match the values PrivacyActivity uses for the service and privacy
            // texts. url1 goes to the service link and url2 to the privacy link.
            SdkClickableSpan serviceSpan=new SdkClickableSpan(1, this.url1);
            SdkClickableSpan privacySpan=new SdkClickableSpan(2, this.url2);
            spannableString.setSpan(serviceSpan, startService, startService+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(privacySpan, startPrivacy, startPrivacy+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod, the TextView does not pass taps to ClickableSpan.onClick.
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        tvMsg.setText(spannableString);
    }

    /**
     * Both buttons close the dialog first when auto-close is on, then notify the listener, so the
     * static reference is already cleared inside the callback.
     */
    private void initEvent() {
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoClose()) {
                    hideDialog();
                }
                if (onClickListener != null) {
                    onClickListener.onRightClick();
                }
            }
        });
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAutoClose()) {
                    hideDialog();
                }
                if (onClickListener != null) {
                    onClickListener.onLeftClick();
                }
            }
        });
    }

    public void hideDialog() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * However the dialog is dismissed (a button, the back key), the static instance lets it go,
     * so it keeps no closed dialog or its activity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // The identity check keeps a dialog that was already replaced from clearing a newer
        // instance.
        if (privacyDialog == this) {
            privacyDialog = null;
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnClickListener {
        //right点击
        void onRightClick();

        //left点击
        void onLeftClick();
    }

    public OnClickListener onClickListener;

    public PrivacyDialog setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }


    public boolean isAutoClose() {
        return autoClose;
    }

    public PrivacyDialog setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
        return this;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public PrivacyDialog setShowLine(boolean showLine) {
        this.showLine = showLine;
        return this;
    }

    public PrivacyDialog setTxtTitle(String txtTitle) {
        this.txtTitle = txtTitle;
        return this;
    }

    public String getTxtTitle() {
        return txtTitle;
    }

    public PrivacyDialog setTxtMsg(String txtMsg) {
        this.txtMsg = txtMsg;
        return this;
    }

    public String getTxtMsg() {
        return txtMsg;
    }

    public PrivacyDialog setTxtRight(String txtRight) {
        this.txtRight = txtRight;
        return this;
    }

    public String getTxtRight() {
        return txtRight;
    }

    public PrivacyDialog setTxtLeft(String txtLeft) {
        this.txtLeft = txtLeft;
        return this;
    }

    public String getTxtLeft() {
        return txtLeft;
    }

    public PrivacyDialog setSingleBtn(boolean singleBtn) {
        isSingleBtn = singleBtn;
        return this;
    }

    public boolean isSingleBtn() {
        return isSingleBtn;
    }

    public PrivacyDialog setHavePrivacy(boolean havePrivacy) {
        this.havePrivacy = havePrivacy;
        return this;
    }

    public boolean isHavePrivacy() {
        return havePrivacy;
    }

    /**
     * Only consulted when setHavePrivacy(true) is set. url2 is used only when isOnePrivacy is
     * false.
     */
    public PrivacyDialog setPrivacyType(boolean isOnePrivacy, String url1, String url2) {
        this.isOnePrivacy = isOnePrivacy;
        this.url1 = url1;
        this.url2 = url2;
        return this;
    }

    public boolean isOnePrivacy() {
        return isOnePrivacy;
    }

    /**
     * This is an inner class so that it can read the outer dialog's url1 and use getContext() to
     * start activities.
     */
    public class SdkClickableSpan extends ClickableSpan {
        int type = 0;
        String url;

        public SdkClickableSpan(int type, String url) {
            this.type = type;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // The branch depends on the dialog's url1 for every span, not on this span's own url.
            // When url1 is set, each span sends its own url as the "url" extra.
            if (!TextUtils.isEmpty(PrivacyDialog.this.url1)) {
                Intent intent = new Intent(getContext(), WebviewActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            } else {
                Intent intent = new Intent(getContext(), PrivacyActivity.class);
                // Single-link mode passes type 0, which PrivacyActivity shows as the combined
                // agreement text.
                intent.putExtra("type", type);
                getContext().startActivity(intent);
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // The base call applies the default link styling, and the lines below then force an
            // underline and a fixed color.
            super.updateDrawState(ds);
            ds.setUnderlineText(true);
            ds.setColor(Color.parseColor("#21b1eb"));
        }
    }
}
