/*
 * Abstract, serializable holder for the data carried by one request to a target. The target is set
 * at construction along with a random id that setRequestID can replace, and every other value,
 * including the security credential and a string map of environment properties, is filled in later
 * through setters. Subclasses add the request-specific content and may set startTime directly.
 */
package com.esri.arcgis.discovery;

import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.Args;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public abstract class Request implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Zero until set; protected so subclasses can record it directly.
	 */
	protected long startTime = 0;

	private RequestTarget requestTarget = null;
	private String requestURL = null;
	private SecurityCredential securityCredential = null;
	private String jobID = null;
	private String capabilities = null;
	private String extension = null;
	private String requestID = null;
	private String folderName = null;
	private Map<String, String> envProperties = new HashMap<String, String>();

	public Request(RequestTarget requestTarget) {
		// Fetched before the target is checked; when it is null the shared JSONObject state is
		// raised by one for each request built.
		String[] flags = CommonLogCode.getFlags();
		Args.checkForNull(requestTarget);
		this.requestTarget = requestTarget;
		// A random UUID gives each request a distinct id by default.
		requestID = UUID.randomUUID().toString();
		if (flags == null)
		{
			JSONObject.setState(JSONObject.getState() + 1);
		}
	}

	public void setSecurityCredential(SecurityCredential sc) {
		this.securityCredential = sc;
	}

	public SecurityCredential getSecurityCredential() {
		return securityCredential;
	}

	/**
	 * 得到请求目标请求的服务
	 * 
	 * @return RequestTarget
	 */
	public RequestTarget getRequestTarget() {
		return requestTarget;
	}

	public String getJobID() {
		return jobID;
	}

	public void setJobID(String jobID) {
		this.jobID = jobID;
	}

	/**
	 * <b>说明：</b>获取请求URL
	 * 
	 * @return String
	 */
	public String getRequestURL() {
		return requestURL;
	}

	/**
	 * <b>说明：</b>设置请求URL
	 * 
	 * @param requestURL
	 *            String
	 */
	public void setRequestURL(String requestURL) {
		this.requestURL = requestURL;
	}

	/**
	 * 设置联合认证的capabilities
	 * 
	 * @param capabilities
	 *            String
	 */
	public void setCapabilities(String capabilities) {
		this.capabilities = capabilities;
	}

	/**
	 * 获取联合认证的capabilities
	 * 
	 * @return String
	 */
	public String getCapabilities() {
		return capabilities;
	}

	/**
	 * 获取请求的扩展类型
	 * 
	 * @return String
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * 设置请求的扩展类型
	 * 
	 * @param extension
	 *            String
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	public String getRequestID() {
		return requestID;
	}

	public void setRequestID(String requestID) {
		this.requestID = requestID;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return this.folderName;
	}

	public void setEnvProperty(String key, String value) {
		// Null or empty keys and null values are ignored; a repeated key replaces the earlier
		// value.
		if (key == null || key.isEmpty() || value == null) {
			return;
		}
		this.envProperties.put(key, value);
	}

	public Map<String, String> getAllEnvProperties() {
		// Returns the live map, so changes made through it alter this request's properties.
		return this.envProperties;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

}
