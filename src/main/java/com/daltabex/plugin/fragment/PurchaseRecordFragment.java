/*
 * Purchase record page with two tabs kept in step with a two-page pager. initView builds two
 * ConsumeRecordFragment pages, the first made with true and the second with false, and links them
 * both ways. Checking a radio button moves the pager to that button's index, and selecting a page
 * checks the button at the same position. Checking the first button at the end makes the start
 * state match page 0. Back goes to page 676, and the page listener is removed when the view is
 * destroyed.
 */
package com.daltabex.plugin.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daltabex.plugin.R;
import com.daltabex.plugin.adapter.PageFragmentAdapter;
import com.garneria.extra.K9OnPageChangeListener;
import com.garneria.extra.K9ViewPager;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordFragment extends BaseTitleFgmt implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    private K9ViewPager pager;

    private K9OnPageChangeListener pageListener = new K9OnPageChangeListener() {
        public void onPageSelected(int position) { //同步选中对应标签
            // Relies on radio children lining up with pages by index. A third child with no page
            // would never be reached by the pager.
            RadioButton rb = (RadioButton) tabGroup.getChildAt(position);
            rb.setChecked(true);
        }

        public void onPageScrollStateChanged(int state) {}

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };

    public void initView() {
        setupTitleBar("购买记录");
        tabGroup = findViewById(R.id.rg_ar_record);
        pager = findViewById(R.id.vp_ar_record);
        List<ConsumeRecordFragment> records = buildRecords();
        PageFragmentAdapter adapter = new PageFragmentAdapter(this, records);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageListener);
        tabGroup.setOnCheckedChangeListener(this);
        // Setting this after the listener is attached also drives the pager to index 0 through
        // onCheckedChanged.
        RadioButton firstButton = (RadioButton) tabGroup.getChildAt(0); //第一个标签
        firstButton.setChecked(true);
    }

    private List<ConsumeRecordFragment> buildRecords() {
        List<ConsumeRecordFragment> records = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            records.add(ConsumeRecordFragment.newInstance(0 == i));
        }
        return records;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the checked id into a child position. For example, the second button gives 1,
        // which shows the second page.
        int checkedIndex = group.indexOfChild(group.findViewById(checkedId));
        pager.setCurrentItem(checkedIndex);
    }

    @Override
    public void onBackPressed() {
        //返回用户中心界面
        startActivity(676);
    }

    @Override
    public void onDestroyView() {
        if (pageListener != null) {
            pager.removeOnPageChangeListener(pageListener);
        }
        super.onDestroyView();
    }

    public int getLayoutResId() {
        return R.layout.kw9665_lay_record;
    }
}
