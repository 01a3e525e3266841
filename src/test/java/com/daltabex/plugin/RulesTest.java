/*
 * Checks three storage and request rules of the SDK under Robolectric, reusing SdkTestCase's reset
 * but none of its UI helpers. UserDao must keep remembered passwords readable through its API but
 * not as plain text in the database. SdkConfigStore.saveInitInfo must spread one parsed init
 * response over SPUtil values and object keys. RequestParamsBuilder's sign must depend on every
 * parameter; the sign test rebuilds the parameter map through signOf, so both sides go through the
 * same builder path.
 */
package com.daltabex.plugin;

import android.app.Application;
import android.database.Cursor;

import com.daltabex.plugin.bean.ExitGameAdInfo;
import com.daltabex.plugin.bean.SdkInitInfo;
import com.daltabex.plugin.bean.SocketInfo;
import com.daltabex.plugin.bean.User;
import com.daltabex.plugin.db.UserDbHelper;
import com.daltabex.plugin.helper.SdkConfigStore;
import com.daltabex.plugin.http.RequestParamsBuilder;
import com.daltabex.plugin.message.UserDao;
import com.garneria.common.utils.CommonUtils;
import com.garneria.common.utils.SPUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

public class RulesTest extends SdkTestCase {
    /** Remembered passwords are stored AES-encrypted and read back as typed, also after a change. */
    @Test
    public void passwordsStoredEncrypted() {
        Application app = RuntimeEnvironment.getApplication();
        UserDao dao = new UserDao(app);
        // The same name is saved twice, first with a password holding non-ASCII characters. The
        // reads below then prove the second save replaced the first rather than adding a row that
        // findUser might return instead.
        dao.saveUser(new User("rules_aes", "旧密码abc"));
        dao.saveUser(new User("rules_aes", "Pw-123456"));
        assertEquals("Pw-123456", dao.findUser("rules_aes").getPassword());
        assertEquals("Pw-123456", dao.getLastLoginUser().getPassword());
        // Reads the stored column straight from the table, past UserDao, so the assertions see
        // what is on disk: the ux2 value of the row whose ux1 is the user name.
        Cursor raw = new UserDbHelper(app, CommonUtils.haveSdPermission(app)).getReadableDatabase()
                .query("tb_kwuserxx", new String[]{"ux2"}, "ux1=?", new String[]{"rules_aes"}, null, null, null);
        raw.moveToFirst();
        // The stored value must differ from the typed one and be 32 characters long, so a plain
        // copy of the 9-character password fails both checks.
        assertNotEquals("Pw-123456", raw.getString(0));
        assertEquals(32, raw.getString(0).length());
        raw.close();
    }

    /** The init info is stored under the keys its readers use; a block the server leaves out clears the old one. */
    @Test
    public void initInfoRoundTrip() {
        // One response with every block filled in; each assert below ties one JSON block to the
        // preference or object key its readers use.
        String json = "{\"platform_id\":\"7\",\"app_info\":{\"is_mobile_gift\":1,\"folat_url\":\"http://127.0.0.1/f\",\"share_url\":\"http://127.0.0.1/s\"},"
                + "\"kefu\":{\"kefu_url\":\"http://127.0.0.1/k\"},\"notice\":{\"type\":1,\"title\":\"公告\"},"
                + "\"pay_info\":[{\"payment\":\"zfb\",\"sort\":1,\"status\":1}],\"long_connection\":{\"url\":\"127.0.0.1\",\"hostport\":9001},"
                + "\"logout_info\":{\"pic_url\":\"http://127.0.0.1/ad.png\"}}";
        SdkConfigStore.saveInitInfo(new Gson().fromJson(json, SdkInitInfo.class));
        assertEquals("7", SPUtil.getString("sdkPlatform"));
        assertEquals(1, SPUtil.getInt("phoneFloatGift", 0));
        assertEquals("http://127.0.0.1/f", SPUtil.getString("floatUrl"));
        assertEquals("http://127.0.0.1/s", SPUtil.getString("gameShareUrl"));
        // Object blocks are read through SdkConfigStore.getObject with the bean class, or with a
        // TypeToken type for the pay list, so a value stored in the wrong shape fails here.
        assertEquals("http://127.0.0.1/k", SdkConfigStore.getObject("keFuInfo", SdkInitInfo.KefuBean.class).getKefu_url());
        assertEquals("公告", SdkConfigStore.getObject("loginSuccAdInfo", SdkInitInfo.NoticeBean.class).getTitle());
        List<SdkInitInfo.PayInfoBean> pays = SdkConfigStore.getObject("payStatus", new TypeToken<List<SdkInitInfo.PayInfoBean>>() {}.getType());
        assertEquals("zfb", pays.get(0).getPayment());
        assertEquals(9001, SdkConfigStore.getObject("longSocketInfo", SocketInfo.class).getHostport());
        assertEquals("http://127.0.0.1/ad.png", SdkConfigStore.getObject("exitGameAdInfo", ExitGameAdInfo.class).getPic_url());

        // Renaming the notice key leaves the response without that block; the null read proves
        // saveInitInfo clears the earlier value instead of keeping it.
        SdkConfigStore.saveInitInfo(new Gson().fromJson(json.replace("\"notice\"", "\"x\""), SdkInitInfo.class));
        assertNull(SdkConfigStore.getObject("loginSuccAdInfo", SdkInitInfo.NoticeBean.class));
    }

    /** The request sign covers every sent parameter, so changing any one changes it. */
    @Test
    public void signCoversEveryParam() {
        // The time is fixed at 1000 so the sign stays the same between builds. The mobile value is
        // empty so the loop also proves an empty value counts: its changed form is "x".
        Map<String, Object> base = RequestParamsBuilder.create().put("time", 1000L).put("user_name", "rules_sign")
                .put("password", "p1").put("mobile", "").addDeviceInfo().addSign().getParams();
        for (String key : base.keySet()) {
            if (!key.equals("sign")) {
                // The key is the failure message, naming the parameter the sign ignored.
                assertNotEquals(key, base.get("sign"), signOf(base, key));
            }
        }
        // With nothing changed the rebuilt sign must equal the first, so the inequalities above
        // come from the changed value and not from a sign that differs on every build.
        assertEquals(base.get("sign"), signOf(base, null));
    }

    /**
     * Copies every parameter except sign into a new builder and signs it. The value under
     * changedKey gets "x" appended, which turns time 1000L into the string "1000x". A null
     * changedKey matches no key, so nothing changes.
     */
    private static Object signOf(Map<String, Object> base, String changedKey) {
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        for (Map.Entry<String, Object> entry : base.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                builder.put(entry.getKey(), entry.getKey().equals(changedKey) ? entry.getValue() + "x" : entry.getValue());
            }
        }
        return builder.addSign().getParams().get("sign");
    }
}
