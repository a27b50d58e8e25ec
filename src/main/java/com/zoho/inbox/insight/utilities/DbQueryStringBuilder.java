/*
 * Builds one multi-row SQL INSERT statement from server JSON, for either the folder table or the
 * label table. The first prepare call that finds sb null writes the INSERT header and the first
 * SELECT row, and every later call appends a UNION ALL SELECT row. One instance therefore yields
 * one statement, and its column list is fixed by whichever method ran first. Callers read the
 * finished text straight from sb.
 */
package com.zoho.inbox.insight.utilities;

import org.json.JSONArray;
import org.json.JSONObject;

public class DbQueryStringBuilder {

	StringBuilder sb;
	
	String pid = "";
	
	String folderType = "";
	
	String id = "";
	
	String color = "";
	
	String sqlQuery = "INSERT INTO table_label (label_name,label_id,label_color) ";
	
	int pos = 0;

	// Escapes single quotes so the value can be placed inside an SQL string literal
	private static String escape(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Writes this folder's row before its children, then recurses depth-first and passes the
	 * joined path down, so a root "Work" with a child "Reports" gives the rows "Work" and
	 * "Work/Reports".
	 */
	public void prepareFolderQuery(JSONObject temp, String backName) throws Exception{
		String name = temp.getString("ID");
		if(temp.has("PID")) {
			pid = temp.getString("PID");
		}else {
			// A folder without PID is recorded as its own parent.
			pid = name;
		}
		String foldername = temp.getString("NAME");
		if(backName != null) {
			foldername = backName+"/"+foldername;
		}
		if(temp.has("TYPE")) {
			folderType = temp.getString("TYPE");
		}else {
			folderType = "";
		}
		if (sb == null) {
			sb = new StringBuilder("INSERT INTO table_folder (folder_name,folder_id,folder_pid,folder_type) ");
			sb.append(" SELECT ");
		} else {
			sb.append(" ").append("UNION ").append("ALL ").append("SELECT ");
		}
		sb.append("'").append(escape(foldername)).append("', '").append(escape(name)).append("', '").append(escape(pid)).append("', '").append(escape(folderType)).append("'");
		JSONArray children;
		if(temp.has("CHILDREN")) {
			children = temp.getJSONArray("CHILDREN");
			for(int j = 0;j<children.length();j++) {
				JSONObject child = children.getJSONObject(j);
				pos++;
				prepareFolderQuery(child,foldername);
			}
		}
	}
	
	public void prepareLabelQuery(JSONObject temp) throws Exception{
		if (temp.has("ID")) {
			// Missing ID or COLOR becomes an empty quoted value, but NAME is required and throws
			// when absent.
			id = temp.getString("ID");
		} else {
			id = "";
		}
		if (temp.has("COLOR")) {
			color = temp.getString("COLOR");
		} else {
			color = "";
		}
		if (sb == null) {
			sb = new StringBuilder(sqlQuery);
			sb.append(" SELECT ");
		} else {
			sb.append(" ").append("UNION ").append("ALL ").append("SELECT ");
		}
		sb.append("'").append(escape(temp.getString("NAME"))).append("', '")
			.append(escape(id)).append("', '").append(escape(color)).append("'");
	}
}
