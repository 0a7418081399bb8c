/*
 * Builds per-service statistics from log messages, keyed by the message source. addEvent routes
 * each message by its code to that source's ServiceStatistics, which lookupStatistic creates empty
 * on first sight and stores in the shared map. addStats merges statistics built elsewhere into the
 * same entries, and resetStatistics empties the map.
 */
package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.logging.impl.LogMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accumulates service stats from log messages.
 */
public class StatisticsAccumulator {
	// source = service name
	private Map<String, ServiceStatistics> statisticsBySource;
	
	public StatisticsAccumulator() {
		statisticsBySource = new HashMap<String, ServiceStatistics>();
	}
	
	public void addEvent(LogMessage message) {
		ServiceStatistics stats = lookupStatistic(message.getSource());
		// The code is cast to int before mapping; a constant with no case here falls to default
		// and only leaves the new entry created above.
		switch (StatLogCode.fromCode((int) message.getCode())) {
			case REQUEST_RECEIVED:
				stats.receievedRequest();
				break;
			case SUCCESS:
				stats.requestSucceeded();
				break;
			case FAILED:
				stats.requestFailed();
				break;
			case WAIT_TIMEDOUT:
				stats.timedoutWaiting();
				break;
			case USAGE_TIMEDOUT:
				stats.timedoutWorking();
				break;
			case USAGE_TIME:
				// A non-numeric value is printed and otherwise ignored
				try {
					// The elapsed field is parsed as a double, so "12.5" adds 12.5.
					stats.addUsageTime(Double.valueOf(message.getElapsed()));
				} catch (NumberFormatException nfe) {
					System.out.println(message.getElapsed());
				}
				break; 
			case WAIT_TIME:
				try {
					stats.addWaitTime(Double.valueOf(message.getElapsed()));
				} catch (NumberFormatException nfe) {
					System.out.println(message.getElapsed());
				}
				break; 
			case RESPONSE_TIME:
				try {
					stats.addResponseTime(Double.valueOf(message.getElapsed()));
				} catch (NumberFormatException nfe) {
					System.out.println(message.getElapsed());
				}
				break;
			case INSTANCES_RUNNING:
				// A missing or non-numeric value is counted as 0.0
				try {
					stats.addRunningInstances(Double.valueOf(message.getElapsed()));
				} catch (NumberFormatException nfe) {
					stats.addRunningInstances(0.0);
				}
				break;
			case SERVICE_CREATED:
				stats.serviceCreated();
				break;
			case SERVICE_DELETED:
				stats.serviceDeleted();
				break;
			default:
		}
	}
	
	public void resetStatistics() {
		statisticsBySource.clear();
	}
	
	public List<ServiceStatistics> getStatistics() {
		// The list is a copy, so changing it leaves the map unchanged, but it holds the same
		// statistics objects.
		return new ArrayList<ServiceStatistics>(statisticsBySource.values());
	}
	
	// source = service name
	public ServiceStatistics lookupStatistic(String source) {
		ServiceStatistics serviceStatisticsForSource = statisticsBySource.get(source);
		
		// An unseen source gets an empty entry stored under that key, so later calls for the same
		// name update one object.
		if(serviceStatisticsForSource == null) {
			serviceStatisticsForSource = new ServiceStatistics(source);
			statisticsBySource.put(source, serviceStatisticsForSource);
		}

		return serviceStatisticsForSource;
	}
	
	// source = service name
	public void addStats(ServiceStatistics statisticsToAdd) {
		// If first time here, stat will be empty skeleton
		ServiceStatistics stat = lookupStatistic(statisticsToAdd.getServiceName());
		stat.include(statisticsToAdd);
	}
}
