// Stands in for the host shell's com.garneria.common.constant.CharsetCs.
package com.garneria.common.constant;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class CharsetCs {
    public static final Charset CHARSET_UTF8 = StandardCharsets.UTF_8;
}
