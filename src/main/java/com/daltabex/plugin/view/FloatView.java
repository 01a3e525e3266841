/*
 * A round floating-button image: a padded ImageView inside a circular, semi-transparent white
 * outline. setFloatImage shows a local drawable at once. When the SDK's float image flag is on and
 * a URL is saved under floatUrl, it then loads that remote image over the local one with Picasso.
 */
package com.daltabex.plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daltabex.plugin.KWSdk;
import com.garneria.common.utils.DisplayUtil;
import com.garneria.common.utils.SPUtil;
import com.squareup.picasso.Picasso;

public class FloatView extends FrameLayout {
    private ImageView imageView;

    public FloatView(Context context) {
        super(context);
        initViews(context);
    }

    public FloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        int padding2 = DisplayUtil.dip2px(context, 2);
        // All sizes derive from the 2dp pixel value. With padding2 = 6 at 3x density, the image is
        // 144 pixels square with a 72 corner radius.
        int ivSize = padding2 * 24;
        imageView = new ImageView(context);
        imageView.setPadding(padding2, padding2, padding2, padding2);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The oval border is 2dp wide in #80ffffff, which is white at about half alpha, and the
        // 2dp padding keeps the picture inside it.
        setRoundedBorder(ivSize / 2, padding2, imageView);
        LayoutParams lp = new LayoutParams(ivSize, ivSize);
        imageView.setLayoutParams(lp);
        addView(imageView);
    }

    private void setRoundedBorder(int cornerRadius, int strokeWidth, View v) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);
        gradientDrawable.setStroke(strokeWidth, Color.parseColor("#80ffffff"));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setUseLevel(false);
        v.setBackgroundDrawable(gradientDrawable);
    }

    /**
     * The local drawable is set first and also serves as Picasso's placeholder and error image, so
     * the view shows it while loading or when the load fails. Any exception from Picasso is
     * swallowed, which leaves the local image in place.
     */
    public void setFloatImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        if (KWSdk.getInstance().floatImageEnabled) {
            String url = SPUtil.getString("floatUrl");
            if (!TextUtils.isEmpty(url)) {
                try {
                    Picasso.with(getContext()).load(url).placeholder(drawable).error(drawable).into(imageView);
                } catch (Throwable t) {
                }
            }
        }
    }
}
