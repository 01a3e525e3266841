// Stands in for the host shell's ProxyAct: a dialog-style Activity showing the page named by the "fgmtType" extra.
package com.garneria.bgsdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.daltabex.plugin.fragment.FgmtFactory;

public class ProxyAct extends Activity {
    private static final String TAG = "fgmt";

    private KWSdkFragment fragment;

    protected int pageTheme() {
        return android.R.style.Theme_DeviceDefault_Dialog_NoActionBar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(pageTheme());
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        if (savedInstanceState != null) {
            fragment = (KWSdkFragment) getFragmentManager().findFragmentByTag(TAG);
        }
        if (fragment == null) {
            fragment = FgmtFactory.getFgmt(getIntent().getIntExtra("fgmtType", -1));
            if (fragment == null) {
                finish();
                return;
            }
            getFragmentManager().beginTransaction().replace(android.R.id.content, fragment, TAG).commit();
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
