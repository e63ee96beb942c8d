/*
 * Maps the stored status codes 0, 1 and 2 to constants.
 */
package app.model;

public enum AuditStatus{
	un_audit(0), auditing(1), audit_pass(2);

	private final int value;

	private AuditStatus(int value) {
		this.value = value;
	}

	/**
	 * Linear search; any unmatched code, e.g. 5 or -1, falls back to un_audit.
	 */
	public static AuditStatus statusOfValue(int value) {
		AuditStatus[] values = AuditStatus.values();
		for (AuditStatus status : values) {
			if (status.getValue() == value)
				return status;
		}
		return un_audit;
	}

	public int getValue() {
		return value;
	}
}
