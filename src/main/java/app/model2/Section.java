/*
 * One section entry with id, name, icon and URL, exposed through plain getters and setters.
 * SectionList wraps a list of them. No field is checked or defaulted, so unset values read back as
 * null.
 */
package app.model2;

public class Section {

	private String id;
	private String name;
	private String icon;
	private String url;

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
