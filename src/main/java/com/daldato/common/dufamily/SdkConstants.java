/*
 * Holds the SDK version string and its tag with a "V" prefix, for example "V1.0.0".
 */
package com.daldato.common.dufamily;


public interface SdkConstants {

    String SDK_VERSION = "1.0.0";

    String SDK_VERSION_TAG = "V" + SDK_VERSION;

}
