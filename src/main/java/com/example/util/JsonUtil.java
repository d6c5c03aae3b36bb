/*
 * Extracts flat string fields from JSON-like text with regular expressions instead of a parser.
 * ParseArray cuts out each brace-delimited block, and ParseObject reads that block's "key":"value"
 * pairs.
 */
package com.example.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把json格式的字符串解析成Map列表
 */
public class JsonUtil {
	public static List<Map<String, String>> ParseArray(String str){
		List<Map<String, String>> lm=new ArrayList<Map<String,String>>();
		// The pattern is non-greedy and lets the dot match newlines, so each match runs from a "{"
		// to the first "}" after it. Text without braces gives an empty list.
		Pattern p = Pattern.compile("(?s)\\{.*?\\}");
		Matcher m = p.matcher(str);
		while (m.find()) {  
		    MatchResult mr = m.toMatchResult();  
		    String row = mr.group();
		    Map<String,String> mm = ParseObject(row);
			lm.add(mm);
		}
		return lm;
	}
	
	public static Map<String,String> ParseObject(String str){
		Map<String,String> m = new HashMap<String,String>();  
		// Only quoted values match: for {"a":"1","n":2} the map holds just a=1.
		Pattern p = Pattern.compile("\\\"(.*?)\\\":\\\"(.*?)\\\"");
		Matcher mt = p.matcher(str);
		while (mt.find()) {  
		    MatchResult mr = mt.toMatchResult();  
		    String tagName = mr.group(1);
		    String tagValue = mr.group(2);
		    m.put(TagFilter(tagName), TagFilter(tagValue));
		}
		return m;
	}
	
	/**
	 * Turns the numbered tokens back into brackets, braces, quote, colon, comma and apostrophe;
	 * for example, "x<%7%>y" becomes "x,y".
	 */
	public static String TagFilter(String c){
		return c.replace("<%1%>", "[")
		.replace("<%2%>", "]")
		.replace("<%3%>", "{")
		.replace("<%4%>", "}")
		.replace("<%5%>", "\"")
		.replace("<%6%>", ":")
		.replace("<%7%>", ",")
		.replace("<%8%>", "'");
	}
	
}
