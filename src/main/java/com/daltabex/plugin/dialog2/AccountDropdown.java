/*
 * Shows a dropdown of stored accounts under an anchor view. The chosen account's name and password
 * go either into two text fields or into a caller-supplied array. The PopupWindow is built and
 * cached on the first call that finds accounts, and later calls only reshow it. resetPopup clears
 * the cache so the next call rebuilds the list, and any dismissal unchecks the radio button that
 * opened it.
 */
package com.daltabex.plugin.dialog2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.daltabex.plugin.KWSdk;
import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.AccountAdapter;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.message.UserDao;
import com.daltabex.plugin.user.LoginTimeComparator;
import com.garneria.common.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AccountDropdown {

    /**
     * Stays null when no accounts are found, so each later call repeats the query.
     */
    PopupWindow popupWindow;

    public void showAccountDropdown(Activity activity, final UserDao userDao, View anchorView, final RadioButton radioButton, final EditText userEdt, final EditText pwdEdt, final boolean storeFlag, final String[] params) {
        if (popupWindow == null) {
            List<User> allUser = userDao.queryAllUsers();
            // The fallback applies only when the query returns null, and adds one entry from the
            // cached login info. An empty but non-null list skips it and reaches the no-accounts
            // toast.
            if (allUser == null && KWSdk.cachedUserInfo != null) {
                allUser = new ArrayList<>();
                allUser.add(new User(KWSdk.cachedUserInfo.getUser_name(), KWSdk.cachedUserInfo.getPassword()));
            }
            if (allUser != null && allUser.size() > 0) {
                Collections.sort(allUser, new LoginTimeComparator());
                View popupLayout = View.inflate(activity, R.layout.kw9665_lay_pw_drop_down, null);
                ListView pwLv = popupLayout.findViewById(R.id.pw_lv);
                pwLv.setAdapter(new AccountAdapter(activity, allUser, userDao));
                popupWindow = new PopupWindow();
                popupWindow.setWidth(anchorView.getWidth());// 设置窗口宽度
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                // The background drawable, outside-touchable and focusable settings together let a
                // tap outside the popup dismiss it, which fires the dismiss listener.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setOutsideTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        radioButton.setChecked(false);
                    }
                });
                popupWindow.setFocusable(true);
                popupWindow.setContentView(popupLayout);
                showPopup(activity, anchorView);
                pwLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        User user = (User) adapterView.getItemAtPosition(i);
                        // With storeFlag set, params needs at least two slots: index 0 gets the
                        // username, index 1 the password, and the radio button shows the username.
                        if (storeFlag) {
                            params[0] = user.getUsername();
                            params[1] = user.getPassword();
                            radioButton.setText(params[0]);
                        } else {
                            userEdt.setText(user.getUsername());
                            pwdEdt.setText(user.getPassword());
                            userEdt.setSelection(user.getUsername().length());
                        }
                        popupWindow.dismiss();
                    }
                });
            } else {
                radioButton.setChecked(false);
                ToastUtil.showToast("无历史账号！");
            }
        }
        if (popupWindow != null) showPopup(activity, anchorView);
    }

    private void showPopup(Activity activity, View anchorView) {
        // Only API level 24 exactly takes the manual path. The popup is placed at the anchor's
        // window coordinates, shifted down by its height, so an anchor at (40, 300) with height 60
        // opens at (40, 360).
        if (Build.VERSION_CODES.N == Build.VERSION.SDK_INT) {
            /**
             * 7.0following the anchorView
             */
            int[] location = new int[2];
            anchorView.getLocationInWindow(location);
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, location[0], location[1] + anchorView.getHeight());
        } else {
            popupWindow.showAsDropDown(anchorView);
        }
    }

    public void resetPopup() {
        // Drops the cached popup without dismissing it, so the next showAccountDropdown call
        // re-queries and rebuilds it.
        popupWindow = null;
    }
}
