package unnamed;

/**
 * Value holder; label is never assigned here, so getLabel returns null unless set elsewhere.
 */
public class Tag {

    private String label;

    public String getLabel() {
        return label;
    }
}
