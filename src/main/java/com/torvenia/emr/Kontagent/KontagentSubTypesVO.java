package com.torvenia.emr.Kontagent;

/**
 * This class is used to set custom tracking parameters such as region, level, etc.  for
 * a pre-defined Event.  It assigns up to 3 values that help categorize an event.
 * These values can be alphanumerical or numerical.  Do not send floats or doubles.
 */
public abstract class KontagentSubTypesVO extends KontagentDataVO
{
    /*
     These values can be alphanumerical or numerical and represents more detail about the
     event that occurred.
    */
    public String subtype1;

    /*
    These values can be alphanumerical or numerical and represents more detail about the
    event that occurred.
     */
    public String subtype2;

    /*
    These values can be alphanumerical or numerical and represents more detail about the
    event that occurred.
     */
    public String subtype3;
}
