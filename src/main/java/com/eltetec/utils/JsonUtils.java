package com.eltetec.utils;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * 类描述: 用 Jackson 把服务器应答 {"resultCode":200,"message":..,"content":..} 里的数据转成 bean。
 * bean 里没有的字段忽略。cls 可以是 bean 类, 也可以是数组类(X[].class)。
 */
public class JsonUtils {

	private static final ObjectMapper mObjectMapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	/**
	 * 解析 content
	 */
	public static <T> ResponseDo<T> getResult(String json, Class<T> cls) throws IOException {
		return getResultByLabel(json, cls, "content");
	}

	/**
	 * 解析聊天记录 contentList
	 */
	public static <T> ResponseDo<T> getChatResult(String json, Class<T> cls) throws IOException {
		return getResultByLabel(json, cls, "contentList");
	}

	/**
	 * 解析应答最外层的 label 字段
	 */
	public static <T> ResponseDo<T> getResultByLabel(String json, Class<T> cls, String label)
			throws IOException {
		JsonNode node = mObjectMapper.readTree(json).get(label);
		if (node == null || node.isNull()) {
			return new ResponseDo<T>(null);
		}
		return new ResponseDo<T>(mObjectMapper.treeToValue(node, cls));
	}
}
