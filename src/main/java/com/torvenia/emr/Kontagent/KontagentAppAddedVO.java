/*
 * Extends the shared payload with two tracking-tag strings.
 */
package com.torvenia.emr.Kontagent;

public class KontagentAppAddedVO extends  KontagentDataVO {
    public String uniqueTrackingTag;
    public String shortUniqueTrackingTag;
} // class KontagentAppAddedVO
