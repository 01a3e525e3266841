/*
 * A horizontal menu bar of four icon-and-title items on a rounded, mask-colored background. Each
 * item is tagged with its index and uses this view as its click listener. That listener forwards
 * the index to an optional OnItemClickListener set after construction.
 */
package com.daltabex.plugin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.floatball.FloatMenuActions;
import com.garneria.bgsdk.plugin.PResourcesHelper;
import com.garneria.common.utils.DisplayUtil;

public class H5FloatHorLineaLayout extends LinearLayout implements View.OnClickListener {
    private H5FloatItemLineaLayout.OnItemClickListener itemClickListener;

    public H5FloatHorLineaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItems(context);
    }
    public H5FloatHorLineaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public H5FloatHorLineaLayout(Context context) {
        this(context, null);
    }

    private void initItems(Context context) {
        // The context must be an Activity; any other context makes this cast throw a
        // ClassCastException during construction.
        Activity activity = (Activity) context;
        setOrientation(HORIZONTAL);
        // These paddings are raw pixels, not dp.
        setPadding(10, 0, 10, 0);
        int cornerRadius = DisplayUtil.dip2px(context, 3);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(FloatMenuActions.MASK_COLOR);
        drawable.setCornerRadius(cornerRadius);
        setBackgroundDrawable(drawable);

        // These indexes are the positions reported to the listener: 0 account, 1 gifts, 2 guides,
        // 3 customer service. The text, red-point and drawable arrays must keep the same length
        // and order.
        String[] itemTexts = {"账户", "礼包", "攻略", "客服"};
        boolean[] showRedPoints = {true, false, false, false};
        Drawable[] drawables = new Drawable[itemTexts.length];
        drawables[0] = PResourcesHelper.getPluginDrawable(R.drawable.k9h5_img_account);
        drawables[1] = PResourcesHelper.getPluginDrawable(R.drawable.k9h5_img_gift);
        drawables[2] = PResourcesHelper.getPluginDrawable(R.drawable.k9h5_img_gonglue);
        drawables[3] = PResourcesHelper.getPluginDrawable(R.drawable.k9h5_img_kefu);

        // Only the first item can show the red point, and only while the cached user has no mobile
        // number. The others stay INVISIBLE, which keeps their space.
        showRedPoints[0] = TextUtils.isEmpty(KWSdk.cachedUserInfo.getMobile());

        for (int i = 0; i < itemTexts.length; i++) {
            H5FloatItemLineaLayout item = new H5FloatItemLineaLayout(context);
            item.setItem(drawables[i], showRedPoints[i] ? View.VISIBLE : View.INVISIBLE, itemTexts[i]);
            // The tag is an autoboxed Integer that onClick unboxes back into the position.
            item.setTag(i);

            item.setOnClickListener(this);
            this.addView(item);
        }
    }

    /**
     * Clicks made before this is called are ignored, since onClick checks for null.
     */
    public void setItemClickListener(H5FloatItemLineaLayout.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        if (null != itemClickListener)
            itemClickListener.onItemClick(position);
    }
}
