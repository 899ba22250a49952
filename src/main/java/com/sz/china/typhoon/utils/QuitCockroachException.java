/*
 * A throwable carrying only a message. It extends Throwable directly, so catch (Exception) blocks
 * do not catch it.
 */
package com.sz.china.typhoon.utils;

/**
 * 此异常接受后，不应该再进行后续逻辑
 */
public class QuitCockroachException extends Throwable {

	public QuitCockroachException(String message){
		super(message);
	}

}
