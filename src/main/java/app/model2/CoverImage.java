/*
 * Cover picture entry pairing a type string with a URL, held in a list by ArticleItem.
 */
package app.model2;

public class CoverImage {

	private String type;
	private String url;

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
