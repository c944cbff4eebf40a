package communication;

import communication.querys.Query;

import java.util.Comparator;

/**
 * The order of QueryQueue: higher priority first, older first among equals.
 */
public class WebQueryComparator implements Comparator<Query> {

	@Override
	public int compare(Query a, Query b) {
		if (a.queryPriority != b.queryPriority) {
			return Integer.compare(b.queryPriority, a.queryPriority);
		}
		return Long.compare(a.queryTime, b.queryTime);
	}
}
