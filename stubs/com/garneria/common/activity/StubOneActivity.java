// Stands in for the host shell's com.garneria.common.activity.StubOneActivity.
package com.garneria.common.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.garneria.common.permission.PerInfo;
import com.garneria.common.utils.ToastUtil;

public class StubOneActivity extends Activity {
    private static final int OPERATE_PERMISSION = 101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra("operateType", 0) != OPERATE_PERMISSION) {
            finish();
            return;
        }
        if (savedInstanceState == null) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, OPERATE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PerInfo perInfo = (PerInfo) getIntent().getSerializableExtra("perInfo");
        if (!granted && perInfo != null) {
            ToastUtil.showLongToast("未授予" + perInfo.getPerName() + "权限，" + perInfo.getCauseStr());
        }
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
