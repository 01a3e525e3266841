// Stands in for the host shell's K9OnPageChangeListener: told when K9ViewPager shows another page.
package com.garneria.extra;

public interface K9OnPageChangeListener {
    void onPageSelected(int position);
}
