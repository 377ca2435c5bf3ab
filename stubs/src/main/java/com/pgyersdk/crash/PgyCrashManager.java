// Stand-in for the PGYer SDK, which no registry serves: crash reports are uploaded nowhere.
package com.pgyersdk.crash;

public class PgyCrashManager {
    /**
     * Installs no crash handler, unlike the PGYer SDK's register.
     */
    public static void register() {
    }
}
