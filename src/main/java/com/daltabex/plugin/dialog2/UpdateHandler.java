/*
 * Finishes the activity in either case. With a pending update it opens the update fragment and
 * clears the pending bean; otherwise it calls splashInitDone.
 */
package com.daltabex.plugin.dialog2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.fragment.FgmtFactory;
import com.daltabex.plugin.helper.ContactHelper;
import com.garneria.common.utils.CLU;

public class UpdateHandler {

    public static void prepareUpdate(Activity activity, SdkInitInfo.UpdateBean updateInfo) {
        try {
            // Rewrites the name in place into a full apk path under the game directory, so the
            // name foo becomes <dir>/foo.apk. It must therefore run once per bean, which is why
            // handleUpdate clears updateBean afterwards.
            updateInfo.setName(ContactHelper.getGameDirectory() + "/" + updateInfo.getName() + ".apk");
            CLU.i("upgrade_deal", updateInfo.toString());
        } catch (Exception e) {
            Log.e("upgrade_deal", "delete_cache_apk:" + e);
        }
    }

    public static void handleUpdate(Activity activity) {
        SdkInitInfo.UpdateBean upgrade = KWSdk.getInstance().updateBean;
        if (upgrade != null) {
            prepareUpdate(activity, upgrade);
            // The extra is a four-element array: the force flag as text, the content, the
            // rewritten apk path and the URL.
            FgmtFactory.startFragmentWithIntent(activity, 670, new Intent().putExtra("updateInfo", new String[]{String.valueOf(upgrade.getIs_force()), upgrade.getContent(), upgrade.getName(), upgrade.getUrl()}));
            activity.finish();
            KWSdk.getInstance().updateBean = null;
        } else {
            activity.finish();
            KWSdk.getInstance().splashInitDone();
        }
    }
}
