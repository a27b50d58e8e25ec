/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.zoho.inbox.insight.persistance.mails;

public class MailsTable {

}
