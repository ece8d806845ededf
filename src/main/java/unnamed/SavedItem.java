package unnamed;

import java.io.Serializable;

/**
 * Serializable pair of an effect's label and its icon's drawable id. Changing its fields changes
 * the serialized form.
 */
public class SavedItem implements Serializable {
    public String label;
    public int iconId;
}
