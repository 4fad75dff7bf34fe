/*
 * Base payload; AbstractMessageCreator base64-encodes a non-empty jsonData into the "data"
 * parameter.
 */
package com.torvenia.emr.Kontagent;

public abstract class KontagentDataVO {
    public String jsonData;
} // class KontagentDataVO
