// Stands in for the host shell's K9FragmentPagerAdapter: the pages of a K9ViewPager, children of one fragment.
package com.garneria.extra;

import java.util.List;

public class K9FragmentPagerAdapter {
    final K9Fragment parent;
    final List<? extends K9Fragment> pages;

    public K9FragmentPagerAdapter(K9Fragment parent, List<? extends K9Fragment> pages) {
        this.parent = parent;
        this.pages = pages;
    }
}
