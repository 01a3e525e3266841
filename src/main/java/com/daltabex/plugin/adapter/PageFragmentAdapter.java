/*
 * Pages a parent fragment's ConsumeRecordFragment list by handing both straight to
 * K9FragmentPagerAdapter, adding no behaviour of its own.
 */
package com.daltabex.plugin.adapter;

import com.daltabex.plugin.fragment.ConsumeRecordFragment;
import com.garneria.extra.K9Fragment;
import com.garneria.extra.K9FragmentPagerAdapter;

import java.util.List;

public class PageFragmentAdapter extends K9FragmentPagerAdapter {
    public PageFragmentAdapter(K9Fragment fragment, List<ConsumeRecordFragment> fragmentList) {
        super(fragment, fragmentList);
    }
}
