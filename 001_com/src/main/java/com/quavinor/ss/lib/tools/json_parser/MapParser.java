/*
 * Parser whose parse step reads nothing and whose readResult always returns null.
 */
package com.quavinor.ss.lib.tools.json_parser;

import com.google.gson.stream.JsonReader;
import com.quavinor.ss.lib.tools.structure.DataNode;

import java.util.Map;

public class MapParser implements Parser {

	@Override
	public void parse(JsonReader rd) {
	}

	@Override
	public Map<String, DataNode> readResult() {
		return null;
	}

}
