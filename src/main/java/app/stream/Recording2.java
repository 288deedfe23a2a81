/*
 * Value object for one recording, compared field by field. The String fields are compared with
 * equals on this object's own values, so they must be non-null; only drawing may be null. Its
 * hashCode uses the same fields, which keeps equal objects hashing alike.
 */
package app.stream;

public final class Recording2 {
    
    public final String name;
    public final String file;
    public final double sizeMb;
    public final String thumb;
    public final String title;
    public final String date;
    public final EngravedDrawing drawing;
    
    
    public Recording2(String name, String file, double sizeMb, String thumb, String title, String date, EngravedDrawing drawing) {
        this.name = name;
        this.file = file;
        this.sizeMb = sizeMb;
        this.thumb = thumb;
        this.title = title;
        this.date = date;
        this.drawing = drawing;
    }
    
    /**
     * Sizes are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
     * matching Double.hashCode in hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof Recording2)) {
                return false;
            }
            Recording2 other = (Recording2) obj;
            return this.name.equals(other.name) && this.file.equals(other.file) && Double.compare(this.sizeMb, other.sizeMb) == 0 && this.thumb.equals(other.thumb) && this.title.equals(other.title) && this.date.equals(other.date) && kotlin.jvm.internal.Intrinsics.areEqual(this.drawing, other.drawing);
        }
        return true;
    }
    
    /**
     * Folds the fields with multiplier 31 through DelayFormatter.hashStep in the order name, file,
     * sizeMb, thumb, title, date. The drawing hash is added last without another multiply, and a
     * null drawing adds 0.
     */
    @Override
    public int hashCode() {
        int result = this.name.hashCode();
        int result2 = DelayFormatter.hashStep(this.file, result * 31, 31);
        int result3 = DelayFormatter.hashStep(this.thumb, (Double.hashCode(this.sizeMb) + result2) * 31, 31);
        int result4 = DelayFormatter.hashStep(this.title, result3, 31);
        int result5 = DelayFormatter.hashStep(this.date, result4, 31);
        EngravedDrawing drawing = this.drawing;
        return result5 + (drawing == null ? 0 : drawing.hashCode());
    }
    
    /**
     * The labels do not all match the field names: the output starts with "Recording(" and shows
     * title, date and drawing as titulo, fecha and dibujo.
     */
    @Override
    public String toString() {
        StringBuilder sb = DelayFormatter.startBuilder("Recording(name=", this.name, ", file=", this.file, "");
        sb.append(this.sizeMb);
        sb.append(", thumb=");
        sb.append(this.thumb);
        DelayFormatter.appendFields(sb, ", titulo=", this.title, ", fecha=", this.date);
        sb.append(", dibujo=");
        sb.append(this.drawing);
        sb.append(")");
        return sb.toString();
    }
    
}
