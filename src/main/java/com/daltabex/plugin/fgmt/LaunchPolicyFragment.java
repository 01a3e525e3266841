/*
 * Shows the first-launch consent text: a greeting, two tappable bracketed titles that open web
 * pages, and a grey list of requested permissions, plus reject and accept buttons. The last
 * permission line is either a fixed device-information line or text from
 * ParamsBuilder.getLaunchPolicyEndText. Accepting stores "isAgreePolicy", finishes the page, then
 * calls startSdkInit. Rejecting calls setExitRequested and finishes. Back is ignored, and
 * onDestroy calls exitGame after the base teardown.
 */
package com.daltabex.plugin.fgmt;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.fragment.BaseFragment;
import com.daltabex.plugin.fragment.WebFragmentLauncher;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.ui.ThemeColors;
import com.garneria.bgsdk.plugin.ParamsBuilder;
import com.garneria.common.utils.SPUtil;

public class LaunchPolicyFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_launch_policy;
    }

    @Override
    public void initView() {
        TextView contentView = findViewById(R.id.tv_lp_content);
        // 核心文本提示内容
        String permissionText;
        // TextUtils.isEmpty treats null and "" the same way. In either case the third line is the
        // built-in device-information text. Otherwise the two fixed storage and phone lines are
        // followed directly by endText.
        String endText = ParamsBuilder.getLaunchPolicyEndText();
        if (TextUtils.isEmpty(endText)) {
            permissionText = "存储权限：实现账号、图片的缓存和使用，方便您管理账号。\n" +
                    "电话权限：目的为验证用户身份、实现手机号码登录功能。\n" +
                    "设备信息：读取设备唯一标识Android ID、硬件序列号、IMEI、MEID、IMSI、MAC地址、运行中进程、安装列表和SIM卡信息，用于保护您的账号安全。";
        } else {
            permissionText = "存储权限：实现账号、图片的缓存和使用，方便您管理账号。\n" +
                    "电话权限：目的为验证用户身份、实现手机号码登录功能。\n" +
                    endText;
        }
        // 权限条例提示
        SpannableStringBuilder ssb = new SpannableStringBuilder("尊敬的用户，感谢您使用本游戏，我们非常重视个人信息和隐私保护。您使用本游戏前应该仔细阅读并同意");
        //setSpan：开始位置是包含的，结束位置是不包含的
        final String[][] titles = new String[][]{{"用户协议", "https://api.example/yhxy.html"}, {"隐私政策", "https://api.example/yszc.html"}};
        SpannableStringBuilder part;
        ClickableSpan linkSpan;
        for (int j = 0; j < titles.length; j++) {
            // Declared final inside the loop, so each anonymous span captures its own title and
            // address rather than the values from the last pass.
            final String pagerTitle = titles[j][0];
            final String bracketedTitle = String.format("《%s》", titles[j][0]);
            final String url = titles[j][1];
            part = new SpannableStringBuilder(bracketedTitle);
            linkSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    WebFragmentLauncher.launch(that, url, pagerTitle);
                }
            };
            // Unlike the detail screen, titles here get the link and the theme colour but no bold
            // style. Spans cover 0..length, so the brackets are included.
            part.setSpan(linkSpan, 0, bracketedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            part.setSpan(new ForegroundColorSpan(ThemeColors.getPrimaryColor()), 0, bracketedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(part);
            // "和" is inserted only between entries, so two titles produce one separator.
            if (j != titles.length - 1) {
                part = new SpannableStringBuilder("和");
                part.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(part);
            }
        }
        // This closes the sentence after the last title and adds the paragraph that introduces the
        // permission list, ending in a blank line.
        ssb.append(new SpannableStringBuilder("。\n\n" +
                "为了提供更优质、完整的游戏体验，我们会向您申请必要的权限和信息。您可以选择同意或者拒绝权限申请，如果拒绝可能会导致部分游戏体验异常。必要的权限和信息包括：\n\n"));
        SpannableStringBuilder permissionSpan = new SpannableStringBuilder(permissionText);
        // The grey span length comes from permissionText itself, so it covers the whole list in
        // either branch, including a custom endText of any length.
        permissionSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#a3a3a3")), 0, permissionText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(permissionSpan);
        // 设置提示，并开启可点击链接
        //开启可点击链接
        contentView.setText(ssb);
        // The movement method is what lets taps reach the ClickableSpans. Without it the titles
        // would render but not respond.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        // 在点击时是否阻止链接的背景显示，设置了可点击链接，点击时就会有背景色显示，通过下面方法可以设置显示颜色
        contentView.setHighlightColor(ThemeColors.getLightColor());
        // 底部按钮信息提示
        Button negativeBtn = findViewById(R.id.bt_dt_cancel);
        negativeBtn.setText("不同意");
        // 拒绝，关闭页面
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before finish, so it is already set when onDestroy calls
                // exitGame.
                KWSdk.getInstance().setExitRequested();
                that.finish();
            }
        });
        Button positiveBtn = findViewById(R.id.bt_dt_sure);
        positiveBtn.setText("同意并继续");
        // 同意，继续初始化
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved first, and SDK initialisation starts only after the page has
                // been asked to finish.
                SPUtil.put("isAgreePolicy", true);
                that.finish();
                KWSdk.getInstance().startSdkInit();
            }
        });
    }

    @Override
    protected void setupPage() {
        ScreenHelper.applySquareLayout(that);
    }

    @Override
    public void onBackPressed() {
        // 点击返回键无效果
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is called after super.onDestroy each time the page is destroyed, after either
        // button.
        KWSdk.getInstance().exitGame();
    }
}
