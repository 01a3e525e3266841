// Stands in for the host shell's com.garneria.common.permission.PerInfo.
package com.garneria.common.permission;

import java.io.Serializable;

public class PerInfo implements Serializable {
    private String perName;
    private String causeStr;

    public String getPerName() {
        return perName;
    }

    public void setPerName(String perName) {
        this.perName = perName;
    }

    public String getCauseStr() {
        return causeStr;
    }

    public void setCauseStr(String causeStr) {
        this.causeStr = causeStr;
    }
}
