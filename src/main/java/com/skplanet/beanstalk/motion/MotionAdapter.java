package com.skplanet.beanstalk.motion;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

import java.util.Comparator;

/**
 * Sectioned adapter addressed by IndexPath (section, position). The flat-position Adapter methods
 * getItemViewType(int), getView(int, ...) and getCount() are final and always throw, so callers
 * must use the section-based methods instead.
 */
public abstract class MotionAdapter implements Adapter {
    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    /**
     * Call it instead of {@link #getItemViewType(int)}.
     * 
     * Get the type of View that will be created by {@link #getView} for the
     * specified item.
     * 
     * @param indexPath
     *            The index of the item within the adapter's data set whose view
     *            we want.
     * @return An integer representing the type of View. Two views should share
     *         the same type if one can be converted to the other in
     *         {@link #getView}. Note: Integers must be in the range 0 to
     *         {@link #getViewTypeCount} - 1. {@link #IGNORE_ITEM_VIEW_TYPE} can
     *         also be returned.
     * @see #IGNORE_ITEM_VIEW_TYPE
     */
    public abstract int getItemViewType(IndexPath indexPath);

    /**
     * It throws UnsupportedOperationException always.
     * 
     * @see #getItemViewType(IndexPath)
     */
    @Override
    public final int getItemViewType(int position) {
        // Always throws. Subclasses cannot override this because it is final, so every caller has
        // to pass an IndexPath.
        throw new UnsupportedOperationException(
                "MotionAdapter dosen't support getItemViewType(int position). "
                        + "Instead call getItemViewType(int section, int position)");
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set. You can either create a View manually or inflate it from an XML
     * layout file.
     * 
     * @param indexPath
     *            The position of the item within the adapter's data set of the
     *            item whose view we want.
     * @param convertView
     *            The old view to reuse, if possible. Note: You should check
     *            that this view is non-null and of an appropriate type before
     *            using. If it is not possible to convert this view to display
     *            the correct data, this method can create a new view.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    public abstract View getView(IndexPath indexPath, View convertView, ViewGroup parent);

    /**
     * I throws UnsupportedOperationException always.
     * 
     * @see #getView(IndexPath, View, ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Always throws. Views are only produced through getView(IndexPath, View, ViewGroup).
        throw new UnsupportedOperationException(
                "MotionAdapter dosen't support getView(int position, View convertView, ViewGroup parent). "
                        + "Instead call getView(int section, int position, View convertView, ViewGroup parent)");
    }

    /**
     * I throws UnsupportedOperationException always.
     * 
     * @see #getSectionCount()
     */
    @Override
    public final int getCount() {
        // Always throws. Totals have to be built from getSectionCount() and
        // getItemCountInSection(int).
        throw new UnsupportedOperationException(
                "MotionAdapter dosen't support getCount(). Instead call getSectionCount() and getItemCountInSection()");
    }

    /**
     * Returns the total number of sections in the data set held by the adapter.
     */
    public abstract int getSectionCount();

    /**
     * Returns the number of items in a section.
     */
    public abstract int getItemCountInSection(int section);

    /**
     * Returns the view of sectionFooter.
     */
    public abstract View getSectionFooterView(int section);

    /**
     * Returns the view of sectionHeader.
     */
    public abstract View getSectionHeaderView(int section);

    /**
     * Returns the height of sectionFooter.
     */
    public abstract int getSectionFooterViewHeight(int section);

    /**
     * Returns the height of sectionHeader.
     */
    public abstract int getSectionHeaderViewHeight(int section);

    /**
     * Returns the height of an item inside a section.
     */
    public abstract int getItemViewHeightInSection(int section);

    /**
     * Returns the fixed height of section headers.
     * 
     * @see #getSectionHeaderViewHeight(int)
     */
    public abstract int getSectionHeaderViewFixedHeight();

    /**
     * Returns the fixed height of section footers.
     * 
     * @see #getSectionFooterViewHeight(int)
     */
    public abstract int getSectionFooterViewFixedHeight();

    /**
     * Returns the fixed height of items.
     * 
     * @see #getItemViewHeightInSection(int)
     */
    public abstract int getItemViewFixedHeight();

    /**
     * Indicates whether the item ids are stable across changes to the
     * underlying data.
     * 
     * @return True if the same id always refers to the same object.
     * @see Adapter#hasStableIds()
     */
    @Override
    public boolean hasStableIds() {
        // Defaults to unstable ids. Subclasses return true only if an id keeps naming the same
        // object across data changes.
        return false;
    }

    /**
     * Indicates whether this adapter is empty, that is contains no data.
     * 
     * @return true if this adapter does not contains data, false otherwise
     * @see Adapter#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            if (getItemCountInSection(section) > 0)
                return false;
        }
        return true;
    }

    /**
     * Notifies every observer registered through registerDataSetObserver that the data changed.
     */
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    /**
     * Mutable pair of section and position. The fields are public, so anyone holding a reference
     * can change it.
     */
    public static class IndexPath {
        public int section;

        public int position;

        public IndexPath() {
            this.section = 0;
            this.position = 0;
        }

        public IndexPath(int section, int position) {
            this.section = section;
            this.position = position;
        }

        /**
         * Copies both fields. A null argument throws NullPointerException.
         */
        public IndexPath(IndexPath indexPath) {
            this.section = indexPath.section;
            this.position = indexPath.position;
        }

        /**
         * Two IndexPaths are equal when both section and position match. Null and other types are
         * never equal.
         */
        @Override
        public final boolean equals(Object e) {
            if (e == null)
                return false;
            if (e instanceof IndexPath) {
                IndexPath indexPath = (IndexPath) e;
                if (this.section == indexPath.section && this.position == indexPath.position)
                    return true;
            }
            return false;
        }

        @Override
        public final int hashCode() {
            // Always throws, so an IndexPath cannot be a key in a HashMap or HashSet. Use
            // IndexPathComparator with sorted collections instead.
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Orders by section first, then by position within the section.
     */
    public static class IndexPathComparator implements Comparator<IndexPath> {
        public static final IndexPathComparator INSTANCE = new IndexPathComparator();

        @Override
        public int compare(IndexPath indexPath1, IndexPath indexPath2) {
            if (indexPath1 == null || indexPath2 == null) {
                // A null on either side throws ClassCastException rather than
                // NullPointerException.
                throw new ClassCastException();
            }
            // The difference gives the ordering for non-negative indices. For example, (2,5)
            // against (2,9) gives 0 here and then -4 from the position step.
            int result = indexPath1.section - indexPath2.section;
            if (result != 0) {
                return result;
            } else {
                return indexPath1.position - indexPath2.position;
            }
        }
    }
}
