package com.zoho.inbox.insight;

public class BR {
    public static final int _all = 0;
}
