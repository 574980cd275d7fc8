// Stand-in for Umeng push's message: the custom field that a notification carries.
package com.umeng.message.entity;

public class UMessage {
	public String custom;
}
