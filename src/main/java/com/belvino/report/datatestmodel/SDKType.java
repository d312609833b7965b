/*
 * Five plain constants with no fields or methods, one per reporting SDK.
 */
package com.belvino.report.datatestmodel;

/**
 * 支持的上报SDK
 */
public enum SDKType {
    APPSFLYER,
    FIREBASE,
    DATACENTER,
    THINKDATA,
    GRAVITYENGINE
}
