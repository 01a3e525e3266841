/*
 * Derives age and gender from an 18-character ID string, returned as an int pair {age, gender} in
 * which -1 marks a value that could not be read.
 */
package com.daltabex.plugin.helper;

import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

public class IdCardParser {
    /**
     * @param idCard 身份证文本 String
     * @return 解析的年龄和性别
     */
    public static int[] parseAgeAndGender(String idCard) {
        //性别：0 女 1 男
        int age = -1, gender = -1;
        if (TextUtils.isEmpty(idCard)) return new int[]{age, gender};
        try {
            // 得到倒数第二位的值，奇数则为“男”，偶数则为“女”
            int genderDigit = Integer.parseInt(idCard.substring(16, 17));
            // Gender is read first, so if a later parse fails, gender may be set while age stays
            // -1.
            gender = ((genderDigit % 2) == 0) ? 0 : 1;

            //取出年月日
            String str_birth = idCard.substring(6, 14);
            int y = Integer.parseInt(str_birth.substring(0, 4));
            int m = Integer.parseInt(str_birth.substring(4, 6));
            int d = Integer.parseInt(str_birth.substring(6));

            //计算年龄
            Calendar c = Calendar.getInstance();
            int curM = c.get(Calendar.MONTH) + 1;
            int curD = c.get(Calendar.DATE);
            age = (c.get(Calendar.YEAR) - y);
            // Age is the year difference, less one when this year's birthday has not come yet. A
            // difference of 30, with the current month equal to the birth month but an earlier
            // day, gives 29.
            if ((curM < m) || (curM == m && curD < d)) {
                age -= 1;
            }
        } catch (Exception e) {
            Log.e("IdCardUtils", "getAgeSex: " + e);
        }
        return new int[]{age, gender};
    }
}
