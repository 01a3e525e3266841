// Stands in for the host shell's K9Fragment: the framework Fragment as base of the SDK pages.
package com.garneria.extra;

public class K9Fragment extends android.app.Fragment {
}
