/*
 * Contract for list entries: each has a title and an id, and says whether it is a section header.
 */
package garsavo.maps.gui;

public interface Item {
    public String getTitle();
    public boolean isSection();
    public String getId();
}
