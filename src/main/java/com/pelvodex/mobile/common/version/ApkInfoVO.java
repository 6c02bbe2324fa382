/*
 * Holds the newest-version record parsed from the server response; apkCode is parsed to an integer
 * and compared with the installed version code.
 */
package com.pelvodex.mobile.common.version;

import java.io.Serializable;

public class ApkInfoVO implements Serializable
{
    private static final long serialVersionUID = -5788008966441389538L;
    public String downloadUrl;//下载地址
    public String apkCode;//版本号
    public String apkSize;//大小
    public String apkName;
    public String apkVersion;//版本号
    public String apkLog;

}
