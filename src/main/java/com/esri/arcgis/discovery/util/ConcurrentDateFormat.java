/*
 * Formats and parses timestamps in the system default zone, read at each call, with one immutable
 * DateTimeFormatter that threads can share.
 */
package com.esri.arcgis.discovery.util;

import java.text.ParseException;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * A date format that threads can share: local time, with milliseconds after a comma.
 */
public class ConcurrentDateFormat {

	private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss,SSS");

	public String format(Date date) {
		return format(date.getTime());
	}

	public String format(long millis) {
		return FORMATTER.format(Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()));
	}

	public long parseToMillis(String text) throws ParseException {
		try {
			// The text must match the full pattern. In a daylight-saving overlap the earlier
			// offset is chosen.
			return LocalDateTime.parse(text, FORMATTER).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (DateTimeParseException ex) {
			// Keeps the position where parsing failed.
			throw new ParseException(ex.getMessage(), ex.getErrorIndex());
		}
	}
}
