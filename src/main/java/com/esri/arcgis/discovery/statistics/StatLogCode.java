package com.esri.arcgis.discovery.statistics;

/**
 * The log codes that carry service statistics. A code that is none of them reads as
 * {@link #OTHER}.
 */
public enum StatLogCode {
	REQUEST_RECEIVED(9001),
	SUCCESS(9002),
	FAILED(9003),
	WAIT_TIMEDOUT(9004),
	USAGE_TIMEDOUT(9005),
	USAGE_TIME(9006),
	WAIT_TIME(9007),
	RESPONSE_TIME(9008),
	INSTANCES_RUNNING(9009),
	SERVICE_CREATED(9010),
	SERVICE_DELETED(9011),
	OTHER(-1);

	private final int code;

	StatLogCode(int code) {
		this.code = code;
	}

	public static StatLogCode fromCode(int code) {
		for (StatLogCode value : values()) {
			if (value.code == code) {
				return value;
			}
		}
		return OTHER;
	}
}
