/*
 * Immutable holder of six strings. Constructor mask bits let callers replace chosen arguments with
 * an empty string instead of passing them.
 */
package app.stream;

public final class LabeledText {
   public final String label;
   public final String heading;
   public final String link;
   public final String subtitle;
   public final String caption;
   public final String footer;

   /**
    * Bit k of mask blanks the k-th parameter; mask 5 (1 | 4) blanks label and link, and mask 0
    * keeps every argument as given, including nulls.
    */
   public LabeledText(String label, String heading, String link, String subtitle, String caption, String footer, int mask) {
  if ((mask & 1) != 0) {
   label = "";
  }

  if ((mask & 2) != 0) {
   heading = "";
  }

  if ((mask & 4) != 0) {
   link = "";
  }

  if ((mask & 8) != 0) {
   subtitle = "";
  }

  if ((mask & 16) != 0) {
   caption = "";
  }

  if ((mask & 32) != 0) {
   footer = "";
  }

  this.label = label;
  this.heading = heading;
  this.link = link;
  this.subtitle = subtitle;
  this.caption = caption;
  this.footer = footer;
   }
}
