/*
 * Three span kinds, each carrying a fixed integer code returned by getType.
 */
package com.zoho.inbox.insight.streams.compose;

public enum SpanType {
    CONTACT(1),
    LINK(2),
    HASH(3);

    private int type;

    SpanType(int i) {
        type = i;
    }

    public int getType() {
        return type;
    }
}
