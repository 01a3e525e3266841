// Stands in for the host shell's com.garneria.common.interf.OaidListener.
package com.garneria.common.interf;

public interface OaidListener {
    void OnGet(String oaid);
}
