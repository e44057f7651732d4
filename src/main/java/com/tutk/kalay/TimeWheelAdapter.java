/*
 * Supplies one centred TextView per string to a ViewPager.
 */
package com.tutk.kalay;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The pages of EventListActivity's time wheel, one text each; the current page is the range picked.
 */
class TimeWheelAdapter extends PagerAdapter {
    final String[] items;

    /**
     * The array is kept, not copied. Empty means no pages.
     */
    TimeWheelAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so a key matches only its own
        // view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView text = new TextView(container.getContext());
        text.setText(items[position]);
        text.setGravity(Gravity.CENTER);
        // The pager expects instantiateItem to add the page to the container. destroyItem removes
        // the same view.
        container.addView(text);
        return text;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
