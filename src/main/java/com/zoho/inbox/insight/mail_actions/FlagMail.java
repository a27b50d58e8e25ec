/*
 * Flags the given messages through AsyncForNetwork. When the response contains "success", the
 * listener gets FLAG_MAIL with the ids, the flag id and the list positions.
 */
package com.zoho.inbox.insight.mail_actions;

import android.content.Context;
import android.os.Bundle;

import com.zoho.inbox.insight.utilities.AsyncForNetwork;
import com.zoho.inbox.insight.utilities.CommonUtils;
import com.zoho.inbox.insight.utilities.UrlConstructor;

import java.util.ArrayList;

public class FlagMail {

    public void doAction(Context context, final String msgIds, final String flagIds, final ArrayList<Integer> pos, final MailActionListener actionListener) {
        AsyncForNetwork flagAsync = new AsyncForNetwork(UrlConstructor.flagMailApi(context, msgIds, flagIds)) {
            @Override
            protected void onPostExecute(String result) {
                if (result != null && result.contains("success")) {
                    CommonUtils.logger("FlagMailResult", result);
                    if (actionListener != null) {
                        Bundle bundle = new Bundle();
                        // These keys are lowercase ("msgids", "flagid"), unlike the "msgIds" key
                        // used by archive and delete.
                        bundle.putString("msgids",msgIds);
                        bundle.putString("flagid",flagIds);
                        // The positions list is handed back unchanged so the listener can find the
                        // affected rows.
                        bundle.putIntegerArrayList("positions",pos);
                        actionListener.onActionSuccess(MailActionListener.FLAG_MAIL,bundle);
                    }
                }
            }
        };
        flagAsync.execute();
    }
}
