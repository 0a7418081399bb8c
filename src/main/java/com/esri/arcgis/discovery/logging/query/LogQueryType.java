package com.esri.arcgis.discovery.logging.query;

/**
 * The kind of log messages that a query filters.
 */
public enum LogQueryType {
	SERVER, PORTAL
}
