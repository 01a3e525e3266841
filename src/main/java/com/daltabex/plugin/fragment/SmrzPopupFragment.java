/*
 * Shows the popup form for real-name verification used in the login, payment and heartbeat flows.
 * initView reads the flow from the intent, builds the notice, gift and customer-service rows, and
 * wires an ID-number watcher that groups the digits and enables submit only for a complete grouped
 * number. Submitting strips the spaces and sends the request, and after repeated failures
 * failCount routes every other attempt to a captcha dialog. onBackPressed decides how leaving
 * works from the flow and the login and payment settings, and onDestroy restarts the heartbeat
 * query in the same cases where initView stopped it.
 */
package com.daltabex.plugin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.SmrzGiftInfo;
import com.daltabex.plugin.listener.CompleteListener;
import com.daltabex.plugin.l.smrz.SmrzHeartBeatManager;
import com.daltabex.plugin.helper.ApiRequests;
import com.daltabex.plugin.helper.ContactHelper;
import com.daltabex.plugin.helper.DialogHelper;
import com.daltabex.plugin.helper.ScreenHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.dialog2.CaptchaDialog;
import com.daltabex.plugin.dialog2.RealNameUtil;
import com.garneria.common.utils.AvoidMultipleClickUtil;
import com.garneria.common.utils.CommonUtils;
import com.garneria.extra.K9ContextCompat;
import com.squareup.picasso.Picasso;

public class SmrzPopupFragment extends BaseFragment {
    private EditText nameInput;
    private EditText idCardInput;

    private Button submitButton;
    //处于哪个流程会调用实名认证，1111 表示登录流程
    private int smrzWhen;

    //是否是  心跳中发起的实名认证
    private boolean isFromHeartBeat;

    private boolean openAtLogin;
    private boolean openAtPay;
    private String copyText;
    private SdkInitInfo.KefuBean kefuBean;
    /**
     * Counts failureListener calls; it is reset to 0 in onDestroy and dropped to 1 after each
     * captcha.
     */
    private int failCount = 0;
    @Override
    protected void setupPage() {
        ScreenHelper.applySmallCommonLayout(that);
    }

    /**
     * Same as the three-argument form, with isFromHeartBeat false.
     */
    public static void startSmrz(Activity activity, int when) {
        startSmrz(activity, when, false);
    }

    /**
     * Both extras are read back at the start of initView, where missing ones become -1 and false.
     */
    public static void startSmrz(Activity activity, int when, boolean isFromHeartBeat) {
        Intent intent = new Intent();
        intent.putExtra("smrzWhen", when);
        intent.putExtra("isFromHeartBeat", isFromHeartBeat);
        FgmtFactory.startFragmentWithIntent(activity, 697, intent);
    }

    /**
     * Builds the login-flow notice from a prefix, a clickable link and a suffix chosen by the gift
     * popup type, which is 1 when no gift setting exists. Type 3 lengthens the prefix, type 2
     * appends a highlighted gift phrase and a full stop, and every other type uses the login
     * wording.
     */
    private void bindPopupText(TextView tvMsg) {
        int popup_type = 1;
        SmrzGiftInfo gift_setting = KWSdk.getInstance().smrzConfig.getGift_setting();
        if (null != gift_setting) {
            popup_type = gift_setting.getPopup_type();
        }

        String prefix = "根据";
        String suffix;
        if (3 == popup_type) {
            prefix = "亲爱的玩家，根据";
            suffix = "，未实名认证将无法进入游戏，为了保证您的游戏体验，请填写身份信息，完成实名认证。";
        } else if (2 == popup_type) {
            suffix = "，未实名认证将无法游戏。实名信息只能提交一次，不可修改，请慎重填写！认证成功即可领取";
        } else {
            suffix = "，未实名认证将无法游戏。实名信息只能提交一次，不可修改，请慎重填写！认证成功即可登陆游戏。";
        }
        SpannableStringBuilder spannDraft = new SpannableStringBuilder(prefix);
        SpannableStringBuilder spannLink = new SpannableStringBuilder("国家相关规定");
        // The link covers the whole phrase and opens fragment 698; it only receives taps because
        // LinkMovementMethod is set below.
        spannLink.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FgmtFactory.startFragment(that, 698);
            }
        }, 0, spannLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int color = Color.parseColor("#f0e5b1");
        spannLink.setSpan(new ForegroundColorSpan(color), 0, "国家相关规定".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannDraft.append(spannLink);
        spannDraft.append(new SpannableStringBuilder(suffix));
        if (2 == popup_type) {
            SpannableStringBuilder spannVip = new SpannableStringBuilder("专属礼包");
            spannVip.setSpan(new ForegroundColorSpan(color), 0, "专属礼包".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannDraft.append(spannVip);
            spannDraft.append(new SpannableStringBuilder("。"));
        }
        tvMsg.setText(spannDraft);
        tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped link from showing a pressed background.
        tvMsg.setHighlightColor(Color.TRANSPARENT);
    }


    @Override
    public int getLayoutResId() {
        return R.layout.kw9665_lay_smrz_popup_only;
    }

    public void initView() {
        smrzWhen = getIntent().getIntExtra("smrzWhen", -1);
        isFromHeartBeat = getIntent().getBooleanExtra("isFromHeartBeat", false);
        // Each flag is true only when its config value equals 2; onBackPressed uses them to decide
        // whether back closes the popup.
        openAtLogin = (2 == RealNameUtil.getFcmConfig().getOpen_at_login());
        openAtPay = (2 == RealNameUtil.getFcmConfig().getOpen_at_pay());
        findViewById(R.id.iv_dnop_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_htwd_title);
        tvTitle.getPaint().setFakeBoldText(true);
        tvTitle.setText("实名认证");

        View view_gift = findViewById(R.id.rl_klspo_gift);
        TextView tv_klspo_giftdes = findViewById(R.id.tv_klspo_gift_des);
        ImageView iv_klspo_gift = findViewById(R.id.iv_klspo_gift);

        SmrzGiftInfo gift_setting = KWSdk.getInstance().smrzConfig.getGift_setting();
        // The gift row is shown only for popup type 3. A missing option or empty fields leave the
        // layout defaults, and the bundled gift image serves as both placeholder and error image
        // for the remote one.
        if (null != gift_setting && 3 == gift_setting.getPopup_type()) {
            view_gift.setVisibility(View.VISIBLE);
            SmrzGiftInfo.OptionBean option = gift_setting.getOption();
            if (null != option) {
                String gift_content = option.getGift_content();
                if (!TextUtils.isEmpty(gift_content)) {
                    tv_klspo_giftdes.setText(gift_content);
                }

                String gift_url = option.getGift_url();
                if (!TextUtils.isEmpty(gift_url)) {
                    Drawable drawable = K9ContextCompat.getDrawable(that, R.drawable.kw9665_img_smrz_gift);
                    Picasso.with(that).load(gift_url).placeholder(drawable).error(drawable).into(iv_klspo_gift);
                }
            }
        } else {
            view_gift.setVisibility(View.GONE);
        }


        TextView tvMsg = findViewById(R.id.tv_asmrz_warn_msg);
        // Only the login flow gets the linked notice; 3333 gets the pay-limit message, and every
        // other value, including -1, gets the default message.
        if (smrzWhen == 1111) {
            bindPopupText(tvMsg);
        } else if (smrzWhen == 3333) {
            tvMsg.setText(KWSdk.getInstance().smrzConfig.getSm_error_msg().getSm_pay_limit());
        } else {
            tvMsg.setText(KWSdk.getInstance().smrzConfig.getSm_error_msg().getSm_default());
        }

        nameInput = findViewById(R.id.et_small_smrz_name);
        idCardInput = findViewById(R.id.et_small_smrz_sfid);
        idCardInput.addTextChangedListener(textWatcher);
        submitButton = findViewById(R.id.bt_asmrz_submit_rmsz);

        final TextView serveMsgView = findViewById(R.id.tv_asmrz_serve_msg);
        final TextView tvQq = findViewById(R.id.tv_asmrz_go_qq_serve);

        // When no customer-service info is stored, the whole row is hidden through its parent
        // layout.
        kefuBean = SdkConfigStore.getObject("keFuInfo", SdkInitInfo.KefuBean.class);
        if (null != kefuBean) {
            String qqNum = kefuBean.getQq();
            // Numbers starting with 400 or 800 get the public-account label instead of the
            // service-QQ label.
            boolean isPublicAccount = qqNum.startsWith("400") || qqNum.startsWith("800");
            String text = String.format("如有问题，请联系%s", isPublicAccount ? "QQ公众号：" : "客服QQ：");
            serveMsgView.setText(text);
            tvQq.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The role info text is built on the first tap and cached, then copied to the
                    // clipboard before the QQ chat or copy fallback is opened.
                    if (copyText == null) {
                        copyText = ContactHelper.buildRoleInfoText();
                    }
                    CommonUtils.copyText(that, copyText);
                    ContactHelper.openQqChatOrCopy(that, kefuBean.getQq(), kefuBean.getOpen_qq());
                }
            });
            tvQq.setText(qqNum);
            tvQq.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvQq.getPaint().setAntiAlias(true);
        } else {
            LinearLayout line = (LinearLayout) serveMsgView.getParent();
            line.setVisibility(View.GONE);
        }
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Presses that AvoidMultipleClickUtil reports as too fast are dropped before any
                // input is read.
                if (AvoidMultipleClickUtil.isFastClick()) {
                    return;
                }

                String nameStr = nameInput.getText().toString().trim();
                //去除身份证号输入时的空格
                String idCardStr = idCardInput.getText().toString().trim().replaceAll(" ", "");
                // failCount rises when a verification fails. Once it reaches 2, a press only shows
                // the captcha dialog and resets the count to 1, so the next press sends again.
                if (failCount >= 2) {
                    // Trace: two failures make failCount 2, the third press shows the captcha and
                    // sets it to 1, and the fourth press sends. If that fails the count is 2
                    // again, so while failures continue, every second press shows the captcha.
                    showCaptcha();
                    failCount = 1;
                } else {
                    // failureListener is handed to the request, and each of its onComplete calls
                    // raises failCount.
                    ApiRequests.verifyRealName(that, nameStr, idCardStr, smrzWhen, isFromHeartBeat, failureListener);
                }
            }
        });

        // Starts disabled; only the ID watcher enables it, once the field holds 21 characters,
        // which is 18 characters and three spaces.
        submitButton.setEnabled(false);

        // The heartbeat query is paused in every case except a login-flow popup not started from
        // the heartbeat; onDestroy uses the same condition when continuing it.
        if (1111 != smrzWhen || isFromHeartBeat)
            SmrzHeartBeatManager.stopQuery();

        // Reports that the popup was shown, passing true only for the 3333 flow.
        ApiRequests.reportRealNamePopup(3333 == smrzWhen);
    }


    /**
     * Login flow 1111: when login requires verification, a heartbeat popup shows the exit dialog
     * and otherwise activity 699 starts, with the popup left open in both cases. When it is not
     * required, the popup closes and, unless opened by the heartbeat, phone binding starts. For
     * any other flow, a required payment check shows the required dialog; otherwise the popup
     * closes and the pay is resumed with false.
     */
    @Override
    public void onBackPressed() {
        if (1111 == smrzWhen) {
            if (openAtLogin) {
                if (isFromHeartBeat) {
                    DialogHelper.showRealNameExitDialog(that);
                } else {
                    startActivity(699);
                }
            } else {
                that.finish();
                if (!isFromHeartBeat)
                    KWSdk.getInstance().bindPhone();
            }
        } else {
            if (openAtPay) {
                DialogHelper.showRealNameRequiredDialog(that);
            } else {
                that.finish();
                KWSdk.getInstance().resumePay(false);
            }
        }
    }

    private CompleteListener failureListener = new CompleteListener() {
        @Override
        public void onComplete() {
            failCount++;
        }
    };

    @Override
    public void onDestroy() {
        failCount = 0;
        captchaDialog = null;
        super.onDestroy();
        // Uses the same flow condition as the stop in initView, and is skipped once an exit has
        // been requested.
        if (!KWSdk.getInstance().isExitRequested() && (1111 != smrzWhen || isFromHeartBeat))
            SmrzHeartBeatManager.continueQuery();
        KWSdk.getInstance().exitGame();
    }


    private CaptchaDialog captchaDialog;

    /**
     * The dialog is created once and reused for later captchas; a failure to show it is ignored,
     * and failCount has already been reset to 1 by then.
     */
    private void showCaptcha() {
        try {
            if (null == captchaDialog) {
                captchaDialog = new CaptchaDialog(that);
            }
            captchaDialog.show();
        } catch (Throwable throwable) {
        }
    }

    //身份证号按 6、4、4、4 位分组，组间插入空格
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        // Inserts or removes a space as the length crosses a group boundary. Typing: 123456 then 7
        // gives length 7, so a space goes at index 6 before the new digit, giving 123456 7; the
        // same happens at lengths 12 and 17, ending at 21 characters. Deleting the 7 leaves 123456
        // plus a space, length 7, which is trimmed back to 123456. The replacing setText changes
        // more than one character, so neither branch fires for it.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = TextUtils.isEmpty(s) ? 0 : s.toString().length();
            boolean hasSpace = false;
            if (length == 7 || length == 12 || length == 17) {
                hasSpace = true;
            }
            if (count == 1) {
                if (hasSpace) {
                    StringBuffer sb = new StringBuffer(s);
                    sb.insert(length - 1, " ");
                    idCardInput.setText(sb);
                    idCardInput.setSelection(idCardInput.getText().toString().length());
                }
            } else if (before == 1) {
                if (hasSpace) {
                    idCardInput.setText(s.toString().trim());
                    idCardInput.setSelection(idCardInput.getText().toString().length());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A pasted or otherwise spaceless 18-character number is grouped in one step. Spaces
            // go at 6, then 11 and 16, because each insert shifts the later positions, giving 21
            // characters in groups of 6, 4, 4 and 4. Otherwise the button is enabled only at
            // exactly 21 characters, and submit removes the spaces again.
            int count = TextUtils.isEmpty(s) ? 0 : s.toString().length();
            if (count == 18 && !s.toString().contains(" ")) {
                StringBuffer sb = new StringBuffer(s);
                sb.insert(6, " ");
                sb.insert(11, " ");
                sb.insert(16, " ");
                idCardInput.setText(sb);
                idCardInput.setSelection(idCardInput.getText().toString().length());
                submitButton.setEnabled(true);
            } else {
                submitButton.setEnabled(count == 21);
            }
        }
    };
}
