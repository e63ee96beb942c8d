/*
 * Minimal list entry whose six fields, all strings, share their names with CreativeItem, but it
 * has none of the explain, enterprise, certification or video fields.
 */
package app.model3;

public class ListItem{
	private String id;
	private String enterprise_id;
	private String type;
	private String cover_img;
	private String title;
	private String url;
	/**
	 * Accessors check nothing; unset fields stay null.
	 */
	public String getCover_img() {		return cover_img;	}
	public String getEnterprise_id() {		return enterprise_id;	}
	public String getId() {		return id;	}
	public String getTitle() {		return title;	}
	public String getType() {		return type;	}
	public String getUrl() {		return url;	}
	public void setCover_img(String cover_img) {		this.cover_img = cover_img;	}
	public void setEnterprise_id(String enterprise_id) {		this.enterprise_id = enterprise_id;	}
	public void setId(String id) {		this.id = id;	}
	public void setTitle(String title) {		this.title = title;	}
	public void setType(String type) {		this.type = type;	}
	public void setUrl(String url) {		this.url = url;	}
}
