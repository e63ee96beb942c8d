/*
 * Header data for a forum: icon, name, post and praise counts, share text and share URL. It is
 * made only of getter and setter pairs with no logic. getFormicon and getFormname lowercase the
 * second word, so their property names differ from the field casing.
 */
package app.model2;

public class ForumInfo {

	/**
	 * Here share info is a plain String, while ArticleDetail holds a ShareInfo under the same
	 * accessor name.
	 */
	private String shareInfo;
	private String formIcon;
	private String shareUrl;
	/**
	 * Post count, held as an int.
	 */
	private int posts;
	private int praises;
	private String formName;

	/**
	 * The property name comes from this accessor's spelling, formicon, not from the field
	 * formIcon.
	 */
	public String getFormicon() {
		return formIcon;
	}

	public String getFormname() {
		return formName;
	}

	public int getPosts() {
		return posts;
	}

	public int getPraises() {
		return praises;
	}

	public String getShare_info() {
		return shareInfo;
	}

	public String getShare_url() {
		return shareUrl;
	}

	public void setFormicon(String formIcon) {
		this.formIcon = formIcon;
	}

	public void setFormname(String formName) {
		this.formName = formName;
	}

	public void setPosts(int posts) {
		this.posts = posts;
	}

	public void setPraises(int praises) {
		this.praises = praises;
	}

	public void setShare_info(String shareInfo) {
		this.shareInfo = shareInfo;
	}

	public void setShare_url(String shareUrl) {
		this.shareUrl = shareUrl;
	}

}
