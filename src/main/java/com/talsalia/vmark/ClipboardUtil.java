package com.talsalia.vmark;


import java.awt.Color;

import javax.swing.JOptionPane;

/**
 * The program's licence state: the edition page of the last licence check (1 trial, 2-3 the lower editions,
 * 4 the top edition), kept in the Preferences so that the command-line runner sees the same state.
 * Listeners hear each finished check.
 */
public class ClipboardUtil extends ListenerSupport<ClipboardUtil> {

    private static ClipboardUtil instance;

    // The state starts from a licence check of its own: a stored page alone (a setting anyone can edit) passes nothing.
    private int page = edition(LicenseServer.check());
    private PreferenceSaveWorker worker;

    public static ClipboardUtil getInstance() {
        if (instance == null) {
            instance = new ClipboardUtil();
            instance.check();
        }
        return instance;
    }

    /** Starts a licence check unless one runs. */
    void check() {
        if (worker == null) {
            worker = new PreferenceSaveWorker(this);
            worker.execute();
        }
    }

    public static int getCurrentPage() {
        return getInstance().page;
    }

    /** The edition's name for the title: the names were texts of the lost class and stay blank. */
    public static String getPageName(int page) {
        return "";
    }

    /** 1 trial (the nag text is drawn on every output), 2 a lower edition (offered an upgrade for faster watermarking), 0 top edition. */
    public static int getMode() {
        int page = getCurrentPage();
        return page == 1 ? 1 : page < 4 ? 2 : 0;
    }

    /** A font or template of this edition is above the licensed one. */
    public static boolean isLocked(int edition) {
        return edition > getCurrentPage();
    }

    public static boolean requiresUpgrade(int type) {
        return isLocked(type);
    }

    /** The lower editions hold the locks; the trial tries everything, with the nag on its outputs. */
    public static boolean isRestricted() {
        return getMode() == 2;
    }

    public static boolean isLabeled(int edition) {
        return isLocked(edition);
    }

    public static boolean hasLabel(int type) {
        return isLocked(type);
    }

    /** The edition badge: its texts were in the lost class and stay blank, so no badge is drawn. */
    public static String labelText(int edition) {
        return "";
    }

    public static Color labelColor(int edition) {
        return null;
    }

    public int activate(String email, String key) {
        int result = LicenseServer.activate(email, key);
        if (result == 0) {
            check();
        }
        return result;
    }

    public int cancelActivations(String email, String key) {
        return LicenseServer.cancelActivations(email, key);
    }

    public static void buyLicense() {
        startUpgrade();
    }

    public static void startUpgrade() {
        startUpgrade(getCurrentPage() + 1);
    }

    /** Opens the store for the edition; a paid order is taken up by a new licence check. */
    public static void startUpgrade(int edition) {
        if (BillingService.checkout(edition)) {
            getInstance().check();
        }
    }

    public static void handleClick(int edition) {
        startUpgrade(edition);
    }

    static Integer performTask(ClipboardUtil owner) {
        return LicenseServer.check();
    }

    static void taskFinished() {
    }

    static void setTaskResult(ClipboardUtil owner, int result) {
        owner.page = edition(result);
    }

    static int currentSetting(ClipboardUtil owner) {
        return owner.page;
    }

    static String toPreferenceValue(int page) {
        return String.valueOf(page);
    }

    static void setWorker(ClipboardUtil owner, PreferenceSaveWorker worker) {
        owner.worker = worker;
    }

    static void showMessage(String text) {
        JOptionPane.showMessageDialog(null, text);
    }

    /** An unknown answer counts as the trial. */
    private static int edition(int page) {
        return page >= 1 && page <= 4 ? page : 1;
    }
}
