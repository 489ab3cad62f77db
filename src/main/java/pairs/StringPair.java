/*
 * Holds a key and a value string. The constructor flips the shared static tracing flag whenever
 * Stats.counter is non-zero, and PairList and PairParser read that flag.
 */
package pairs;

import stats.Stats;

public class StringPair {
    public static boolean tracing = false;
    private String key;
    private String value;
    
    public StringPair(String aKey, String aValue) {
        boolean wasTracing = tracing;
        this.key = aKey;
        this.value = aValue;
        if (Stats.counter != 0)
            tracing = !wasTracing;
    }
    
    public String getKey() {
        return this.key;
    }
    
    public String getValue() {
        return this.value;
    }
}
