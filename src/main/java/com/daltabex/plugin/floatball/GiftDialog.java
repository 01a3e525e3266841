/*
 * Rounded white pop-up at the top centre of the screen. It holds a gift icon, a text saying an
 * action was submitted, an underlined link that opens the game gift screen, and a close button.
 * The constructor builds this row of views inside an unfocusable attached dialog window.
 * setSuccessText rewrites the first label for a new action name, and createLabel builds both text
 * labels.
 */
package com.daltabex.plugin.floatball;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.fragment.GameGiftFragment;
import com.daltabex.plugin.ui.ThemeColors;
import com.garneria.bgsdk.plugin.PResourcesHelper;
import com.garneria.common.dialog.BaseDialog;
import com.garneria.common.utils.DisplayUtil;

public class GiftDialog extends BaseDialog {

    private final TextView label;

    public GiftDialog(Context context, String actionName) {
        super(context, android.R.style.Theme_Dialog);

        Window window = getWindow();
        // One 10 dp unit sets all the spacing here. Example at 30 px: the corner radius is 90, the
        // row's left padding is 3 * (30 / 2) = 45 and its right padding is 15, using integer
        // division.
        int padding = DisplayUtil.dip2px(context, 10);

        LinearLayout linearLayout = new LinearLayout(context);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        int radius = padding * 3;
        gd.setCornerRadius(radius);
        linearLayout.setBackgroundDrawable(gd);//设置背景色
        linearLayout.setPadding(3 * (padding / 2), 0, padding / 2, 0);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        Drawable giftDrawable = PResourcesHelper.getPluginDrawable(R.drawable.kw9665_img_float_gift);
        ImageView logo = new ImageView(context);
        logo.setPadding(0, padding, padding, padding);
        logo.setImageDrawable(giftDrawable);
        logo.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(logo);
        // Kept as a field so setSuccessText can change the action name after construction.
        label = createLabel(0, actionName, context);
        linearLayout.addView(label);
        TextView linkLabel = createLabel(1, actionName, context);
        // Dismisses first, then opens the gift screen. The second argument is 33 with the simple
        // UI and 22 otherwise, and the last argument passes simpleUi through.
        linkLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                GameGiftFragment.launch(KWSdk.getInstance().getActivity(),
                        KWSdk.getInstance().simpleUi?33:22,
                        -1,
                        KWSdk.getInstance().simpleUi);
            }
        });
        linearLayout.addView(linkLabel);

        Drawable closeDrawable = PResourcesHelper.getPluginDrawable(R.drawable.kw9665_img_delete);
        ImageView closeButton = new ImageView(context);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setImageDrawable(closeDrawable);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        closeButton.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.addView(closeButton);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(linearLayout);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.getDecorView().setPadding(0, 0, 0, 0);

        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The dialog's window is not focusable, so key input stays with the window behind, and it
        // is not dimmed. A y offset equal to the corner radius moves the pop-up down from the top
        // edge.
        layoutParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.dimAmount = 0;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.y = radius;
        window.setAttributes(layoutParams);

        // Back presses and outside touches do not close it; only the close button and the link
        // call dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Writes the same text pattern as label index 0, so only the action name changes while the
     * icon and link stay as they are.
     */
    public void setSuccessText(String actionName){
        label.setText(actionName+"提交成功，点击");
    }

    /**
     * Index 0 gives the black status text and index 1 the underlined link in the theme's primary
     * colour. Any other index yields an empty, unstyled label; every label is set to 14 sp.
     */
    TextView createLabel(int index, String actionName, Context context) {
        TextView textView = new TextView(context);
        switch (index) {
            case 0:
                textView.setText(actionName + "提交成功，点击");
                textView.setTextColor(Color.BLACK);
                break;
            case 1:
                textView.setText("领取礼包");
                textView.setTextColor(ThemeColors.getPrimaryColor());
                // setFlags replaces every paint flag with underline alone, which also clears
                // anti-aliasing, so the next line turns it back on.
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                textView.getPaint().setAntiAlias(true);
                break;
        }
        textView.setTextSize(14);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return textView;
    }

}
