package com.esri.arcgis.discovery.routers;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The purpose of the ArcGISServiceRouter interface is to define the routing methods that are implemented in services.
 *
 */
public interface ArcGISServiceRouter {
    /**
     * Submit a Callable for execution by the ArcGIS Service Router
     * @param task Callable to submit for execution
     * @param <T> Type of the Callable
     * @return Future
     */
    public abstract <T> Future<T> submit(Callable<T> task);

    /**
     * Execute the Runnable by the ArcGIS Service Router
     * @param command Runnable to execute
     */
    public abstract void execute(Runnable command);

    /**
     * Initiates an orderly shutdown in which previously submitted tasks are executed, but no new tasks will be accepted.
     */
    public abstract void shutdown();

    /**
     * Attempts to stop all actively executing tasks, halts the processing of waiting tasks, and returns a list of the tasks that were awaiting execution.
     * @return List<Runnable> A List of the tasks that are awaiting execution
     */
    public abstract List<Runnable> shutdownNow();
}
