package com.fenvania.app.osawatch.model;

/**
 * One named setting and its value, as SystemService keeps them in its preferences.
 */
public class SettingItem {
	private String name;
	private String value;

	/**
	 * Leaves name and value null until the setters fill them.
	 */
	public SettingItem() {
	}

	public SettingItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
