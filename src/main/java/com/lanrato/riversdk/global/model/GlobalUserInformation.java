/*
 * Holds the logged-in user's display name and, for each of five platforms, a bind flag, a name and
 * an account, as one process-wide instance. init copies every field from GlobalLoginDao, and
 * resetUserInformation puts every field back to its empty default. The setters change single
 * fields in between. Bind flags are strings, not booleans. Every field starts as "" or "0", so
 * callers see no null unless a setter or the DAO supplies one.
 */
package com.lanrato.riversdk.global.model;

import android.content.Context;

import com.lanrato.riversdk.global.login.dao.GlobalLoginDao;

/**
 * The logged-in user's display name and platform bind states ("1" bound). Filled from the login
 * reply and reloaded by init from GlobalLoginDao's session (realtime) storage.
 */
public class GlobalUserInformation {

    /**
     * volatile, so the double-checked lock in getInstance hands out a fully built instance.
     */
    private static volatile GlobalUserInformation instance;

    /**
     * Defaults are "" for names and accounts and "0" for bind flags, the same values
     * resetUserInformation restores.
     */
    private String displayName = "";
    private String bindGooglePlay = "0";
    private String gpName = "";
    private String gpAccount = "";
    private String bindFacebook = "0";
    private String fbName = "";
    private String fbAccount = "";
    private String bindTwitter = "0";
    private String twName = "";
    private String twAccount = "";
    private String bindLine = "0";
    private String lineName = "";
    private String lineAccount = "";
    private String bindNaver = "0";
    private String naverName = "";
    private String naverAccount = "";

    private GlobalUserInformation() {
    }

    public static GlobalUserInformation getInstance() {
        if (instance == null) {
            synchronized (GlobalUserInformation.class) {
                if (instance == null) {
                    instance = new GlobalUserInformation();
                }
            }
        }
        return instance;
    }

    /**
     * Overwrites all sixteen fields in one locked pass, taking whatever the DAO returns for this
     * context.
     */
    public synchronized void init(Context context) {
        GlobalLoginDao dao = GlobalLoginDao.getInstance();
        displayName = dao.getDisPlayName(context);
        bindGooglePlay = dao.isBindGooglePlay(context);
        gpName = dao.getGPName(context);
        gpAccount = dao.getGPAccount(context);
        bindFacebook = dao.isBindFacebook(context);
        fbName = dao.getFBName(context);
        fbAccount = dao.getFBAccount(context);
        bindTwitter = dao.isBindTwitter(context);
        twName = dao.getTWName(context);
        twAccount = dao.getTWAccount(context);
        bindLine = dao.isBindLine(context);
        lineName = dao.getLineName(context);
        lineAccount = dao.getLineAccount(context);
        bindNaver = dao.isBindNaver(context);
        naverName = dao.getNaverName(context);
        naverAccount = dao.getNaverAccount(context);
    }

    public synchronized void resetUserInformation() {
        displayName = "";
        // Chained assignment gives all five bind flags "0" in one statement; the names and
        // accounts get "" the same way.
        bindGooglePlay = bindFacebook = bindTwitter = bindLine = bindNaver = "0";
        gpName = fbName = twName = lineName = naverName = "";
        gpAccount = fbAccount = twAccount = lineAccount = naverAccount = "";
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Single-field setters take no lock, unlike init and resetUserInformation, and store the given
     * value as is, null included.
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String isBindGooglePlay() {
        return bindGooglePlay;
    }

    public void setBindGooglePlay(String bindGooglePlay) {
        this.bindGooglePlay = bindGooglePlay;
    }

    public String getGpName() {
        return gpName;
    }

    public void setGpName(String gpName) {
        this.gpName = gpName;
    }

    public void setGpAccount(String gpAccount) {
        this.gpAccount = gpAccount;
    }

    public String isBindFacebook() {
        return bindFacebook;
    }

    public void setBindFacebook(String bindFacebook) {
        this.bindFacebook = bindFacebook;
    }

    public String getFbName() {
        return fbName;
    }

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public void setFbAccount(String fbAccount) {
        this.fbAccount = fbAccount;
    }

    public String isBindTwitter() {
        return bindTwitter;
    }

    public void setBindTwitter(String bindTwitter) {
        this.bindTwitter = bindTwitter;
    }

    public String getTwName() {
        return twName;
    }

    public void setTwName(String twName) {
        this.twName = twName;
    }

    public void setTwAccount(String twAccount) {
        this.twAccount = twAccount;
    }

    public String isBindLine() {
        return bindLine;
    }

    public void setBindLine(String bindLine) {
        this.bindLine = bindLine;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }

    public void setLineAccount(String lineAccount) {
        this.lineAccount = lineAccount;
    }

    public String isBindNaver() {
        return bindNaver;
    }

    public void setBindNaver(String bindNaver) {
        this.bindNaver = bindNaver;
    }

    public String getNaverName() {
        return naverName;
    }

    public void setNaverName(String naverName) {
        this.naverName = naverName;
    }

    public void setNaverAccount(String naverAccount) {
        this.naverAccount = naverAccount;
    }
}
