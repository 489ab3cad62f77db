/*
 * Holds an ordered list of key/value string pairs and flattens a run of them into character codes,
 * with each pair's key characters before its value characters. While the shared StringPair tracing
 * flag is set, flattening stops after the first pair's first key and value characters and
 * increments the Stats counter.
 */
package pairs;

import java.util.ArrayList;

import stats.Stats;

public class PairList {
	private ArrayList pairs;
	
	public PairList() {
		this.pairs = new ArrayList();
	}
	
	public int count() {
        return pairs == null ? 0 : pairs.size();
    }
	
	public int add(StringPair pair) {
		pairs.add(pair);
		return pairs.size();
	}
	
	public StringPair get(int index) {
		// An index at or past the size gives null instead of an exception; a negative index still
		// reaches ArrayList.get.
		return (pairs.size() > index ? (StringPair)pairs.get(index) : null);
	}
	
	public ArrayList charsOfRange(int from, int count) {
		boolean wasTracing = StringPair.tracing;
        ArrayList chrs = new ArrayList();
        for (int pairn = 0; pairn < count; ++pairn) {
        	StringPair adjPair = (StringPair)pairs.get(from + pairn);
        	String key = adjPair.getKey();
        	for (int charn = 0; charn < key.length(); ++charn) {
        		// Example without tracing: the pair ("ab","c") adds 97, 98 and then 99.
        		chrs.add(new Integer(key.charAt(charn)));
        		if (wasTracing) {
        			Stats.counter++;
        			break;
        		}
        	}
        	String value = adjPair.getValue();
        	for (int charn = 0; charn < value.length(); ++charn) {
        		chrs.add(new Integer(value.charAt(charn)));
        		if (wasTracing)
        			break;
        	}
        	if (wasTracing)
        		break;
        }
        return chrs;
    }
	
	public ArrayList charsFrom(int from) {
        // Flattens from the given index to the end; an empty list gives null rather than an empty
        // list.
        return (count() == 0) ? null : this.charsOfRange(from, pairs.size() - from);
    }
}
