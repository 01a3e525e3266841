// Stands in for the host shell's com.garneria.common.enums.OnceState.
package com.garneria.common.enums;

public enum OnceState {
    DEFAULT, START, END
}
