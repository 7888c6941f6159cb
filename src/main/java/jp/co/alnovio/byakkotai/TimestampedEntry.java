/*
 * Holds one labelled, timestamped entry and doubles as a Comparator ordering entries by ascending
 * timestamp; comparing any other object type fails the cast.
 */
package jp.co.alnovio.byakkotai;

import java.util.Comparator;

public class TimestampedEntry implements Comparator<Object> {
	public String label;
	public boolean external;
	public long timestamp;
	public int advNumber;
	public int slot;
	@Override
	public int compare(Object object1, Object object2) {
		return Long.compare(((TimestampedEntry)object1).timestamp, ((TimestampedEntry)object2).timestamp);
	}	
}
