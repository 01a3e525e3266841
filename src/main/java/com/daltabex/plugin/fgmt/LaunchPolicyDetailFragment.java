/*
 * Shows a consent screen built as one styled text, with two tappable bracketed titles that each
 * open a web page through WebFragmentLauncher, plus a reject button and an accept button.
 * Accepting saves the "isAgreePolicy" flag, finishes the page and then calls startSdkInit.
 * Rejecting calls setExitRequested and finishes the page. The back key is ignored, so the page
 * closes through a button, and onDestroy calls exitGame on the SDK after the base teardown.
 */
package com.daltabex.plugin.fgmt;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.fragment.BaseFragment;
import com.daltabex.plugin.fragment.WebFragmentLauncher;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.ui.ThemeColors;
import com.garneria.common.utils.SPUtil;

public class LaunchPolicyDetailFragment extends BaseFragment {

    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_launch_policy;
    }

    @Override
    public void initView() {
        TextView contentView = findViewById(R.id.tv_lp_content);
        // 权限条例提示
        SpannableStringBuilder ssb = new SpannableStringBuilder("        开始使用前，请认真阅读《用户协议》以及《隐私政策》全部条款，请您审慎阅读并选择是否接受，" +
                "您的注册、登录、使用等行为将视为对本政策的接受。\n" +
                "        为了给您提供更好的服务，我们会根据平台的更新情况及法律法规的相关要求更新本《隐私政策》的条款，" +
                "该更新构成本《隐私政策》的一部分。如该更新造成您在本《隐私政策》下权利的实质减少或重大变更，我们将在本政策生效前通过在显著位置提示或向您发送推送消息或以其他方式通知您，" +
                "若您继续使用我们的服务，即表示您同意受经修订的《隐私政策》的约束。\n" +
                "        您可通过");
        //setSpan：开始位置是包含的，结束位置是不包含的
        final String[][] titles = new String[][]{{"用户协议", "https://api.example/yhxy.html"}, {"隐私政策", "https://api.example/yszc.html"}};
        // Both holders are reassigned on each pass and then appended, so each title ends up with
        // its own builder and span.
        SpannableStringBuilder part;
        ClickableSpan linkSpan;
        for (int j = 0; j < titles.length; j++) {
            // These locals are final and declared inside the loop, so each anonymous ClickableSpan
            // captures its own title and address. pagerTitle is the plain name passed as the web
            // page title, and bracketedTitle is the text that is shown.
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
            // The spans run from 0 to the full bracketed length. For "《用户协议》" that is 0..6, so
            // both brackets are tappable, coloured and bold. With EXCLUSIVE_EXCLUSIVE, text
            // appended later does not extend the spans.
            part.setSpan(linkSpan, 0, bracketedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            part.setSpan(new ForegroundColorSpan(ThemeColors.getPrimaryColor()), 0, bracketedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            part.setSpan(new StyleSpan(Typeface.BOLD), 0, bracketedTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.append(part);
            // The separator "和" goes only between titles, so with two entries it is appended once,
            // after the first title. Its grey span 0..1 covers that single character.
            if (j != titles.length - 1) {
                part = new SpannableStringBuilder("和");
                part.setSpan(new ForegroundColorSpan(Color.parseColor("#555555")), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(part);
            }
        }
        ssb.append(new SpannableStringBuilder("查阅完整的协议内容。"));
        // 设置提示，并开启可点击链接
        //开启可点击链接
        contentView.setText(ssb);
        // Without LinkMovementMethod the ClickableSpans would still be drawn, but taps would never
        // reach their onClick.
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
                // The exit flag is set before finish, so it is already set by the time onDestroy
                // runs.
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
                // Consent is stored before finishing and before startSdkInit, so the saved flag
                // already exists when initialisation starts.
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

    /**
     * With an empty body, any back press routed here does nothing, and only the two buttons close
     * the page.
     */
    @Override
    public void onBackPressed() {
        // 点击返回键无效果
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This runs after super.onDestroy on every destruction of the page, whichever button led
        // to it.
        KWSdk.getInstance().exitGame();
    }
}
