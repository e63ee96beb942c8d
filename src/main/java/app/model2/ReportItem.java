/*
 * Pairs a display name with a report type; ArticleDetail holds a list of these. getReport_type
 * maps the snake_case name to the field reportType.
 */
package app.model2;

public class ReportItem {

	private String name;
	private String reportType;

	public String getName() {
		return name;
	}

	public String getReport_type() {
		return reportType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setReport_type(String reportType) {
		this.reportType = reportType;
	}

}
