/*
 * Groups a timestamp, a label, a list of items and a set of tags into one immutable holder,
 * keeping the given collections as passed.
 */
package app.stream;

import java.util.List;
import java.util.Set;

public final class SourceSnapshot {
   public final long timestamp;
   public final String label;
   public final List items;
   public final Set tags;

   public SourceSnapshot(long timestamp, String label, List items, Set tags) {
      this.timestamp = timestamp;
      this.label = label;
      this.items = items;
      this.tags = tags;
   }
}
