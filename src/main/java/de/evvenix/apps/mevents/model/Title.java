/*
 * Extends BaseModel with an anrede string and a description. The four-argument constructor passes
 * id and name to BaseModel and sets the other two fields itself.
 */
package de.evvenix.apps.mevents.model;

public class Title extends BaseModel {
    /**
     * Leaves anrede and description null and relies on BaseModel's no-argument constructor.
     */
    public Title() {
    }

    public Title(long id, String name, String anrede, String description) {
        super(id, name);
        
        this.anrede = anrede;
        this.description = description;
    }

    private String anrede;

	private String description;

	public String getAnrede() {
		return anrede;
	}

	public void setAnrede(String anrede) {
		this.anrede = anrede;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
