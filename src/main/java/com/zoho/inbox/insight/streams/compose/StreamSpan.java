package com.zoho.inbox.insight.streams.compose;

/**
 * A mention chip as it stands in the comment text: its offsets, the text it covers, the contact it
 * refers to and its SpanType code.
 */
public class StreamSpan {
    private int start;
    private int end;
    private String text;
    private String contactId;
    private String emailId;
    private int type;
    private String spanText;

    public StreamSpan(int start, int end, String text, String contactId, String emailId, int type, String spanText) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.contactId = contactId;
        this.emailId = emailId;
        this.type = type;
        this.spanText = spanText;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getContactId() {
        return contactId;
    }

    /**
     * One of the SpanType codes.
     */
    public int getType() {
        return type;
    }
}
