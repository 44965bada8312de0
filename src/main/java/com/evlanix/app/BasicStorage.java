/*
 * Contract for a key-value store of string, long and float values, with a default value for each
 * getter and a put overload that takes an asyncSave flag.
 */
package com.evlanix.app;

public interface BasicStorage {

	public String getString(String key, String defaultValue);

	public long getLong(String key, long defaultValue);

	public float getFloat(String key, float defaultValue);

	public void put(String key, String value);
	
	public void put(String key, String value, boolean asyncSave);

	public void put(String key, long value);

	public void put(String key, float value);

	public void del(String key);

	public void commit();
}
