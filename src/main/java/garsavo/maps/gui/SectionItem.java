/*
 * Item implementation that stores a title, an id and a section flag.
 */
package garsavo.maps.gui;

public class SectionItem implements Item {
	private String title;
	private String id;
	private boolean isSection;
    
    /**
     * This constructor marks the item as a section; the no-argument one leaves title and id null
     * and the flag false until the setters change them.
     */
    public SectionItem(String title,String id) {
    	 this.title = title;
    	 this.id=id;
    	 this.isSection=true;
    }
    
    public SectionItem(){
    	
    }
    public void setTitle(String title){
    	
    	this.title=title;
    }
    
    @Override
    public String getTitle() {
        return this.title;
    }

    public void setSection(boolean bool){
    	
    	this.isSection=bool;
    	
    }
    @Override
    public boolean isSection() {
        return this.isSection;
    }

    @Override
    public String getId() {
        return this.id;
    }

}
