package com.eltetec.utils;

/**
 * 类描述: 服务器应答里解析出来的数据(content、contentList 或指定字段), 没有时为 null
 */
public class ResponseDo<T> {

	private T result;

	public ResponseDo(T result) {
		this.result = result;
	}

	public T getResult() {
		return result;
	}
}
