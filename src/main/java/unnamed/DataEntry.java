/*
 * Pairs a fixed name and value with a label and a byte array, both null until set. getData returns
 * the stored array itself, so a caller's edits to it show through.
 */
package unnamed;

public final class DataEntry
{
    private final String name;
    private final String value;
    private String label;
    private byte[] data;
    
    public DataEntry(final String name, final String value) {
        this.name = name;
        this.value = value;
    }
    
    public final byte[] getData() {
        return this.data;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final String getValue() {
        return this.value;
    }
    
    public final void setData(final byte[] data) {
        this.data = data;
    }
    
    public final void setLabel(final String label) {
        this.label = label;
    }
    
    public final String getName() {
        return this.name;
    }
}
