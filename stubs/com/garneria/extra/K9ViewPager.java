// Stands in for the host shell's K9ViewPager: shows one page fragment at a time, switched by setCurrentItem.
package com.garneria.extra;

import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class K9ViewPager extends FrameLayout {
    private final List<K9OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;

    public K9ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(K9FragmentPagerAdapter adapter) {
        removeAllViews();
        currentItem = 0;
        FragmentTransaction transaction = adapter.parent.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < adapter.pages.size(); i++) {
            FrameLayout page = new FrameLayout(getContext());
            page.setId(View.generateViewId());
            page.setVisibility(i == 0 ? VISIBLE : GONE);
            addView(page, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            transaction.add(page.getId(), adapter.pages.get(i));
        }
        transaction.commit();
    }

    public void setCurrentItem(int item) {
        if (item == currentItem || item < 0 || item >= getChildCount()) {
            return;
        }
        getChildAt(currentItem).setVisibility(GONE);
        getChildAt(item).setVisibility(VISIBLE);
        currentItem = item;
        for (K9OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(K9OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(K9OnPageChangeListener listener) {
        listeners.remove(listener);
    }
}
