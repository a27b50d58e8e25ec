/*
 * Lets an activity receive DialogHelper's OK confirmation through onDone.
 */
package com.zoho.inbox.insight.dialogs;

public interface DialogInterface {
 void onDone();
}
