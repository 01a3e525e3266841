/*
 * Concrete float ball that uses the head drawable from FloatBallDialog as its image. A click opens
 * FgmtFactory.startFragment with 676 on the SDK's current activity.
 */
package com.daltabex.plugin.floatball;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.garneria.common.utils.AvoidMultipleClickUtil;

public class DefaultFloatBall extends FloatBallDialog {
    public DefaultFloatBall(Activity activity) {
        super(activity);
    }

    @Override
    protected Drawable getFloatImage() {
        return getHeadDrawable();
    }

    @Override
    protected void onFloatClick() {
        // When isFastClick returns true, the click is dropped and nothing opens.
        if (AvoidMultipleClickUtil.isFastClick()) {
            return;
        }
        FgmtFactory.startFragment(KWSdk.getInstance().getActivity(), 676);
    }


}
