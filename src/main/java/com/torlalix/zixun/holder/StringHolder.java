/*
 * Holds one String that is fixed at construction and never changed afterwards.
 */
package com.torlalix.zixun.holder;

public class StringHolder {
    private String value;

    public StringHolder(String value) {
        this.value = value;
    }

	public String getValue(){
		return this.value;
	}
}
