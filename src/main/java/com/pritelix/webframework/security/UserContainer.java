/*
 * Holds one user's identity fields, granted role ids and resource names, plus a free-form property
 * map. Being Serializable, the object can be stored wherever a serializable value is needed. The
 * role and resource checks scan the arrays in order. The setters keep the array reference they are
 * given, so later changes to that array change what the checks see.
 */
package com.pritelix.webframework.security;

import java.io.Serializable;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class UserContainer implements Serializable {

    public static Logger l = Logger.getLogger(UserContainer.class.getName());

    /**
     * A null array stands for no roles or no resources, and the checks then answer false instead
     * of failing.
     */
    protected int roles[] = null;
    protected String resources[] = null;
    
    private int userId;
    private String userName = null;
    private String cnName = null;
    private int organ;
    private int deptId;
    private int majorId;
    private int accessLevel;
    private String time;

    private HashMap props = new HashMap();

    /**
     * Scans in array order and returns true at the first equal id. For roles {3, 7} and r = 7, it
     * matches on the second entry.
     */
    public boolean containsRole(int r) {
        if (roles == null)
            return false;
        for (int i = 0; i < roles.length; i++)
            if (roles[i] == r)
                return true;
        return false;
    }

    /**
     * Compares with equals on each entry in array order and stops at the first match. A null
     * resources array means the user holds no resource, so the answer is false.
     */
    public boolean containsResource(String r) {
        if (resources == null)
            return false;
        for (int i = 0; i < resources.length; i++)
            if (r.equals(resources[i]))
                return true;
        return false;

    }

    /**
     * Returns null for a key that was never set or has been removed.
     */
    public Object getProperty(String key) {
        return props.get(key);
    }

    /**
     * Setting an existing key replaces its earlier value, so each key holds at most one value.
     */
    public void setProperty(String key, Object value) {
        props.put(key, value);
    }

    public void removeProperty(String key) {
        props.remove(key);
    }

	public String getCnName() {
		return cnName;
	}

	public int getDeptId() {
		return deptId;
	}

	public int getOrgan() {
		return organ;
	}

	public int getUserId() {
		return userId;
	}

	public void setCnName(String value) {
		cnName = value;
	}

	public void setDeptId(int value) {
		deptId = value;
	}

	public void setOrgan(int value) {
		organ = value;
	}

	public void setUserId(int value) {
		userId = value;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String value) {
		userName = value;
	}

	public String[] getResources() {
		return resources;
	}

	public int[] getRoles() {
		return roles;
	}

	public void setResources(String[] value) {
		resources = value;
	}

	public void setRoles(int[] value) {
		roles = value;
	}

	public int getMajorId() {
		return majorId;
	}

	public void setMajorId(int value) {
		majorId = value;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String value) {
		time = value;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public void setAccessLevel(int value) {
		accessLevel = value;
	}

}
