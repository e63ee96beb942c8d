/*
 * Wraps a list of Section under one list property. getList returns the stored reference, which is
 * null until it is set.
 */
package app.model2;

import java.util.List;

public class SectionList {

	private List<Section> list;

	public List<Section> getList() {
		return list;
	}

	public void setList(List<Section> list) {
		this.list = list;
	}

}
