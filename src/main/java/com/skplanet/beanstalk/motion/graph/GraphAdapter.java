/*
 * Supplies chart items to observers. The base adapter reports an empty data set: zero count, null
 * items and zero bounds. It also keeps the observer list that notifyDataChanged walks in insertion
 * order. GraphArrayAdapter answers the same queries from a list of GraphData and finds the maximum
 * and minimum by comparing item values with ValueCompare. Its add, remove and set methods do not
 * notify, so callers must call notifyDataChanged after editing. Observer and edit methods lock the
 * adapter instance, but the subclass's getCount and getData take no lock.
 */
package com.skplanet.beanstalk.motion.graph;

import android.graphics.drawable.Drawable;
import android.text.Editable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class GraphAdapter {
    /**
     * Duplicates are allowed. An observer added twice is called twice per notification, and
     * removeObserver takes out only its first occurrence.
     */
    ArrayList<GraphObserver> observers = new ArrayList<>();

    public synchronized void addObserver(GraphObserver observer) {
        this.observers.add(observer);
    }

    public int getCount() {
        return 0;
    }

    public GraphData getData(int index) {
        return null;
    }

    public float getMaxValue() {
        return 0.0f;
    }

    public float getMinValue() {
        return 0.0f;
    }

    /**
     * Observers run on the caller's thread while the adapter lock is held. The lock is reentrant,
     * so onChanged must not add or remove observers, or the list iterator throws
     * ConcurrentModificationException.
     */
    public synchronized void notifyDataChanged() {
        Iterator<GraphObserver> it = this.observers.iterator();
        while (it.hasNext()) {
            it.next().onChanged();
        }
    }

    public synchronized void removeObserver(GraphObserver observer) {
        this.observers.remove(observer);
    }

    public static class GraphArrayAdapter extends GraphAdapter {
        ArrayList<GraphData> items = new ArrayList<>();

        /**
         * location must lie in 0..size, otherwise ArrayList throws IndexOutOfBoundsException.
         */
        public synchronized void add(int location, GraphData item) {
            this.items.add(location, item);
        }

        public synchronized void add(GraphData item) {
            this.items.add(item);
        }

        @Override // com.skplanet.beanstalk.motion.graph.GraphAdapter
        public int getCount() {
            return this.items.size();
        }

        @Override // com.skplanet.beanstalk.motion.graph.GraphAdapter
        public GraphData getData(int index) {
            return this.items.get(index);
        }

        @Override // com.skplanet.beanstalk.motion.graph.GraphAdapter
        public synchronized float getMaxValue() {
            // Collections.max throws NoSuchElementException on an empty list, so at least one item
            // is required; for values 3, 7 and 5 the result is 7.
            GraphData.ValueCompare valueCompare = new GraphData.ValueCompare();
            return Collections.max(this.items, valueCompare).getValue();
        }

        @Override // com.skplanet.beanstalk.motion.graph.GraphAdapter
        public synchronized float getMinValue() {
            GraphData.ValueCompare valueCompare = new GraphData.ValueCompare();
            // Same rule as getMaxValue: the list must not be empty. For values 3, 7 and 5 the
            // result is 3.
            return Collections.min(this.items, valueCompare).getValue();
        }

        public synchronized void remove(int location) {
            this.items.remove(location);
        }

        public synchronized void set(ArrayList<GraphData> newItems) {
            // Clearing first makes this a replacement rather than an append. The elements are
            // copied into the adapter's own list, so later edits to newItems do not reach it.
            this.items.clear();
            this.items.addAll(newItems);
        }
    }

    public static class GraphData {
        private int key;
        private Editable keyLabel;
        private float value;
        private Editable valueLabel;
        private Drawable drawable;

        public Drawable getDrawable() {
            return drawable;
        }

        public int getKey() {
            return this.key;
        }

        public Editable getKeyLabel() {
            return this.keyLabel;
        }

        public float getValue() {
            return this.value;
        }

        public Editable getValueLabel() {
            return this.valueLabel;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public void setKeyLabel(Editable keyLabel) {
            this.keyLabel = keyLabel;
        }

        public void setValue(float value) {
            this.value = value;
        }

        public void setValueLabel(Editable valueLabel) {
            this.valueLabel = valueLabel;
        }

        // Orders graph data by value.
        public static class ValueCompare implements Comparator<GraphData> {
            public int compare(GraphData object1, GraphData object2) {
                // Float.compare gives a total order in which NaN sorts above every number and -0.0
                // sorts below 0.0, unlike the < operator.
                return Float.compare(object1.getValue(), object2.getValue());
            }
        }
    }

    public interface GraphObserver {
        void onChanged();
    }
}
