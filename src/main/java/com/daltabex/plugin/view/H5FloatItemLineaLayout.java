/*
 * One menu item: an icon with a small red badge at its top-right corner, stacked above a short
 * white title. initViews builds the child views once at construction, and setItem then fills in
 * the icon, badge visibility and title. OnItemClickListener is the callback type the horizontal
 * bar uses to report which item was tapped.
 */
package com.daltabex.plugin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneria.common.utils.DisplayUtil;

public class H5FloatItemLineaLayout extends LinearLayout {
    private ImageView iconView;
    private View badgeView;
    private TextView titleView;

    public H5FloatItemLineaLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }
    public H5FloatItemLineaLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public H5FloatItemLineaLayout(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        final int padding3 = DisplayUtil.dip2px(context, 3f);
        final int padding4 = DisplayUtil.dip2px(context, 4f);
        final int badgeRadius = DisplayUtil.dip2px(context, 5f);
        // Doubled from the 4dp pixel value rather than converted on its own, so rounding can make
        // it differ slightly from a direct 8dp conversion.
        int padding8 = padding4 * 2;
        setOrientation(VERTICAL);
        setPadding(padding8, padding8, padding8, padding8);
        setGravity(Gravity.CENTER);

        FrameLayout frameLayout = new FrameLayout(context);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The icon is five 4dp units square. Its 3dp top and right margins move it down and left,
        // so the badge at the frame's top-right sits partly over the margin and partly over the
        // icon's corner.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(padding4 * 5, padding4 * 5);
        lp.setMargins(0, padding3, padding3, 0);
        iconView.setLayoutParams(lp);
        frameLayout.addView(iconView);
        badgeView = new View(context);
        GradientDrawable badgeBackground = new GradientDrawable();
        // A red oval that is 8dp in both directions, so it draws as a circle.
        badgeBackground.setColor(Color.RED);
        badgeBackground.setShape(GradientDrawable.OVAL);
        badgeBackground.setCornerRadius(badgeRadius);
        badgeView.setBackgroundDrawable(badgeBackground);
        FrameLayout.LayoutParams badgeLp = new FrameLayout.LayoutParams(padding8, padding8);
        badgeLp.gravity = Gravity.TOP | Gravity.RIGHT;
        badgeView.setLayoutParams(badgeLp);
        frameLayout.addView(badgeView);

        // Both the frame and the title wrap their content, so the item's size follows the icon,
        // badge and text plus its 8dp padding.
        LayoutParams frameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        frameLayout.setLayoutParams(frameLp);
        addView(frameLayout);

        titleView = new TextView(context);
        // Size 10 is in sp, the TextView default unit.
        titleView.setTextSize(10);
        titleView.setTextColor(Color.WHITE);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.setMargins(0, padding3, 0, 0);
        titleView.setLayoutParams(titleLp);
        addView(titleView);
    }

    /**
     * badgeVisibility must be a View visibility constant such as VISIBLE or INVISIBLE.
     */
    public void setItem(Drawable drawable, int badgeVisibility, String title) {
        iconView.setImageDrawable(drawable);
        badgeView.setVisibility(badgeVisibility);
        titleView.setText(title);
    }

    /**
     * Receives the tag index of the tapped item, 0 to 3 in the horizontal bar's order.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
