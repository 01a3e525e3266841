// Stands in for the host shell's KWSdkFragment: the base of every SDK page shown by ProxyAct/ProxyLightAct.
package com.garneria.bgsdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltabex.plugin.fragment.FgmtFactory;
import com.garneria.extra.K9Fragment;

public abstract class KWSdkFragment extends K9Fragment {

    protected Activity that;
    private View rootView;

    public abstract int getLayoutResId();

    public abstract void initView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        that = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public Intent getIntent() {
        return that.getIntent();
    }

    /**
     * Opens page fgmtType in place of this one.
     */
    public void startActivity(int fgmtType) {
        FgmtFactory.startFragmentAndFinish(that, fgmtType, new Intent());
    }

    public void onBackPressed() {
        that.finish();
    }
}
