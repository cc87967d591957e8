/*
 * Sizes a ListView so that it shows every adapter row at once without scrolling, by measuring each
 * row and each divider and writing the sum into its layout height.
 */
package com.zenrivik.aios_scicomm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UIUtils {
    /**
     * Returns false and changes nothing when the list has no adapter, and true after its height
     * has been set.
     */
    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // Passing null as the convert view makes the adapter build a new row each time,
                // and measure(0, 0) gives both dimensions an unspecified spec, so every row
                // reports its natural height.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(numberOfItems - 1, 0);



            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: 3 rows of 50 px with a 2 px divider give 150 + 2 × 2 = 154. An empty
            // adapter gives 0, because the divider count is clamped at zero.
            params.height = totalItemsHeight + totalDividersHeight ;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }
}
