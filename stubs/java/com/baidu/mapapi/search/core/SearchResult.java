// Stand-in for the Baidu map SDK's search result base (see GeoCoder).
package com.baidu.mapapi.search.core;

/**
 * Outcome of a search: error is NO_ERROR when it found something.
 */
public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error;

	protected SearchResult(ERRORNO error) {
		this.error = error;
	}
}
