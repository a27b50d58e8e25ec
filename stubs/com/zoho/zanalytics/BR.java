// Stands in for the analytics SDK (com.zoho.zanalytics): its data-binding BR ids, in generated form.
package com.zoho.zanalytics;

public class BR {
  public static final int _all = 0;
  public static final int defaultImpl = 1;
  public static final int dialogVar = 2;
  public static final int ui = 3;
}
