/*
 * Manages the user-agreement checkbox and its label for a host screen. presetAgreementChecked may
 * tick the box depending on channel and mid values from ParamsBuilder. isAgreementChecked gates an
 * action on the box and shows a toast when it is unticked. setAgreementText builds a label with
 * two clickable titles, each of which opens its page in a web fragment.
 */
package com.daltabex.plugin.helper;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.daltabex.plugin.fragment.WebFragmentLauncher;
import com.daltabex.plugin.ui.ThemeColors;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.common.utils.ToastUtil;

public class AgreementHelper {
    /**
     * 非指定渠道时默认勾选协议
     */
    public static void presetAgreementChecked(CheckBox cb) {
        // The box is ticked only when the channel id is not "1" and the mid is not 19; otherwise
        // its current state is left as it is, never cleared.
        if (!"1".equals(ParamsBuilder.getChannelId()) &&
                19 != ParamsBuilder.getMid()) {
            cb.setChecked(true);
        }
    }

    /**
     * @return true 只有当前协议勾选，否则弹出提示
     */
    public static boolean isAgreementChecked(CheckBox cb) {
        if (!cb.isChecked()) {
            ToastUtil.showLongToast("请阅读并同意相关协议！");
            return false;
        }
        return true;
    }

    public static void resetAgreement(CheckBox cb) {
    }

    public static void setAgreementText(final Activity act, TextView tv) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("已阅读并同意");
        String[][] urls = new String[][]{
                new String[]{"用户协议", "https://agreement.example/yhxy.html"},
                new String[]{"隐私政策", "https://agreement.example/yszc.html"}
        };
        // Each row is a title and its page address; the separator is appended only between rows,
        // so two rows give title, separator, title.
        for (int i = 0; i < urls.length; i++) {
            final String title = urls[i][0];
            final String url = urls[i][1];
            SpannableStringBuilder ssb_btn = new SpannableStringBuilder(title);
            ssb_btn.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebFragmentLauncher.launch(act, url, title);
                }
            }, 0, title.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb_btn.setSpan(new ForegroundColorSpan(ThemeColors.getPrimaryColor()), 0, title.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(ssb_btn);

            if (i != urls.length - 1) {
                SpannableStringBuilder ssb_de = new SpannableStringBuilder("和");
                ssb_de.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 1, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(ssb_de);
            }
        }
        tv.setText(ssb);
        // LinkMovementMethod lets the ClickableSpans receive taps; the transparent highlight
        // removes the tint drawn over a pressed link.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }
}
