/*
 * Base for the plugin's fragments: once the view exists it runs setupWindow and then setupPage,
 * which by default apply ScreenHelper's default and common layouts to `that`; subclasses override
 * either hook.
 */
package com.daltabex.plugin.fragment;

import android.os.Bundle;
import android.view.View;

import com.daltabex.plugin.helper.ScreenHelper;
import com.garneria.bgsdk.plugin.KWSdkFragment;

public abstract class BaseFragment extends KWSdkFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWindow(); setupPage();
    }

    protected void setupWindow() {
        ScreenHelper.applyDefaultLayout(that);
    }

    protected void setupPage() {
        ScreenHelper.applyCommonLayout(that);
    }

}
