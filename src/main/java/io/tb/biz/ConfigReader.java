/*
 * Builds the stats server's request URLs from a single base address, chosen by the sandbox flag,
 * and reads facts about this app from the package manager for the event payloads. The
 * package-backed methods throw NameNotFoundException, which TBLogger.checkUpdate catches as a
 * whole.
 */
package io.tb.biz;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import io.tb.consts.Consts;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The stats server's addresses and what events tell of this app.
 */
public class ConfigReader {

    /**
     * Every URL below starts from this base, so the sandbox flag moves all requests to the test
     * server together.
     */
    private static String getBaseURL(boolean isSandboxMode) {
        return isSandboxMode ? Consts.URL_TB_TEST : Consts.URL_TB;
    }

    public static String getExploreURL(boolean isSandboxMode) {
        return getBaseURL(isSandboxMode) + "explore";
    }

    public static String getUpdateInfoURL(boolean isSandboxMode) {
        return getBaseURL(isSandboxMode) + "update";
    }

    /**
     * Ends with '/': the caller appends the app id.
     */
    public static String getOnlineParamEventURL(boolean isSandboxMode) {
        // For example, appending an app id "42" gives the base plus "params/42".
        return getBaseURL(isSandboxMode) + "params/";
    }

    public static int getVersionCode(Context context) throws NameNotFoundException {
        return getPackageInfo(context, 0).versionCode;
    }

    public static String getVersionName(Context context) throws NameNotFoundException {
        return getPackageInfo(context, 0).versionName;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return the MD5 of the app's first signing certificate, in hex
     */
    public static String getSignature(Context context) throws Exception {
        // Asks for the signatures only here; the version methods pass flags 0, so their
        // PackageInfo has no signatures.
        byte[] cert = getPackageInfo(context, PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        // Signum 1 reads the 16 digest bytes as a positive number, and %032x pads with zeros so a
        // digest with leading zero bytes still gives all 32 hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert)));
    }

    /**
     * @return now, in seconds
     */
    public static long getTimeStamp() {
        // Integer division drops the milliseconds, so 1500 ms gives 1 and 999 ms gives 0.
        return System.currentTimeMillis() / 1000;
    }

    private static PackageInfo getPackageInfo(Context context, int flags) throws NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
    }
}
