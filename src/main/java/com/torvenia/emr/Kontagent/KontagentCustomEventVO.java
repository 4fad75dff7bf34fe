package com.torvenia.emr.Kontagent;

public class KontagentCustomEventVO extends KontagentSubTypesVO {
    // Event name
    public String eventName;
    // Event value
    public int eventValue  = Integer.MIN_VALUE;
    // Player level
    public int playerLevel  = Integer.MIN_VALUE;

} // class KontagentCustomEventVO
