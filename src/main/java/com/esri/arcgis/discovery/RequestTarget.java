package com.esri.arcgis.discovery;

import java.io.Serializable;

/**
 * What a {@link Request} is aimed at. It travels with the request, so it is serializable.
 */
public class RequestTarget implements Serializable {
	private static final long serialVersionUID = 1L;
}
