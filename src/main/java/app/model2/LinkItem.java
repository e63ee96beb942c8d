/*
 * Simple id, title and URL triple with getters and setters and no other behaviour.
 */
package app.model2;

public class LinkItem {

	private String id;
	private String title;
	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
