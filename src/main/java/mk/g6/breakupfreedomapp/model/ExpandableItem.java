/*
 * Holds a title with a list of child strings; the two-argument constructor puts its content into
 * children as the first entry, not into the content field.
 */
package mk.g6.breakupfreedomapp.model;

import java.util.ArrayList;
import java.util.List;

public class ExpandableItem {
    public final List<String> children = new ArrayList<String>();
    public String title;
    public String content;

    public ExpandableItem(String title) {
        this.title = title;
    }

    public ExpandableItem(String title, String content) {
        this.title = title;
        children.add(content);
    }

    public void addItem(String string) {
        children.add(string);
    }
}
