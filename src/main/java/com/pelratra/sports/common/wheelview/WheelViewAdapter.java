package com.pelratra.sports.common.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * <p>Wheel adapter provides data for wheel items.</p>
 */
public interface WheelViewAdapter {
    /**
     * Gets items count.
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * Get a View that displays an empty wheel item placed on the wheel border.
     *
     * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and of
     *                    an appropriate type before using. If it is not possible to convert this view to display correct
     *                    data, this method can create a new view.
     * @param parent      the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Gets a View that displays the data at the specified position in the data set. You can either create a View
     * manually or inflate it from an XML layout file. When the View is inflated, the parent View (GridView, ListView...)
     * will apply layout parameters defined in the layout file. You can also use Context#getSystemService to retrieve a
     * standard LayoutInflater with Context#getSystemService and use the inflate method to create a View from the
     * XMLSchema definition.
     *
     * @param index       the position of the item within the adapter's data set of the item whose view we want
     * @param convertView the old view to reuse if possible. Note: You should check that this view is non-null and of
     *                    an appropriate type before using. If it is not possible to convert this view to display
     *                    correct data, this method can create a new view.
     * @param parent      the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this adapter via {@link
     * #registerDataSetObserver}.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
