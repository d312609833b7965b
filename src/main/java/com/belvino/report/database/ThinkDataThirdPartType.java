/*
 * Lists the third parties a ThinkingData config may name for data sharing.
 */
package com.belvino.report.database;

/**
 * ThinkingData 可共享数据的三方
 */
public enum ThinkDataThirdPartType {
    APPSFLYER,
    ADJUST,
    BRANCH,
    TOPON,
    REYUN,
    TRADPLUS,
    IRONSOURCE,
    APPLOVIN
}
