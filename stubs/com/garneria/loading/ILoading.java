// Stands in for the host shell's ILoading: a loading indicator.
package com.garneria.loading;

public interface ILoading {
    void show();

    void dismiss();
}
