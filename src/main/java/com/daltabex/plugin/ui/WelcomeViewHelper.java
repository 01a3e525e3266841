/*
 * Appends a welcome row to a caller-supplied LinearLayout: an image from plugin resources,
 * followed by a one-line greeting that includes the user name.
 */
package com.daltabex.plugin.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltabex.plugin.R;
import com.garneria.bgsdk.plugin.PResourcesHelper;

public class WelcomeViewHelper {

    public static void addWelcomeView(Context context, LinearLayout mTopLayout, String userName) {

        ImageView centerCircleView = new ImageView(context);
        Drawable yuan = PResourcesHelper.getPluginDrawable(R.drawable.kw9665_img_yuan_true_diff);
        // The ImageView is still added when the drawable is null; it just stays empty.
        if (yuan != null) {
            centerCircleView.setImageDrawable(yuan);
        }
        centerCircleView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTopLayout.addView(centerCircleView);

        //中间的标题
        TextView tvContent = new TextView(context);
        tvContent.setSingleLine(true);
        // With an empty or null name, the TextView is added with no text, so both children are
        // always appended in the same order.
        if (!TextUtils.isEmpty(userName)) {
            tvContent.setText("欢迎回来，用户" + userName);
        }
        tvContent.setTextSize(16f);
        tvContent.setTextColor(Color.BLACK);
        tvContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        mTopLayout.addView(tvContent);
    }
}
