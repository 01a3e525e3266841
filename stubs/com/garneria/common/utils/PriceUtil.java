// Stands in for the host shell's com.garneria.common.utils.PriceUtil.
package com.garneria.common.utils;

public class PriceUtil {
    public static int fenToYuanInt(String fen) {
        return Integer.parseInt(fen) / 100;
    }

    public static int subtractInt(int a, int b) {
        return a - b;
    }
}
