/*
 * Subtype entry holding an id, a link and a name and value pair, with plain getters and setters.
 * getSubtype_name and getSubtype_value are snake_case while the fields are camelCase, so the
 * accessors, not the fields, define those property names.
 */
package app.model2;

public class SubtypeItem {

	private String id;
	private String link;
	private String subtypeName;
	private String subtypeValue;

	public String getId() {
		return id;
	}

	public String getLink() {
		return link;
	}

	public String getSubtype_name() {
		return subtypeName;
	}

	public String getSubtype_value() {
		return subtypeValue;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setSubtype_name(String subtypeName) {
		this.subtypeName = subtypeName;
	}

	public void setSubtype_value(String subtypeValue) {
		this.subtypeValue = subtypeValue;
	}

}
