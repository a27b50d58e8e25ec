/*
 * Parses mail-server JSON responses into lists, pojos, preference values or SQL INSERT text.
 * Folder and label lists go through a fresh DbQueryStringBuilder per call and return its builder,
 * which stays null when no row was added. Saved searches build the same INSERT … SELECT … UNION
 * ALL shape inline. Some methods write their results into PreferenceUtils instead of returning
 * them. Some methods catch and print exceptions and return partial or fallback results, while
 * others let JSON errors reach the caller.
 */
package com.zoho.inbox.insight.utilities;

import android.content.Context;
import android.text.Html;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.pojos.AttachmentPojo;
import com.zoho.inbox.insight.pojos.MailPojo;
import com.zoho.inbox.insight.pojos.UserMailDetailsPojo;
import com.zoho.inbox.insight.streams.widget.NetworkUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * Returns three values in fixed order, ZUID, FULLNAME and EMAIL, all read from the RESULT
	 * object; any missing key throws.
	 */
	public static ArrayList<String> parseUserDetailsJson(String response)
			throws Exception {
		JSONObject temp = null;
		JSONObject jsonObject = new JSONObject(response);
		ArrayList<String> zuidAndDetailsList = new ArrayList<String>();

		temp = jsonObject.getJSONObject("RESULT");

		zuidAndDetailsList.add(temp.getString("ZUID"));
		zuidAndDetailsList.add(temp.getString("FULLNAME"));
		zuidAndDetailsList.add(temp.getString("EMAIL"));
		return zuidAndDetailsList;
	}

	/**
	 * Stores accountId for each element as it scans and returns at the first element whose
	 * isDefault is "true", so the last stored id comes from that element or one before it. Without
	 * a default, every element is scanned and null is returned.
	 */
	public static String parseMailAccountDetailsJson(String response)
			throws Exception {
		JSONArray jsonArray = new JSONArray(response);
		JSONObject temp = null;
		for (int i = 0; i < jsonArray.length(); i++) {
			temp = jsonArray.getJSONObject(i);
			if(temp.has("accountId")) {
				PreferenceUtils.setAccountId(temp.getString("accountId"));
			}
			if (temp.has("emailAddr") && temp.has("isDefault")
					&& temp.getString("isDefault")
							.equalsIgnoreCase("true")) {
				return temp.getString("emailAddr");
			}
		}
		return null;
	}

	/**
	 * Errors are caught, so a malformed entry such as a non-numeric SendMailId ends parsing, and
	 * the entries read before it are returned.
	 */
	public static ArrayList<UserMailDetailsPojo> parseAllMailIdsJson(String json)
			throws Exception {
		ArrayList<UserMailDetailsPojo> addrList = new ArrayList<UserMailDetailsPojo>();
		try {
			JSONArray jsonArray=new JSONArray(json);
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				JSONObject mailObject = jsonArray.getJSONObject(i);
				boolean isAlias = mailObject.getBoolean("ISALIAS");
				boolean defaultval = mailObject.getBoolean("DEFAULT");

				UserMailDetailsPojo mailAddrListPojo = new UserMailDetailsPojo();
				mailAddrListPojo.setDisplayName(mailObject
						.getString("DISPLAYNAME"));
				mailAddrListPojo.setId(Long.valueOf(mailObject
						.getString("SendMailId")));
				mailAddrListPojo.setAlias(isAlias);
				mailAddrListPojo.setEmailID(mailObject.getString("EMAILADDR"));
				mailAddrListPojo.setDefault(defaultval);
				addrList.add(mailAddrListPojo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addrList;

	}

	/**
	 * For an array, the SIGNATURE of the last element is saved. An object response saves an empty
	 * signature. Any exception is swallowed.
	 */
	public static void parseAndGetSignature(String json) throws Exception{  
		try {
			if(json.startsWith("[")){
				JSONObject details = null;
				JSONArray response = new JSONArray(json);
				for(int i=0;i<response.length();i++){
					details = response.getJSONObject(i);
				}
				String signature = details.getString("SIGNATURE");
				if(signature!=null) PreferenceUtils.saveDesktopSignature(InboxInsightApplication.getContext(), signature);
			}else if(json.startsWith("{")){
				PreferenceUtils.saveDesktopSignature(InboxInsightApplication.getContext(), "");
			}
		} catch (Exception e) {
		}
	}

	public static int parseAndGetOutboxInterval(String resData) throws Exception {
		JSONObject jsonObject = new JSONObject(resData);
		return jsonObject.getInt("OUTBOXINTERVAL");
	}

	public static String parseAndGetInsid(String result) throws Exception {
		JSONObject json = new JSONObject(result);
		JSONObject tempJSON = json.getJSONObject("data");
		return tempJSON.getString("id");
	}

	/**
	 * Returns null for null input, a missing RESULT or an empty array. Each entry becomes one
	 * SELECT row in the INSERT's column order: QueryName fills the value and header columns,
	 * QueryID the zuid and date columns, IsEnabled the status, and the decoded Query the action,
	 * param and json columns. A parse error keeps the rows built so far.
	 */
	public static StringBuilder parseSavedSearchListJsonReturnSB(Context context,
			String resData) {
		JSONObject temp = null;
		StringBuilder query = null;
		if (resData != null) {
			try {
				JSONObject data = null;
				data = new JSONObject(resData);
				if (data.has("RESULT")) {
					JSONArray jsonresp = data.getJSONArray("RESULT");
					for (int i = 0; i < jsonresp.length(); i++) {
						temp = jsonresp.getJSONObject(i);
						if (query == null) {
							query = new StringBuilder("INSERT INTO savedsearch (save_search_value,save_search_header,save_search_user_zuid,save_search_date,save_search_status,save_search_action,save_search_param,save_search_json) ");
							query.append(" ").append("SELECT ");
						} else {
							query.append(" ").append("UNION ").append("ALL ")
									.append("SELECT ");
						}
						String params = temp.getString("Query");
						params = CommonUtils.doURLDecoding(params);
						// Quotes are doubled after decoding, so quotes that come out of the
						// decoding are escaped too.
						params = params.replace("'", "''");
						CommonUtils.logger("DECODED_QUERY", params);
						query.append("'").append(temp.getString("QueryName")
								.replace("'", "''")).append("'");
						query.append(", ").append("'")
								.append(temp.getString("QueryName").replace("'", "''"))
								.append("'");
						query.append(", ").append("'")
								.append(temp.getString("QueryID").replace("'", "''"))
								.append("'");
						query.append(", ").append("'")
								.append(temp.getString("QueryID").replace("'", "''"))
								.append("'");
						query.append(", ").append("'")
								.append(temp.getString("IsEnabled").replace("'", "''"))
								.append("'");
						query.append(", ").append("'")
								.append(params).append("'");
						query.append(", ").append("'")
						.append(params).append("'");
						query.append(", ").append("'")
						.append(params).append("'");
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return query;
	}

	public static StringBuilder parseFolderListAndBuildQuery(Context mContext, String resData) throws Exception {
		DbQueryStringBuilder dbQueryUtilities = new DbQueryStringBuilder();
		try {
			// The response is either a bare folder array or an object whose data value is read as
			// a string and parsed again as an array.
			boolean startsWithFolderId = resData.startsWith("[");
			if(startsWithFolderId){
				JSONArray jsonArray = new JSONArray(resData);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject temp = jsonArray.getJSONObject(i);
					dbQueryUtilities.prepareFolderQuery(temp,null);
				}
			}else{
				JSONObject jsonObject = new JSONObject(resData);
				if(jsonObject.has("data")){
					String folders = jsonObject.getString("data");
					JSONArray jsonArray = new JSONArray(folders);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject temp = jsonArray.getJSONObject(i);
						dbQueryUtilities.prepareFolderQuery(temp,null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays null when no folder was found; after a parse error, the rows built before it are
		// returned.
		return dbQueryUtilities.sb;
	}

	/**
	 * Unlike the folder parser, this method passes JSON errors on to the caller.
	 */
	public static StringBuilder parseLabelListAndBuildQuery(Context mContext, String resData) throws Exception {
		JSONArray jsonArray = new JSONArray(resData);
		DbQueryStringBuilder dbQueryUtilities = new DbQueryStringBuilder();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject temp = jsonArray.getJSONObject(i);
			dbQueryUtilities.prepareLabelQuery(temp);
		}
		return dbQueryUtilities.sb;
	}
	
	/**
	 * Returns the RESULT text on success. A duplicate-name message, or a result equal to "error"
	 * in any case, shows a toast and returns null, and the error toast text depends on whether the
	 * device is online.
	 */
	public static String parseSaveSearchResult(Context mContext , String resData) throws Exception {
		 JSONObject  result = null;
		 String resultVal=null;
		 result = new JSONObject(resData);
		 resultVal = result.getString("RESULT");
		 if(resultVal.contains("QueryName already exist")){
			 CommonUtils.makeShortToast(mContext, mContext.getResources().getString(R.string.save_search_already_exists));
			 return null;
		 }
		 try {
			if(!resultVal.toLowerCase().equalsIgnoreCase("error")){
				return resultVal;
			}else{
				CommonUtils.makeShortToast(mContext,mContext.getResources().getString(NetworkUtil.isOnline(mContext)? R.string.error_msg : R.string.internet_down));
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	   }

	/**
	 * Reads uc from the first folder in the array; any failure, including an empty array, gives
	 * -1.
	 */
	public static int parseAndGetUnreadCount(String resData) throws Exception{
		try {
			JSONArray folder = new JSONArray(resData);
			return folder.getJSONObject(0).getInt("uc");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Reads the response line by line as key=value text. For each line, the first key matched
	 * among attachName, filePath and storeName wins, the value runs from after that key to the
	 * line end, and a later line with the same key overwrites it. Backslashes are removed from
	 * storeName, so "storeName=x\y" gives "xy".
	 */
	public static AttachmentPojo parseAndAddAttachmentInfo(String res, AttachmentPojo pojo) throws Exception{
		String[] results = res.split("\n");
		 for (String result : results) {
		  if(result.contains("attachName=")){
		   int len = "attachName=".length();
		   String value = result.substring(result.indexOf("attachName=")+len, result.length());
		   pojo.setServerAttachName(value);
		  }else if(result.contains("filePath=")){
		   int len = "filePath=".length();
		   String value = result.substring(result.indexOf("filePath=")+len, result.length());
		   pojo.setServerFilePath(value);
		  }else if(result.contains("storeName=")){
		   int len = "storeName=".length();
		   String value = result.substring(result.indexOf("storeName=")+len, result.length());
		   value = value.replaceAll("\\\\", "");
		   pojo.setServerStoreName(value);
		  }
		 }
		 return pojo;
	}
	
	/**
	 * When threadId is set and the first element has that key, the mails are read from the array under
	 * that key instead.
	 */
	public static ArrayList<Object> parseMailSearchedList(Context mContext, String resData , String threadId , String parentMessageId) throws Exception{
		ArrayList<Object> pojoList = new ArrayList<Object>();
		JSONArray jsonArray = new JSONArray(resData);
		
		if(threadId!=null){
			// With a threadId, an empty array makes getJSONObject(0) throw to the caller.
			JSONObject temp = jsonArray.getJSONObject(0);
			if(temp.has(threadId)){
				jsonArray = temp.getJSONArray(threadId);
			}
		}
		boolean canAddLoadMore = true;
		
		for (int i = 0; i < jsonArray.length(); i++) {

			JSONObject temp = jsonArray.getJSONObject(i);
			JSONArray tagarray = null;
			ArrayList<String> tagList = new ArrayList<String>();
			
			// Entries with a null or absent F or SB are paging markers, not mails, and isNull is
			// also true for an absent key. A stateinfo token "showNextPage:0" only disables
			// loadMore, while a numeric showNextPage of 0 also ends the loop.
			if ((temp.isNull("F") || temp.isNull("SB"))) {
				try {
					if(temp.has("stateinfo")) {
						String state = temp.getString("stateinfo");
						String[] split = state.split(",");
						for(String str: split) {
								 if(str.equals("showNextPage:0")) {
									 canAddLoadMore = false;
									 break;
								 }
					 	} 
					}else if(temp.has("showNextPage") && temp.getInt("showNextPage") == 0) {
						canAddLoadMore = false;
						// stops reading the remaining entries
						break;
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Marker entries are never added to the result.
				continue;
			}
			if (temp.has("TAG")) {
				tagarray = temp.getJSONArray("TAG");
				for (int j = 0; j < tagarray.length(); j++) {
					tagList.add(tagarray.getString(j));
					CommonUtils.logger("TAG", tagarray.getString(j));
				}
			}
			MailPojo pojo = new MailPojo();
			
			if (temp.has("FD")) {
				pojo.setFolderID(temp.getString("FD"));
			}
			if (temp.has("TOADDR")) {
				String senderEmailID = temp.getString("TOADDR");
				senderEmailID = CommonUtils.getEmailIdFromFullName(senderEmailID);
				pojo.setToAddress(senderEmailID);
			}else if(temp.has("TO")) {
				String senderEmailID = temp.getString("TO");
				senderEmailID = CommonUtils.getEmailIdFromFullName(senderEmailID);
				pojo.setToAddress(senderEmailID);	
			}
			if (temp.has("CCADDR")) {
				String senderEmailID = temp.getString("CCADDR");
				senderEmailID = CommonUtils.getEmailIdFromFullName(senderEmailID);
				pojo.setCcAddress(senderEmailID);
			}
			if (temp.has("BCCADDR")) {
				String senderEmailID = temp.getString("BCCADDR");
				senderEmailID = CommonUtils.getEmailIdFromFullName(senderEmailID);
				pojo.setBccAddress(senderEmailID);
			}
			if (temp.has("AR")) {
				pojo.setIsArchived(temp.getInt("AR"));
			}
			if (temp.has("SM")) {
				pojo.setSummaryMail(temp.getString("SM"));
			}else
				pojo.setSummaryMail("");
			
			if (temp.has("CT")) {
				// CT values 1 and 2 mark the mail as streamed, and any other value clears that
				// flag.
				if (temp.getInt("CT") == 1 || temp.getInt("CT") == 2)
					pojo.setStreamed(true);
				else
					pojo.setStreamed(false);
			}
			if (temp.has("T")) {
				pojo.setTid(temp.getString("T"));
			}
			if (temp.has("TC")) {
				pojo.setConversationCount(temp.getInt("TC"));
			}
			// From here the keys are required: a missing one throws and aborts the whole parse.
			pojo.setAttachment(temp.getInt("AT"));
			pojo.setSelected(false);
			pojo.setFrom(temp.getString("F"));
			pojo.setSubject(temp.getString("SB"));
			pojo.setDateVal(temp.getString("DT"));
			pojo.setMessageId(temp.getString("M"));
			pojo.setSendTime(temp.getString("ST"));
			pojo.setSize(temp.getString("SZ"));
			pojo.setSenderName(temp.getString("SN"));
			pojo.setReadStatus(temp.getString("S1"));
			pojo.setLablesTag(tagList);
			pojo.setNfg(temp.getString("NFG"));
			pojo.setPriority(temp.getInt("PR"));   
			if (temp.has("TSM"))
				pojo.setTSM(Html.fromHtml(temp.getString("TSM")).toString());
			
			if (temp.has("TSN"))
				pojo.setTSN(Html.fromHtml(temp.getString("TSN")).toString());
			
			if (temp.has("TSNADDR"))
				pojo.setTSNADDR(temp.getString("TSNADDR"));
			
			if (temp.has("TSB"))
				pojo.setTSB(temp.getString("TSB"));
			if(pojo.getConversationCount()>0){
				pojo.setParentThread(true);
			}else if(parentMessageId!=null) {
				pojo.setParentThread(parentMessageId.equalsIgnoreCase(pojo.getMessageId()));
			}else {
				pojo.setParentThread(false);
			}
			// This overrides the value set above. With a thread id, a mail is a parent only when parentMessageId
			// matches its message id; without one, every mail is a parent.
			if(threadId!=null) {
				if(parentMessageId!=null) {
					pojo.setParentThread(parentMessageId.equalsIgnoreCase(pojo.getMessageId()));
				}else {
					pojo.setParentThread(false);
				}
			}else {
				pojo.setParentThread(true);
			}
			pojoList.add(pojo);
		}
		// The "loadMore" marker is added only for a full page without a thread id.
		if (threadId == null && canAddLoadMore)
			if(pojoList.size()==PreferenceUtils.getMailsPerPage(mContext)) {
				pojoList.add("loadMore");
			}
		return pojoList;
	}

}
