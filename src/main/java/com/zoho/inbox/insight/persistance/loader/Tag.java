/*
 * Holds one tag's two integer positions, a type and a text.
 */
package com.zoho.inbox.insight.persistance.loader;

public class Tag {
    public int from;
    public int to;
    public String type;
    public String text;
}
