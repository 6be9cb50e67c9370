/*
 * Stand-in for the Baidu search SDK's MKSuggestionResult: the answer of suggestionSearch (the SDK is served by no registry).
 */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
	private final ArrayList<MKSuggestionInfo> mSuggestions;

	MKSuggestionResult(ArrayList<MKSuggestionInfo> suggestions) {
		mSuggestions = suggestions;
	}

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return mSuggestions;
	}
}
