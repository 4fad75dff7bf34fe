/*
 * Payload whose constructor sets a version string and the inherited JSON data in one step.
 */
package com.torvenia.emr.Kontagent;

public class KontagentDeviceInfoVO extends KontagentDataVO {

    public KontagentDeviceInfoVO(String versiontxt, String jsonData) {
        super();
        this.majorVersion = versiontxt;
        this.jsonData = jsonData;
    }
    public String majorVersion;

} // class KontagentDeviceInfoVO
