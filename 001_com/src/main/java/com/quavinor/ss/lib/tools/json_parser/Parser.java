/*
 * Contract for JSON parsing: parse consumes a Gson reader, then readResult returns DataNode values
 * by name.
 */
package com.quavinor.ss.lib.tools.json_parser;

import com.google.gson.stream.JsonReader;
import com.quavinor.ss.lib.tools.structure.DataNode;

import java.util.Map;

public interface Parser {
	void parse(JsonReader rd);
	Map<String, DataNode> readResult();
}
