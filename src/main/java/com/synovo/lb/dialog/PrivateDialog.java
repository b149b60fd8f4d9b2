/*
 * Consent dialog that shows the agreement text, turns two stretches of it into tappable links, and
 * waits for the user to accept or decline. Accepting reports "ok" to the ChangeListener; declining
 * reports an empty string. Either way the dialog then dismisses itself.
 */
package com.synovo.lb.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synovo.lb.R;
import com.synovo.lb.config.Config;
import com.synovo.publicmodel.utils.ChangeListener;

public class PrivateDialog extends Dialog {
    private TextView mTextContent;
    private Button mRightText, mLeftText;
    private Context mContext;
    private ChangeListener mChangeListener;

    public PrivateDialog(Context context, ChangeListener changeListener) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.private_dialog);
        mContext = context;
        mChangeListener = changeListener;
        // With cancelling turned off, back presses and outside touches are ignored, so the user
        // must tap one of the two buttons.
        setCancelable(false);
        mTextContent = findViewById(R.id.tv_content);
        mLeftText = findViewById(R.id.btn_cancel);
        mRightText = findViewById(R.id.btn_commit);

        String strText = "欢迎使用悦享达商户端APP!在您使用我们的产品/服务时，需要连接移动网络或WLAN，产生的流量费用请咨询当地运营商。悦享达为了更好地保护您的隐私和信息安全，根据国家相关法律规定和国家定制了《用户使用协议》、《隐私政策》，请您在使用前务必仔细阅读并透彻理解，您同意并接受全部条款后再开始使用我们的产品/服务。";
        // The link spans use fixed character offsets into strText, with the end index exclusive,
        // e.g. 94 to 102 covers eight chars. Any edit to the text before those offsets moves the
        // links off the titles, so the offsets must be updated together with the text.
        SpannableString spannableString = new SpannableString(strText);
        // link the two agreement titles inside the text
        spannableString.setSpan(new URLSpan(Config.abkRuleH5), 94,
                102, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second span starts one char after the first ends, leaving index 102 unlinked between
        // the two titles.
        spannableString.setSpan(new URLSpan("https://h5.yuexiangda.example/html/newPrivacyPolicy"), 103,
                109, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod, the URLSpans would still be drawn but taps on them would not
        // open anything.
        mTextContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTextContent.setText(spannableString);

        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining sends an empty string, while accepting sends "ok". Callers tell the
                // two buttons apart by these values.
                mChangeListener.refreshString("");
                dismiss();
            }
        });
        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChangeListener.refreshString("ok");
                dismiss();
            }
        });


    }


}
