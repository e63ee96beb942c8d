/*
 * Serializable holder for an enterprise's id, two titles and icon, so it can be stored in
 * Serializable extras or nested inside CreativeItem. Its setters store values without checks.
 */
package app.model3;

import java.io.Serializable;

public class EnterpriseInfo implements Serializable {

	private String id;
	private String maintitle;
	private String subtitle;
	private String icon;

	public String getIcon() {
		return icon;
	}

	public String getId() {
		return id;
	}

	public String getMaintitle() {
		return maintitle;
	}

	public String getSubtitle() {
		return subtitle;
	}


	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMaintitle(String maintitle) {
		this.maintitle = maintitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
}
