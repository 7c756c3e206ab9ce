/*
 * Holds the four counters a single MediaScanner.scan call fills in: items kept after path
 * filtering, items dropped by the limits, and rows added and updated.
 */
package app.media2;

import androidx.concurrent.futures.a_2;

public final class ScanResult {

    public int addCount;
    public int ignoreCount;
    public int totalCount;
    public int updateCount;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ScanResult{totalCount=");
        sb.append(this.totalCount);
        sb.append(", addCount=");
        sb.append(this.addCount);
        sb.append(", ignoreCount=");
        sb.append(this.ignoreCount);
        sb.append(", updateCount=");
        return a_2.d(sb, this.updateCount, '}');
    }
}
