/*
 * Wraps a ListAdapter so that fixed header rows come before its items and fixed footer rows come
 * after them, all in one combined position range. Each position-based method first subtracts the
 * header count. A position below that count indexes the headers list. A shifted position within
 * the wrapped adapter's count goes to that adapter, and any position beyond it indexes the footers
 * list. Headers and footers are MotionGridView.FixedViewInfo entries whose view, data and
 * isSelectable fields answer for those rows. Both lists are kept as the references passed in, and
 * the cached allItemsSelectable flag is recomputed at construction and after each successful
 * removal.
 */
package com.skplanet.beanstalk.motion;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

public class HeaderViewListAdapter implements Filterable, WrapperListAdapter {
    private boolean filterable;
    private ListAdapter wrappedAdapter;
    /**
     * Header entries, cast to MotionGridView.FixedViewInfo wherever they are read; this may be
     * null, which the count methods treat as zero headers.
     */
    ArrayList headers;
    ArrayList footers;
    /**
     * True only while every header and footer is selectable; areAllItemsEnabled combines it with
     * the wrapped adapter's own answer.
     */
    boolean allItemsSelectable;
    
    /**
     * Whether the wrapped adapter supports filtering is decided once here, so getFilter never
     * re-checks the adapter's type.
     */
    public HeaderViewListAdapter(ArrayList headers, ArrayList footers, ListAdapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        this.filterable = wrappedAdapter instanceof Filterable;
        this.headers = headers;
        this.footers = footers;
        this.allItemsSelectable = allSelectable(headers) && allSelectable(this.footers);
    }
    
    /**
     * A null list counts as all-selectable, so missing headers or footers never make the combined
     * flag false.
     */
    private static boolean allSelectable(ArrayList array) {
        if (array != null) {
            for (MotionGridView.FixedViewInfo info : (ArrayList<MotionGridView.FixedViewInfo>)array) {
                if (!info.isSelectable)
                    return false;
            }
        }
        return true;
    }

    public boolean areAllItemsEnabled() {
        if (wrappedAdapter != null)
            return allItemsSelectable && wrappedAdapter.areAllItemsEnabled();
        else
            return true;
    }

    /**
     * Total rows are headers plus adapter items plus footers; for example 2 headers, 5 items and 1
     * footer give 8.
     */
    public int getCount() {
        int count;
        if (wrappedAdapter != null) {
            count = getFootersCount() + getHeadersCount() + wrappedAdapter.getCount();
        } else {
            count = getFootersCount() + getHeadersCount();
        }
        
        return count;
    }

    public Filter getFilter() {
        if (filterable)
            return ((Filterable)wrappedAdapter).getFilter();
        else
            return null;
    }

    public int getFootersCount() {
        return footers == null ? 0 : footers.size();
    }
    
    public int getHeadersCount() {
        return headers == null ? 0 : headers.size();
    }
    
    /**
     * Worked case with 2 headers and 5 adapter items: position 1 returns header 1's data, position
     * 4 returns adapter item 2, and position 7 gives adjPosition 5, which is past the adapter, so
     * it returns footer 0's data.
     */
    public Object getItem(int position) {
        // Header (negative positions will throw an IndexOutOfBoundsException)
        int numHeaders = getHeadersCount();
        if (wrappedAdapter != null && position >= numHeaders) {
            // Adapter
            int adjPosition = position - numHeaders;
            int adapterCount = wrappedAdapter.getCount();
            if (adjPosition >= adapterCount) {
                // Footer (off-limits positions will throw an IndexOutOfBoundsException)
                if (footers != null)
                    return ((MotionGridView.FixedViewInfo)footers.get(adjPosition - adapterCount)).data;
            }
            return wrappedAdapter.getItem(adjPosition);
        } else if (position < numHeaders && headers != null) {
            return ((MotionGridView.FixedViewInfo)headers.get(position)).data; 
        }
     
        return null;
    }

    /**
     * Only adapter rows have real ids; header and footer positions fall through to -1.
     */
    public long getItemId(int position) {
        // Header
        int numHeaders = getHeadersCount();
        if (wrappedAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = wrappedAdapter.getCount();
            if (adjPosition < adapterCount)
                return wrappedAdapter.getItemId(adjPosition);
        }
        return -1;
    }

    /**
     * All header and footer rows share the single type -2, which lies outside the 0-based types
     * the wrapped adapter reports, so they are kept apart from the adapter's recycled views.
     */
    public int getItemViewType(int position) {
        // Header
        int numHeaders = getHeadersCount();
        if (wrappedAdapter != null && position >= numHeaders) {
            int adjPosition = position - numHeaders;
            int adapterCount = wrappedAdapter.getCount();
            if (adjPosition < adapterCount)
                return wrappedAdapter.getItemViewType(adjPosition);
        }
        
        // view type of a header or footer
        return -2;
    }

    /**
     * Header and footer rows return their fixed view itself, and convertView is passed on only to
     * the wrapped adapter.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // Header
        int numHeaders = getHeadersCount();
        if (wrappedAdapter != null && position >= numHeaders) {
            // Adapter
            int adjPosition = position - numHeaders;
            int adapterCount = wrappedAdapter.getCount();
            if (adjPosition < adapterCount)
                return wrappedAdapter.getView(adjPosition, convertView, parent);
            
            // Footer
            if (footers != null)
                return ((MotionGridView.FixedViewInfo)footers.get(adjPosition - adapterCount)).view;
        } else if (position < numHeaders)
            return ((MotionGridView.FixedViewInfo)headers.get(position)).view;

        return null;
    }

    /**
     * Only the wrapped adapter's types are counted; the header and footer type -2 adds nothing to
     * this number.
     */
    public int getViewTypeCount() {
        if (wrappedAdapter != null)
            return wrappedAdapter.getViewTypeCount();
        else 
            return 1;
    }

    public ListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public boolean hasStableIds() {
        if (wrappedAdapter != null)
            return wrappedAdapter.hasStableIds();
        else 
            return false;
    }

    /**
     * The result depends only on the wrapped adapter, so a list holding nothing but headers or
     * footers still reports empty.
     */
    public boolean isEmpty() {
        return wrappedAdapter == null || wrappedAdapter.isEmpty();
    }

    /**
     * Header and footer rows report their own isSelectable flag, and adapter rows defer to the
     * wrapped adapter with the shifted position.
     */
    public boolean isEnabled(int position) {
        // Header (negative positions will throw an IndexOutOfBoundsException)
        int numHeaders = getHeadersCount();
        if (wrappedAdapter != null && position >= numHeaders) {
            // Adapter
            int adjPosition = position - numHeaders;
            int adapterCount = wrappedAdapter.getCount();
            if (adjPosition >= adapterCount) {
                // Footer (off-limits positions will throw an IndexOutOfBoundsException)
                if (footers != null)
                    return ((MotionGridView.FixedViewInfo)footers.get(adjPosition - adapterCount)).isSelectable;
            }
            return wrappedAdapter.isEnabled(adjPosition);
        } else if (position < numHeaders && headers != null)
            return ((MotionGridView.FixedViewInfo)headers.get(position)).isSelectable;
        
        return true;
    }

    /**
     * Observers are attached straight to the wrapped adapter, so its change notifications reach
     * the list directly; with no wrapped adapter the registration is dropped.
     */
    public void registerDataSetObserver(DataSetObserver observer) {
        if (wrappedAdapter != null) 
            wrappedAdapter.registerDataSetObserver(observer);
    }
    
    /**
     * Matches by view identity and removes only the first entry that holds v, then refreshes
     * allItemsSelectable because the removed footer may have been the only unselectable row.
     */
    public boolean removeFooter(View v) {
        for (int i = 0; i < footers.size(); i++) {
            if (((MotionGridView.FixedViewInfo)footers.get(i)).view == v) {
                footers.remove(i);
                allItemsSelectable = allSelectable(headers) && allSelectable(footers);
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Same as removeFooter, applied to the header list.
     */
    public boolean removeHeader(View v) {
        for (int i = 0; i < headers.size(); i++) {
            if (((MotionGridView.FixedViewInfo)headers.get(i)).view == v) {
                headers.remove(i);
                allItemsSelectable = allSelectable(headers) && allSelectable(footers);
                return true;
            }
        }
        
        return false;
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (wrappedAdapter != null)
            wrappedAdapter.unregisterDataSetObserver(observer);
    }
}
