package unnamed;

import java.io.Serializable;

/**
 * Serializable label and position pair. Changing its fields changes the serialized form.
 */
public class SavedItem implements Serializable {
    public String label;
    public int position;
}
