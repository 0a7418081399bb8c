package com.esri.arcgis.discovery.statistics;

import com.esri.arcgis.discovery.json.JSONObject;

import java.beans.ConstructorProperties;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class for storing the request counters and the aggregated {@code com.esri.arcgis.discovery.statistics.Statistic}
 * instances of a single service
 */

public class ServiceStatistics {

    private String serviceName;
    private int totalRequests = 0;
    private int succeededRequests = 0;
    private int failedRequests = 0;
    private int waitTimedoutRequests = 0;
    private int usageTimedoutRequests = 0;
    private Statistic waitTimesStatistic;
    private Statistic usageTimesStatistic;
    private Statistic responseTimesStatistic;
    private Statistic runningInstancesStatistic;
    private int serviceLifecycleEvent = 0;

    /**
     * A constant used to indicate that a given message is a service creation event
     */

    public static final int SERVICE_CREATED = 1;

    /**
     * A constant used to indicate that a given message is a service deletion event
     */

    public static final int SERVICE_DELETED = 2;

    /**
     * Constructs a new {@code ServiceStatistics} instance with the specified service name
     * @param serviceName the name of the service
     */

    public ServiceStatistics(String serviceName) {
        this.serviceName = serviceName;
        this.waitTimesStatistic = new Statistic();
        this.usageTimesStatistic = new Statistic();
        this.responseTimesStatistic = new Statistic();
        this.runningInstancesStatistic = new Statistic();
    }

    @ConstructorProperties(value = {"serviceName", "totalRequests", "succeededRequests", "failedRequests",
                                        "waitTimedoutRequests", "usageTimedoutRequests", "waitTimesStatistic",
                                        "usageTimesStatistic", "responseTimesStatistic", "runningInstancesStatistic",
                                        "serviceLifecycleEvent"})
    public ServiceStatistics(String serviceName, int totalRequests, int succeededRequests, int failedRequests,
                                                int waitTimedoutRequests, int usageTimedoutRequests,
                                                Statistic waitTimesStatistic, Statistic usageTimesStatistic,
                                                Statistic responseTimesStatistic, Statistic runningInstancesStatistic,
                                                int serviceLifecycleEvent) {
        this.serviceName = serviceName;
        this.totalRequests = totalRequests;
        this.succeededRequests = succeededRequests;
        this.failedRequests = failedRequests;
        this.waitTimedoutRequests = waitTimedoutRequests;
        this.usageTimedoutRequests = usageTimedoutRequests;
        this.waitTimesStatistic = waitTimesStatistic;
        this.usageTimesStatistic = usageTimesStatistic;
        this.responseTimesStatistic = responseTimesStatistic;
        this.runningInstancesStatistic = runningInstancesStatistic;
        this.serviceLifecycleEvent = serviceLifecycleEvent;
    }

    /**
     * Constructs a new {@code ServiceStatistics} instance with the specified service name
     * @param serviceName the name of the service
     * @param totalRequests the total number of requests received for the service
     * @param succeededRequests the total number of requests that were served successfully
     * @param failedRequests the total number of requests that failed to be served
     * @param waitTimedoutRequests the total number of requests that timed-out waiting to be served
     * @param usageTimedoutRequests the total number of requests that timed-out waiting for a response
     * @param waitTimesCount the number of occurrences of scalar values used to create the waiting statistic
     * @param waitTimesMinimum the minimum of the scalar values used to build the waiting statistic
     * @param waitTimesMaximum the maximum of the scalar values used to build the waiting statistic
     * @param waitTimesTotal the total of the scalar values used to build the waiting statistic
     * @param usageTimesCount the number of occurrences of scalar values used to create the usage statistic
     * @param usageTimesMinimum the minimum of the scalar values used to build the usage statistic
     * @param usageTimesMaximum the maximum of the scalar values used to build the usage statistic
     * @param usageTimesTotal the total of the scalar values used to build the usage statistic
     * @param responseTimesCount the number of occurrences of scalar values used to create the response statistic
     * @param responseTimesMinimum the minimum of the scalar values used to build the response statistic
     * @param responseTimesMaximum the maximum of the scalar values used to build the response statistic
     * @param responseTimesTotal the total of the scalar values used to build the response statistic
     * @param runningInstancesCount the number of occurrences of scalar values used to create the
     *                             running instances statistic
     * @param runningInstancesMinimum the minimum of the scalar values used to build the running
     *                                instances statistic
     * @param runningInstancesMaximum the maximum of the scalar values used to build the running
     *                                 instances statistic
     * @param runningInstancesTotal the total of the scalar values used to build the running
     *                              instances statistic
     * @param serviceLifecycleEvent the lifecycle event that took place for the service
     */

    public ServiceStatistics(String serviceName, int totalRequests, int succeededRequests, int failedRequests,
                              int waitTimedoutRequests, int usageTimedoutRequests, int waitTimesCount,
                              double waitTimesMinimum, double waitTimesMaximum, double waitTimesTotal,
                              int usageTimesCount, double usageTimesMinimum, double usageTimesMaximum,
                              double usageTimesTotal, int responseTimesCount, double responseTimesMinimum,
                              double responseTimesMaximum, double responseTimesTotal, int runningInstancesCount,
                              double runningInstancesMinimum, double runningInstancesMaximum, double runningInstancesTotal,
                              int serviceLifecycleEvent) {
        this.serviceName = serviceName;
        this.totalRequests = totalRequests;
        this.succeededRequests = succeededRequests;
        this.failedRequests = failedRequests;
        this.waitTimedoutRequests = waitTimedoutRequests;
        this.usageTimedoutRequests = usageTimedoutRequests;
        this.waitTimesStatistic = new Statistic(waitTimesTotal, waitTimesMinimum, waitTimesMaximum, waitTimesCount);
        this.usageTimesStatistic = new Statistic(usageTimesTotal, usageTimesMinimum, usageTimesMaximum, usageTimesCount);
        this.responseTimesStatistic = new Statistic(responseTimesTotal, responseTimesMinimum, responseTimesMaximum, responseTimesCount);
        this.runningInstancesStatistic = new Statistic(runningInstancesTotal, runningInstancesMinimum, runningInstancesMaximum, runningInstancesCount);
        this.serviceLifecycleEvent = serviceLifecycleEvent;
    }

    /**
     * Constructs a new {@code ServiceStatistics} instance from an existing instance
     * @param statisticsBase the object to copy
     */

    public ServiceStatistics(ServiceStatistics statisticsBase) {
        this.serviceName = statisticsBase.serviceName;
        this.totalRequests = statisticsBase.getTotalRequests();
        this.succeededRequests = statisticsBase.getSucceededRequests();
        this.failedRequests = statisticsBase.getFailedRequests();
        this.waitTimedoutRequests = statisticsBase.getWaitTimedoutRequests();
        this.usageTimedoutRequests = statisticsBase.getUsageTimedoutRequests();
        this.waitTimesStatistic = new Statistic(statisticsBase.waitTimesStatistic);
        this.usageTimesStatistic = new Statistic(statisticsBase.usageTimesStatistic);
        this.responseTimesStatistic = new Statistic(statisticsBase.responseTimesStatistic);
        this.runningInstancesStatistic = new Statistic(statisticsBase.runningInstancesStatistic);
        this.serviceLifecycleEvent = statisticsBase.serviceLifecycleEvent;
    }

    /**
     * Merges another {@code ServiceStatistics} instance into this one
     * @param other the other instance
     */

    public void include(ServiceStatistics other) {
        if (other == null)
            return;

        this.totalRequests += other.totalRequests;
        this.succeededRequests += other.succeededRequests;
        this.failedRequests += other.failedRequests;
        this.waitTimedoutRequests += other.waitTimedoutRequests;
        this.usageTimedoutRequests += other.usageTimedoutRequests;
        this.waitTimesStatistic.mergeStatistic(other.waitTimesStatistic);
        this.usageTimesStatistic.mergeStatistic(other.usageTimesStatistic);
        this.responseTimesStatistic.mergeStatistic(other.responseTimesStatistic);
        this.runningInstancesStatistic.mergeStatistic(other.runningInstancesStatistic);
        if (other.serviceLifecycleEvent != 0)
            this.serviceLifecycleEvent = other.serviceLifecycleEvent;
    }

    /**
     * Checks if the instance holds no data
     * @return true if all counters and statistic counts are zero, false otherwise
     */

    public boolean areEmpty() {
        if (this.totalRequests != 0 || this.succeededRequests != 0 || this.failedRequests != 0)
            return false;

        if (this.waitTimedoutRequests != 0 || this.usageTimedoutRequests != 0)
            return false;

        if (this.waitTimesStatistic.getCount() != 0 || this.usageTimesStatistic.getCount() != 0 ||
                this.responseTimesStatistic.getCount() != 0 || this.runningInstancesStatistic.getCount() != 0)
            return false;

        return true;
    }

    /**
     * Returns the name of the service
     * @return the name of the service
     */

    public String getServiceName() {
        return this.serviceName;
    }

    /**
     * Returns the total number of requests received for the service
     * @return the total number of requests received for the service
     */

    public int getTotalRequests() {
        return this.totalRequests;
    }

    /**
     * Sets the total number of requests received for the service
     * @param totalRequestCount the new value for the property
     */

    public void setTotalRequests(int totalRequestCount) {
        this.totalRequests = totalRequestCount;
    }

    /**
     * Increases the total number of requests received for the service by one
     */

    public void receievedRequest() {
        this.totalRequests++;
    }

    /**
     * Marks the instance as related to a creation of the service
     */

    public void serviceCreated() {
        this.serviceLifecycleEvent = SERVICE_CREATED;
    }

    /**
     * Marks the instance as related to a deletion of the service
     */

    public void serviceDeleted() {
        this.serviceLifecycleEvent = SERVICE_DELETED;
    }

    /**
     * Checks if the instance is related to a lifecycle event for the related service
     * @return true if the service is related to a lifecycle event for the related service
     */

    public boolean hasLifecycleEvent() {
        return this.serviceLifecycleEvent != 0;
    }

    /**
     * Returns the value of the enumeration for the type of lifecycle event for the service that takes a value from the
     *          {@code ServiceStatistics.SERVICE_*} flags
     * @return the value of the enumeration for the type of lifecycle event for the service that takes a value from the
     *          {@code ServiceStatistics.SERVICE_*} flags
     */

    public int getServiceLifecycleEvent() {
        return this.serviceLifecycleEvent;
    }

    /**
     * Sets the value of the enumeration for the type of lifecycle event for the service that takes a value from the
     *          {@code ServiceStatistics.SERVICE_*} flags
     * @param evt the  new lifecycle event for the service
     */

    public void setServiceLifecycleEvent(int evt) {
        this.serviceLifecycleEvent = evt;
    }

    /**
     * Returns the total number of requests for the service that were served successfully
     * @return the total number of requests for the service that were served successfully
     */

    public int getSucceededRequests() {
        return this.succeededRequests;
    }

    /**
     * Sets the total number of requests for the service that were served successfully
     * @param succeededRequestCount the new value for the property
     */

    public void setSucceededRequests(int succeededRequestCount) {
        this.succeededRequests = succeededRequestCount;
    }

    /**
     * Increases the total number of requests received for the service that were served successfully by one
     */

    public void requestSucceeded() {
        this.succeededRequests++;
    }

    /**
     * Returns the total number of requests for the service that failed to be served
     * @return the total number of requests for the service that failed to be served
     */

    public int getFailedRequests() {
        return this.failedRequests;
    }

    /**
     * Sets the total number of requests for the service that failed to be served
     * @param failedRequestsCount the new value for the property
     */

    public void setFailedRequests(int failedRequestsCount) {
        this.failedRequests = failedRequestsCount;
    }

    /**
     * Increases the total number of requests received for the service that failed to be served by one
     */

    public void requestFailed() {
        this.failedRequests++;
    }

    /**
     * Returns the total number of requests for the service that timed-out waiting to be served
     * @return the total number of requests for the service that timed-out waiting to be served
     */

    public int getWaitTimedoutRequests() {
        return this.waitTimedoutRequests;
    }

    /**
     * Sets the total number of requests for the service that timed-out waiting to be served
     * @param waitTimedOutRequests the new value for the property
     */

    public void setWaitTimedoutRequests(int waitTimedOutRequests) {
        this.waitTimedoutRequests = waitTimedOutRequests;
    }

    /**
     * Increases the total number of requests received for the service that timed-out waiting to be served
     *          by one
     */

    public void timedoutWaiting() {
        this.waitTimedoutRequests++;
    }

    /**
     * Returns the total number of requests for the service that timed-out waiting for a response
     * @return the total number of requests for the service that timed-out waiting for a response
     */

    public int getUsageTimedoutRequests() {
        return this.usageTimedoutRequests;
    }

    /**
     * Sets the total number of requests for the service that timed-out waiting for a response
     * @param usageTimedoutRequests the new value for the property
     */
    public void setUsageTimedoutRequests(int usageTimedoutRequests) {
        this.usageTimedoutRequests = usageTimedoutRequests;
    }

    /**
     * Increases the total number of requests received for the service that timed-out waiting for a response
     * by one
     */

    public void timedoutWorking() {
        this.usageTimedoutRequests++;
    }

    /**
     * Returns the wait statistic for all messages of the service
     * @return the wait statistic for all messages of the service
     */

    public Statistic getWaitTimesStatistic() {
        return this.waitTimesStatistic;
    }

    /**
     * Sets the wait statistic for all messages of the service
     * @param newWaitTimesStatistic the new value for the property
     */

    public void setWaitTimesStatistic(Statistic newWaitTimesStatistic) {
        this.waitTimesStatistic = newWaitTimesStatistic;
    }

    /**
     * Adds a wait time value to the wait statistic of the service
     * @param waitTime the value representing a wait time scalar
     */

    public void addWaitTime(double waitTime) {
        this.waitTimesStatistic.addValue(waitTime);
    }

    /**
     * Returns the response statistic for all messages of the service
     * @return the response statistic for all messages of the service
     */

    public Statistic getResponseTimesStatistic() {
        return this.responseTimesStatistic;
    }

    /**
     * Sets the response statistic for all messages of the service
     * @param newResponseTimesStatistic the new value for the property
     */

    public void setResponseTimesStatistic(Statistic newResponseTimesStatistic) {
        this.responseTimesStatistic = newResponseTimesStatistic;
    }

    /**
     * Adds a response time value to the response statistic of the service
     * @param responseTime the value representing a response time scalar
     */

    public void addResponseTime(double responseTime) {
        this.responseTimesStatistic.addValue(responseTime);
    }

    /**
     * Returns the usage statistic for all messages of the service
     * @return the usage statistic for all messages of the service
     */

    public Statistic getUsageTimesStatistic() {
        return this.usageTimesStatistic;
    }

    /**
     * Sets the usage statistic for all messages of the service
     * @param newUsageTimesStatistic the new value for the property
     */

    public void setUsageTimesStatistic(Statistic newUsageTimesStatistic) {
        this.usageTimesStatistic = newUsageTimesStatistic;
    }

    /**
     * Adds a usage time value to the usage statistic of the service
     * @param usageTime the value representing a usage time scalar
     */

    public void addUsageTime(double usageTime) {
        this.usageTimesStatistic.addValue(usageTime);
    }

    /**
     * Returns the instance statistic for the service, which represents the number of active instances running
     *      the given service
     * @return the instance statistic for the given service
     */

    public Statistic getRunningInstancesStatistic() {
        return this.runningInstancesStatistic;
    }

    /**
     * Sets the instance statistic for the service, which represents the number of active instances running
     *      the given service
     * @param newRunningInstances the new value for the property
     */

    public void setRunningInstancesStatistic(Statistic newRunningInstances) {
        this.runningInstancesStatistic = newRunningInstances;
    }

    /**
     * Adds a running instances value to the instance statistic of the service
     * @param runningInstances the value representing a running instances scalar
     */

    public void addRunningInstances(double runningInstances) {
        this.runningInstancesStatistic.addValue(runningInstances);
    }

    /**
     * Creates a new instance of the {@code com.esri.arcgis.discovery.json.JSONObject} class, and adds values
     *          representing the given instance
     * @param stats the instance to report
     * @return the instance of the {@code com.esri.arcgis.discovery.json.JSONObject} for the instance
     */

    public static JSONObject toJSONObject(ServiceStatistics stats) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(decodeString(17158, 17977), stats.getServiceName());
        jsonObject.put(decodeString(17230, 21438), stats.totalRequests);
        jsonObject.put(decodeString(17185, -31776), stats.succeededRequests);
        jsonObject.put(decodeString(17171, -7092), stats.failedRequests);
        jsonObject.put(decodeString(17203, -31028), stats.waitTimedoutRequests);
        jsonObject.put(decodeString(17204, -25144), stats.usageTimedoutRequests);
        jsonObject.put(decodeString(17213, 2955), stats.getWaitTimesStatistic().getTotal());
        jsonObject.put(decodeString(17229, 21604), stats.getWaitTimesStatistic().getMinimum());
        jsonObject.put(decodeString(17159, 13918), stats.getWaitTimesStatistic().average());
        jsonObject.put(decodeString(17177, -8255), stats.getWaitTimesStatistic().getMaximum());
        jsonObject.put(decodeString(17175, 25028), stats.getUsageTimesStatistic().getTotal());
        jsonObject.put(decodeString(17179, -3986), stats.getUsageTimesStatistic().getMinimum());
        jsonObject.put(decodeString(17186, 8077), stats.getUsageTimesStatistic().average());
        jsonObject.put(decodeString(17172, -3428), stats.getUsageTimesStatistic().getMaximum());
        jsonObject.put(decodeString(17180, -17457), stats.getResponseTimesStatistic().getTotal());
        jsonObject.put(decodeString(17169, -9403), stats.getResponseTimesStatistic().getMinimum());
        jsonObject.put(decodeString(17192, 30194), stats.getResponseTimesStatistic().average());
        jsonObject.put(decodeString(17207, -19047), stats.getResponseTimesStatistic().getMaximum());
        jsonObject.put(decodeString(17201, 20154), stats.getRunningInstancesStatistic().getTotal());
        jsonObject.put(decodeString(17166, -26639), stats.getRunningInstancesStatistic().getMinimum());
        jsonObject.put(decodeString(17154, 26282), stats.getRunningInstancesStatistic().average());
        jsonObject.put(decodeString(17196, 25695), stats.getRunningInstancesStatistic().getMaximum());

        return jsonObject;
    }

    /**
     * Creates a new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics} class from
     *          an instance of the {@code com.esri.arcgis.discovery.json.JSONObject} class
     * @param jsonObj the instance of the {@code com.esri.arcgis.discovery.json.JSONObject}
     * @return the new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics}, or
     *          {@code null} if the expected key is missing
     */

    public static ServiceStatistics fromJSONObject(JSONObject jsonObj) {
        if (!jsonObj.has(decodeString(17152, -27901)))
            return null;

        ServiceStatistics statistics = new ServiceStatistics(jsonObj.getString(decodeString(17158, 17977)));

        statistics.setTotalRequests(jsonObj.getInt(decodeString(17206, -30199)));
        statistics.setSucceededRequests(jsonObj.getInt(decodeString(17160, 25022)));
        statistics.setFailedRequests(jsonObj.getInt(decodeString(17224, -7157)));
        statistics.setWaitTimedoutRequests(jsonObj.getInt(decodeString(17226, 13796)));
        statistics.setUsageTimedoutRequests(jsonObj.getInt(decodeString(17165, 22554)));

        double total = jsonObj.getDouble(decodeString(17164, 7983));
        double minimum = jsonObj.getDouble(decodeString(17227, 13474));
        int count = (int)(total / jsonObj.getDouble(decodeString(17209, -9482)));
        double maximum = jsonObj.getDouble(decodeString(17200, 28663));
        statistics.setWaitTimesStatistic(new Statistic(total, minimum, maximum, count));

        total = jsonObj.getDouble(decodeString(17228, -20591));
        minimum = jsonObj.getDouble(decodeString(17198, -27053));
        count = (int)(total / jsonObj.getDouble(decodeString(17174, -19918)));
        maximum = jsonObj.getDouble(decodeString(17182, 10666));
        statistics.setUsageTimesStatistic(new Statistic(total, minimum, maximum, count));

        total = jsonObj.getDouble(decodeString(17202, -27650));
        minimum = jsonObj.getDouble(decodeString(17197, 15369));
        count = (int)(total / jsonObj.getDouble(decodeString(17220, -2475)));
        maximum = jsonObj.getDouble(decodeString(17170, 30678));
        statistics.setResponseTimesStatistic(new Statistic(total, minimum, maximum, count));

        total = jsonObj.getDouble(decodeString(17190, 5466));
        minimum = jsonObj.getDouble(decodeString(17212, -943));
        count = (int)(total / jsonObj.getDouble(decodeString(17161, -335)));
        maximum = jsonObj.getDouble(decodeString(17156, 22106));
        statistics.setRunningInstancesStatistic(new Statistic(total, minimum, maximum, count));

        return statistics;
    }

    /**
     * Returns the string representation of the instance
     * @return the string representation of the instance
     */

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder(this.serviceName);
        int[] ints = getSharedInts();

        stringBuilder.append("");
        stringBuilder.append(this.totalRequests);
        stringBuilder.append("");
        stringBuilder.append(this.succeededRequests);
        stringBuilder.append("");
        stringBuilder.append(this.failedRequests);
        stringBuilder.append("");
        stringBuilder.append(this.waitTimedoutRequests);
        stringBuilder.append("");
        stringBuilder.append(this.usageTimedoutRequests);
        stringBuilder.append("");
        stringBuilder.append(this.waitTimesStatistic.getCount());
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.waitTimesStatistic.getMinimum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.waitTimesStatistic.getMaximum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.waitTimesStatistic.getTotal()));

        stringBuilder.append("");
        stringBuilder.append(this.usageTimesStatistic.getCount());
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.usageTimesStatistic.getMinimum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.usageTimesStatistic.getMaximum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.usageTimesStatistic.getTotal()));

        stringBuilder.append("");
        stringBuilder.append(this.responseTimesStatistic.getCount());
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.responseTimesStatistic.getMinimum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.responseTimesStatistic.getMaximum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.responseTimesStatistic.getTotal()));

        stringBuilder.append("");
        stringBuilder.append(this.runningInstancesStatistic.getCount());
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.runningInstancesStatistic.getMinimum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.runningInstancesStatistic.getMaximum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.runningInstancesStatistic.getTotal()));

        stringBuilder.append("");
        stringBuilder.append(this.serviceLifecycleEvent);

        String result = stringBuilder.toString();
        if (ints != null) {
            JSONObject.setCounter(JSONObject.getCounter() + 1);
        }
        return result;
    }

    /**
     * Returns the string representation of the instance that is related to statistics for when a service is
     *          being used.
     * @return the string representation of the instance that is related to statistics for when a service is
     *          being used.
     */

    public String toUsageString() {
        StringBuilder stringBuilder = new StringBuilder(this.serviceName);

        stringBuilder.append("");
        stringBuilder.append(this.totalRequests);
        stringBuilder.append("");
        stringBuilder.append(this.failedRequests);
        stringBuilder.append("");
        stringBuilder.append(this.waitTimedoutRequests);
        stringBuilder.append("");
        stringBuilder.append(this.usageTimedoutRequests);
        stringBuilder.append("");
        stringBuilder.append(this.responseTimesStatistic.getCount());
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.responseTimesStatistic.getMaximum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.responseTimesStatistic.getTotal()));

        stringBuilder.append("");
        stringBuilder.append(this.waitTimesStatistic.getCount());
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.waitTimesStatistic.getMinimum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.waitTimesStatistic.getMaximum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649), this.waitTimesStatistic.getTotal()));

        String result = stringBuilder.toString();
        if (JSONObject.getCounter() != 0) {
            setSharedInts(new int[2]);
        }
        return result;
    }

    /**
     * Creates a new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics} class from
     *          an instance of the {@code java.lang.String} class
     * @param statString the instance of the {@code java.lang.String} class that represents statistics for
     *                   usage of a service
     * @return the new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics}
     */

    public static ServiceStatistics fromUsageString(String statString) {
        Matcher matcher = usagePattern.matcher(statString);
        if (matcher.find()) {
            try {
                String serviceName = matcher.group(1);
                int totalRequests = Integer.valueOf(matcher.group(2));
                int failedRequests = Integer.valueOf(matcher.group(3));

                int waitTimedoutRequests = Integer.valueOf(matcher.group(4));
                int usageTimedoutRequests = Integer.valueOf(matcher.group(5));

                int responseTimesCount = Integer.valueOf(matcher.group(6));
                double responseTimesMinimum = Double.MAX_VALUE;
                double responseTimesMaximum = Double.valueOf(matcher.group(7));
                double responseTimesTotal = Double.valueOf(matcher.group(8));

                int waitTimesCount;
                double waitTimesMinimum;
                double waitTimesMaximum;
                double waitTimesTotal;
                try {
                    waitTimesCount = Integer.parseInt(matcher.group(9));
                    waitTimesMinimum = Double.parseDouble(matcher.group(10));
                    waitTimesMaximum = Double.parseDouble(matcher.group(11));
                    waitTimesTotal = Double.parseDouble(matcher.group(12));
                } catch (Exception e) {
                    waitTimesCount = 0;
                    waitTimesMinimum = Double.MIN_VALUE;
                    waitTimesMaximum = Double.MAX_VALUE;
                    waitTimesTotal = 0.0;
                }

                return new ServiceStatistics(serviceName, totalRequests, totalRequests - failedRequests,
                                             failedRequests, waitTimedoutRequests, usageTimedoutRequests,
                                             waitTimesCount, waitTimesMinimum, waitTimesMaximum, waitTimesTotal,
                                             0, Double.MIN_VALUE, Double.MAX_VALUE, 0.0,
                                             responseTimesCount, responseTimesMinimum, responseTimesMaximum, responseTimesTotal,
                                             0, Double.MAX_VALUE, Double.MIN_VALUE, 0.0,
                                             0);

            } catch (NumberFormatException nfe) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the string representation of the instance that is related to statistics on the running instances
     *          of the given service
     * @return the string representation of the instance that is related to statistics on running instances
     */

    public String toInstanceString() {
        StringBuilder stringBuilder = new StringBuilder(this.serviceName);
        stringBuilder.append("");
        stringBuilder.append(this.runningInstancesStatistic.getCount());
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17195, 22643),
                                            this.runningInstancesStatistic.getMinimum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649),
                                            this.runningInstancesStatistic.getMaximum()));
        stringBuilder.append("");
        stringBuilder.append(String.format(Locale.US, decodeString(17168, 22649),
                                            this.runningInstancesStatistic.getTotal()));

        return stringBuilder.toString();
    }

    /**
     * Creates a new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics} class from
     *          an instance of the {@code java.lang.String} class
     * @param statString the instance of the {@code java.lang.String} class that represents statistics for
     *                   instances of a service
     * @return the new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics}
     */

    public static ServiceStatistics fromInstanceString(String statString) {
        Matcher matcher = instancePattern.matcher(statString);
        if (matcher.find()) {
            try {
                String serviceName = matcher.group(1);
                int runningInstancesCount = Integer.valueOf(matcher.group(2));
                double runningInstancesMinimum = Double.valueOf(matcher.group(3));
                double runningInstancesMaximum = Double.valueOf(matcher.group(4));
                double runningInstancesTotal = Double.valueOf(matcher.group(5));

                return new ServiceStatistics(serviceName, 0, 0, 0,
                                             0, 0, 0, Double.MIN_VALUE, Double.MAX_VALUE, 0.0,
                                             0, Double.MIN_VALUE, Double.MAX_VALUE, 0.0,
                                             0, Double.MIN_VALUE, Double.MAX_VALUE, 0.0,
                                             runningInstancesCount, runningInstancesMinimum,
                                             runningInstancesMaximum, runningInstancesTotal,
                                             0);
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the string representation of the instance that is related to statistics for the
     *          lifecycle events of a service
     * @return the string representation of the instance that is related to statistics for the
     *          lifecycle events of a service
     */

    public String toLifecycleString() {
        StringBuilder stringBuilder = new StringBuilder(this.serviceName);
        stringBuilder.append("");
        stringBuilder.append(this.serviceLifecycleEvent);

        return stringBuilder.toString();
    }

    /**
     * Creates a new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics} class from
     *          an instance of the {@code java.lang.String} class
     * @param statString the instance of the {@code java.lang.String} class that represents statistics for
     *                   the lifecycle events of a service
     * @return the new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics}
     */

    public static ServiceStatistics fromLifecycleString(String statString) {
        Matcher matcher = lifecyclePattern.matcher(statString);
        if (matcher.find()) {
            try {
                String serviceName = matcher.group(1);
                int serviceLifecycleEvent = Integer.valueOf(matcher.group(2));

                return new ServiceStatistics(serviceName, 0, 0, 0,
                                             0, 0, 0, Double.MIN_VALUE, Double.MAX_VALUE, 0.0,
                                             0, Double.MIN_VALUE, Double.MAX_VALUE, 0.0,
                                             0, Double.MIN_VALUE, Double.MAX_VALUE, 0.0,
                                             0, Double.MAX_VALUE, Double.MIN_VALUE, 0.0,
                                             serviceLifecycleEvent);
            } catch (NumberFormatException nfe) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Creates a new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics} class from
     *          an instance of the {@code java.lang.String} class
     * @param statString the instance of the {@code java.lang.String} class that represents statistics
     * @return the new instance of the {@code com.esri.arcgis.discovery.statistics.ServiceStatistics}
     */

    static ServiceStatistics fromCombinedString(String statString) {
        Matcher matcher = combinedPattern.matcher(statString);
        if (matcher.find()) {
            try {
                String serviceName = matcher.group(1);
                int serviceLifecycleEvent = 0;

                int totalRequests = Integer.valueOf(matcher.group(2));
                int succeededRequests = Integer.valueOf(matcher.group(3));
                int failedRequests = Integer.valueOf(matcher.group(4));

                int waitTimedoutRequests = Integer.valueOf(matcher.group(5));
                int usageTimedoutRequests = Integer.valueOf(matcher.group(6));

                int waitTimesCount = Integer.valueOf(matcher.group(7));
                double waitTimesMinimum = Double.valueOf(matcher.group(8));
                double waitTimesMaximum = Double.valueOf(matcher.group(9));
                double waitTimesTotal = Double.valueOf(matcher.group(10));

                int usageTimesCount = Integer.valueOf(matcher.group(11));
                double usageTimesMinimum = Double.valueOf(matcher.group(12));
                double usageTimesMaximum = Double.valueOf(matcher.group(13));
                double usageTimesTotal = Double.valueOf(matcher.group(14));

                int responseTimesCount = Integer.valueOf(matcher.group(15));
                double responseTimesMinimum = Double.valueOf(matcher.group(16));
                double responseTimesMaximum = Double.valueOf(matcher.group(17));
                double responseTimesTotal = Double.valueOf(matcher.group(18));

                int runningInstancesCount = Integer.valueOf(matcher.group(19));
                double runningInstancesMinimum = Double.valueOf(matcher.group(20));
                double runningInstancesMaximum = Double.valueOf(matcher.group(21));
                double runningInstancesTotal = Double.valueOf(matcher.group(22));

                return new ServiceStatistics(serviceName, totalRequests, succeededRequests, failedRequests,
                                             waitTimedoutRequests, usageTimedoutRequests,
                                             waitTimesCount, waitTimesMinimum, waitTimesMaximum, waitTimesTotal,
                                             usageTimesCount, usageTimesMinimum, usageTimesMaximum, usageTimesTotal,
                                             responseTimesCount, responseTimesMinimum, responseTimesMaximum, responseTimesTotal,
                                             runningInstancesCount, runningInstancesMinimum, runningInstancesMaximum, runningInstancesTotal,
                                             serviceLifecycleEvent);

            } catch (NumberFormatException nfe) {
                return null;
            }
        } else {
            return null;
        }
    }

    private final static Pattern combinedPattern;
    private final static Pattern usagePattern;
    private final static Pattern instancePattern;
    private final static Pattern lifecyclePattern;

    private static int[] sharedInts;

    /**
     * Sets the shared array checked by {@code toString} and set by {@code toUsageString}
     * @param ints the new array
     */
    public static void setSharedInts(int[] ints) {
        sharedInts = ints;
    }

    /**
     * Returns the shared array checked by {@code toString} and set by {@code toUsageString}
     * @return the shared array
     */
    public static int[] getSharedInts() {
        return sharedInts;
    }

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    // Builds the encoded string table from two packed blobs of length-prefixed chunks, then compiles the patterns
    static {
        String[] strings = new String[73];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        setSharedInts(null);
        int position = -1;
        int key = 63;
        boolean lastPass = false;

        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            // chunks of one character or less always get their first character unmasked
            boolean forceFirst = chars.length <= 1;
            int index = 0;
            while (forceFirst || index < chars.length) {
                forceFirst = false;
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 111;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 113;
                        break;
                    case 4:
                        mask = 4;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            }

            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPass) {
                break;
            }

            // the second blob uses its own first chunk length and key
            packed = "";
            packedLength = "".length();
            chunkLength = '\u000f';
            position = -1;
            key = 127;
            lastPass = true;
        }

        encodedStrings = strings;
        decodedStrings = new String[73];
        combinedPattern = Pattern.compile(decodeString(17205, -25134));
        usagePattern = Pattern.compile(decodeString(17163, -4587));
        instancePattern = Pattern.compile(decodeString(17188, 27531));
        lifecyclePattern = Pattern.compile(decodeString(17199, 18721));
    }

    // Decodes an entry of the string table on first use and caches the result
    private static String decodeString(int id, int seed) {
        int index = (id ^ 0x430c) & 0xffff;
        if (decodedStrings[index] == null) {
            char[] chars = encodedStrings[index].toCharArray();
            int offset;
            switch (chars[0] & 0xff) {
                case 0:
                    offset = 80;
                    break;
                case 1:
                    offset = 53;
                    break;
                case 2:
                    offset = 228;
                    break;
                case 3:
                    offset = 170;
                    break;
                case 4:
                    offset = 89;
                    break;
                case 5:
                    offset = 192;
                    break;
                case 6:
                    offset = 77;
                    break;
                case 7:
                    offset = 168;
                    break;
                case 8:
                    offset = 219;
                    break;
                case 9:
                    offset = 129;
                    break;
                case 10:
                    offset = 244;
                    break;
                case 11:
                    offset = 180;
                    break;
                case 12:
                    offset = 86;
                    break;
                case 13:
                    offset = 224;
                    break;
                case 14:
                    offset = 40;
                    break;
                case 15:
                    offset = 37;
                    break;
                case 16:
                    offset = 113;
                    break;
                case 17:
                    offset = 60;
                    break;
                case 18:
                    offset = 190;
                    break;
                case 19:
                    offset = 18;
                    break;
                case 20:
                    offset = 19;
                    break;
                case 21:
                    offset = 188;
                    break;
                case 22:
                    offset = 69;
                    break;
                case 23:
                    offset = 94;
                    break;
                case 24:
                    offset = 195;
                    break;
                case 25:
                    offset = 76;
                    break;
                case 26:
                    offset = 126;
                    break;
                case 27:
                    offset = 85;
                    break;
                case 28:
                    offset = 148;
                    break;
                case 29:
                    offset = 63;
                    break;
                case 30:
                    offset = 187;
                    break;
                case 31:
                    offset = 44;
                    break;
                case 32:
                    offset = 34;
                    break;
                case 33:
                    offset = 12;
                    break;
                case 34:
                    offset = 119;
                    break;
                case 35:
                    offset = 114;
                    break;
                case 36:
                    offset = 205;
                    break;
                case 37:
                    offset = 23;
                    break;
                case 38:
                    offset = 71;
                    break;
                case 39:
                    offset = 91;
                    break;
                case 40:
                    offset = 98;
                    break;
                case 41:
                    offset = 169;
                    break;
                case 42:
                    offset = 226;
                    break;
                case 43:
                    offset = 242;
                    break;
                case 44:
                    offset = 52;
                    break;
                case 45:
                    offset = 46;
                    break;
                case 46:
                    offset = 95;
                    break;
                case 47:
                    offset = 28;
                    break;
                case 48:
                    offset = 225;
                    break;
                case 49:
                    offset = 88;
                    break;
                case 50:
                    offset = 74;
                    break;
                case 51:
                    offset = 130;
                    break;
                case 52:
                    offset = 70;
                    break;
                case 53:
                    offset = 73;
                    break;
                case 54:
                    offset = 160;
                    break;
                case 55:
                    offset = 90;
                    break;
                case 56:
                    offset = 239;
                    break;
                case 57:
                    offset = 216;
                    break;
                case 58:
                    offset = 59;
                    break;
                case 59:
                    offset = 251;
                    break;
                case 60:
                    offset = 135;
                    break;
                case 61:
                    offset = 191;
                    break;
                case 62:
                    offset = 7;
                    break;
                case 63:
                    offset = 212;
                    break;
                case 64:
                    offset = 108;
                    break;
                case 65:
                    offset = 223;
                    break;
                case 66:
                    offset = 50;
                    break;
                case 67:
                    offset = 254;
                    break;
                case 68:
                    offset = 31;
                    break;
                case 69:
                    offset = 103;
                    break;
                case 70:
                    offset = 171;
                    break;
                case 71:
                    offset = 4;
                    break;
                case 72:
                    offset = 183;
                    break;
                case 73:
                    offset = 253;
                    break;
                case 74:
                    offset = 127;
                    break;
                case 75:
                    offset = 222;
                    break;
                case 76:
                    offset = 184;
                    break;
                case 77:
                    offset = 35;
                    break;
                case 78:
                    offset = 121;
                    break;
                case 79:
                    offset = 68;
                    break;
                case 80:
                    offset = 189;
                    break;
                case 81:
                    offset = 117;
                    break;
                case 82:
                    offset = 155;
                    break;
                case 83:
                    offset = 16;
                    break;
                case 84:
                    offset = 67;
                    break;
                case 85:
                    offset = 136;
                    break;
                case 86:
                    offset = 236;
                    break;
                case 87:
                    offset = 230;
                    break;
                case 88:
                    offset = 24;
                    break;
                case 89:
                    offset = 204;
                    break;
                case 90:
                    offset = 128;
                    break;
                case 91:
                    offset = 15;
                    break;
                case 92:
                    offset = 250;
                    break;
                case 93:
                    offset = 99;
                    break;
                case 94:
                    offset = 36;
                    break;
                case 95:
                    offset = 66;
                    break;
                case 96:
                    offset = 202;
                    break;
                case 97:
                    offset = 235;
                    break;
                case 98:
                    offset = 106;
                    break;
                case 99:
                    offset = 240;
                    break;
                case 100:
                    offset = 0;
                    break;
                case 101:
                    offset = 134;
                    break;
                case 102:
                    offset = 56;
                    break;
                case 103:
                    offset = 217;
                    break;
                case 104:
                    offset = 161;
                    break;
                case 105:
                    offset = 221;
                    break;
                case 106:
                    offset = 107;
                    break;
                case 107:
                    offset = 97;
                    break;
                case 108:
                    offset = 209;
                    break;
                case 109:
                    offset = 122;
                    break;
                case 110:
                    offset = 92;
                    break;
                case 111:
                    offset = 61;
                    break;
                case 112:
                    offset = 233;
                    break;
                case 113:
                    offset = 141;
                    break;
                case 114:
                    offset = 177;
                    break;
                case 115:
                    offset = 138;
                    break;
                case 116:
                    offset = 149;
                    break;
                case 117:
                    offset = 81;
                    break;
                case 118:
                    offset = 45;
                    break;
                case 119:
                    offset = 14;
                    break;
                case 120:
                    offset = 131;
                    break;
                case 121:
                    offset = 165;
                    break;
                case 122:
                    offset = 173;
                    break;
                case 123:
                    offset = 199;
                    break;
                case 124:
                    offset = 176;
                    break;
                case 125:
                    offset = 64;
                    break;
                case 126:
                    offset = 197;
                    break;
                case 127:
                    offset = 144;
                    break;
                case 128:
                    offset = 167;
                    break;
                case 129:
                    offset = 42;
                    break;
                case 130:
                    offset = 247;
                    break;
                case 131:
                    offset = 232;
                    break;
                case 132:
                    offset = 1;
                    break;
                case 133:
                    offset = 137;
                    break;
                case 134:
                    offset = 96;
                    break;
                case 135:
                    offset = 241;
                    break;
                case 136:
                    offset = 116;
                    break;
                case 137:
                    offset = 125;
                    break;
                case 138:
                    offset = 32;
                    break;
                case 139:
                    offset = 84;
                    break;
                case 140:
                    offset = 38;
                    break;
                case 141:
                    offset = 215;
                    break;
                case 142:
                    offset = 145;
                    break;
                case 143:
                    offset = 100;
                    break;
                case 144:
                    offset = 27;
                    break;
                case 145:
                    offset = 150;
                    break;
                case 146:
                    offset = 5;
                    break;
                case 147:
                    offset = 234;
                    break;
                case 148:
                    offset = 143;
                    break;
                case 149:
                    offset = 159;
                    break;
                case 150:
                    offset = 243;
                    break;
                case 151:
                    offset = 140;
                    break;
                case 152:
                    offset = 111;
                    break;
                case 153:
                    offset = 206;
                    break;
                case 154:
                    offset = 201;
                    break;
                case 155:
                    offset = 163;
                    break;
                case 156:
                    offset = 78;
                    break;
                case 157:
                    offset = 211;
                    break;
                case 158:
                    offset = 54;
                    break;
                case 159:
                    offset = 210;
                    break;
                case 160:
                    offset = 157;
                    break;
                case 161:
                    offset = 153;
                    break;
                case 162:
                    offset = 51;
                    break;
                case 163:
                    offset = 166;
                    break;
                case 164:
                    offset = 132;
                    break;
                case 165:
                    offset = 87;
                    break;
                case 166:
                    offset = 248;
                    break;
                case 167:
                    offset = 146;
                    break;
                case 168:
                    offset = 82;
                    break;
                case 169:
                    offset = 83;
                    break;
                case 170:
                    offset = 30;
                    break;
                case 171:
                    offset = 181;
                    break;
                case 172:
                    offset = 162;
                    break;
                case 173:
                    offset = 172;
                    break;
                case 174:
                    offset = 237;
                    break;
                case 175:
                    offset = 227;
                    break;
                case 176:
                    offset = 124;
                    break;
                case 177:
                    offset = 220;
                    break;
                case 178:
                    offset = 22;
                    break;
                case 179:
                    offset = 186;
                    break;
                case 180:
                    offset = 33;
                    break;
                case 181:
                    offset = 11;
                    break;
                case 182:
                    offset = 48;
                    break;
                case 183:
                    offset = 109;
                    break;
                case 184:
                    offset = 185;
                    break;
                case 185:
                    offset = 158;
                    break;
                case 186:
                    offset = 102;
                    break;
                case 187:
                    offset = 156;
                    break;
                case 188:
                    offset = 142;
                    break;
                case 189:
                    offset = 123;
                    break;
                case 190:
                    offset = 245;
                    break;
                case 191:
                    offset = 154;
                    break;
                case 192:
                    offset = 249;
                    break;
                case 193:
                    offset = 75;
                    break;
                case 194:
                    offset = 39;
                    break;
                case 195:
                    offset = 115;
                    break;
                case 196:
                    offset = 255;
                    break;
                case 197:
                    offset = 9;
                    break;
                case 198:
                    offset = 17;
                    break;
                case 199:
                    offset = 252;
                    break;
                case 200:
                    offset = 194;
                    break;
                case 201:
                    offset = 152;
                    break;
                case 202:
                    offset = 151;
                    break;
                case 203:
                    offset = 62;
                    break;
                case 204:
                    offset = 218;
                    break;
                case 205:
                    offset = 49;
                    break;
                case 206:
                    offset = 101;
                    break;
                case 207:
                    offset = 57;
                    break;
                case 208:
                    offset = 231;
                    break;
                case 209:
                    offset = 229;
                    break;
                case 210:
                    offset = 193;
                    break;
                case 211:
                    offset = 79;
                    break;
                case 212:
                    offset = 213;
                    break;
                case 213:
                    offset = 10;
                    break;
                case 214:
                    offset = 93;
                    break;
                case 215:
                    offset = 41;
                    break;
                case 216:
                    offset = 65;
                    break;
                case 217:
                    offset = 3;
                    break;
                case 218:
                    offset = 133;
                    break;
                case 219:
                    offset = 47;
                    break;
                case 220:
                    offset = 118;
                    break;
                case 221:
                    offset = 238;
                    break;
                case 222:
                    offset = 174;
                    break;
                case 223:
                    offset = 20;
                    break;
                case 224:
                    offset = 207;
                    break;
                case 225:
                    offset = 29;
                    break;
                case 226:
                    offset = 196;
                    break;
                case 227:
                    offset = 179;
                    break;
                case 228:
                    offset = 26;
                    break;
                case 229:
                    offset = 120;
                    break;
                case 230:
                    offset = 105;
                    break;
                case 231:
                    offset = 2;
                    break;
                case 232:
                    offset = 208;
                    break;
                case 233:
                    offset = 6;
                    break;
                case 234:
                    offset = 58;
                    break;
                case 235:
                    offset = 203;
                    break;
                case 236:
                    offset = 214;
                    break;
                case 237:
                    offset = 139;
                    break;
                case 238:
                    offset = 110;
                    break;
                case 239:
                    offset = 72;
                    break;
                case 240:
                    offset = 200;
                    break;
                case 241:
                    offset = 13;
                    break;
                case 242:
                    offset = 104;
                    break;
                case 243:
                    offset = 198;
                    break;
                case 244:
                    offset = 182;
                    break;
                case 245:
                    offset = 112;
                    break;
                case 246:
                    offset = 175;
                    break;
                case 247:
                    offset = 8;
                    break;
                case 248:
                    offset = 55;
                    break;
                case 249:
                    offset = 43;
                    break;
                case 250:
                    offset = 178;
                    break;
                case 251:
                    offset = 164;
                    break;
                case 252:
                    offset = 25;
                    break;
                case 253:
                    offset = 21;
                    break;
                case 254:
                    offset = 147;
                    break;
                default:
                    offset = 246;
                    break;
            }

            int evenKey = (seed & 0xff) - offset;
            if (evenKey < 0) {
                evenKey += 256;
            }
            int oddKey = ((seed & 0xffff) >>> 8) - offset;
            if (oddKey < 0) {
                oddKey += 256;
            }

            for (int i = 0; i < chars.length; i++) {
                if (i % 2 == 0) {
                    chars[i] = (char) (chars[i] ^ evenKey);
                    evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
                } else {
                    chars[i] = (char) (chars[i] ^ oddKey);
                    oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
                }
            }

            decodedStrings[index] = new String(chars).intern();
        }

        return decodedStrings[index];
    }

}
