/*
 * Serializable bundle of start-up settings: web page links, the current app version and update
 * flags, home-page text and totals, a payout method code, and the storage endpoint, region, base
 * URL and bucket name. The class has only getters and setters. Its values are whatever a caller or
 * deserializer filled in, and unset strings stay null.
 */
package com.api.core.net.bean;

import java.io.Serializable;

/**
 * Every field is private and reachable only through its accessor pair, and the class has only the
 * default constructor.
 */
public class InitConfig  implements Serializable{
    /**
     * The link fields hold plain strings, and nothing here checks their format.
     */
    private String aboutUrl;
    private String downloadUrl;
    private String contactusUrl;
    private String agreementUrl;
    private String agreementUrl2;
    private String helpUrl;
    /**
     * version is text, so any comparison with the running app's version is left to callers.
     */
    private String version;//app版本
    private String indexIntro;//首页文案
    private String shortUrl;//短链接

    /**
     * The totals are ints, so they read 0 when absent and cannot exceed Integer.MAX_VALUE,
     * 2147483647.
     */
    private int totalLoan;//累计放款
    private int totalPeople;//累计人次

    private int paymethod;//收款方式
    /**
     * These storage values are only stored here; nothing in this class checks that they are
     * present or consistent with each other.
     */
    private String ossEndPoint;//OSS 端点
    private String ossRegion;//OSS 区域
    private String ossUrl;
    private String bucketName;//OSS 仓库名
    private String atmh5url;//ATM 地址
    private String privacyPolicy;//隐私条款网址

    /**
     * The update flags are ints rather than booleans, so callers compare them against numeric
     * codes. Both read 0 when never set.
     */
    private int isUpdate;//是否更新
    private int isMust;//是否强制更新

    public String getAboutUrl() {
        return aboutUrl;
    }

    public void setAboutUrl(String aboutUrl) {
        this.aboutUrl = aboutUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContactusUrl() {
        return contactusUrl;
    }

    public void setContactusUrl(String contactusUrl) {
        this.contactusUrl = contactusUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public int getTotalLoan() {
        return totalLoan;
    }

    public void setTotalLoan(int totalLoan) {
        this.totalLoan = totalLoan;
    }

    public int getTotalPeople() {
        return totalPeople;
    }

    public void setTotalPeople(int totalPeople) {
        this.totalPeople = totalPeople;
    }

    public String getAgreementUrl2() {
        return agreementUrl2;
    }

    public void setAgreementUrl2(String agreementUrl2) {
        this.agreementUrl2 = agreementUrl2;
    }

    public int getIsMust() {
        return isMust;
    }

    public void setIsMust(int isMust) {
        this.isMust = isMust;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public String getOssEndPoint() {
        return ossEndPoint;
    }

    public void setOssEndPoint(String ossEndPoint) {
        this.ossEndPoint = ossEndPoint;
    }

    public String getOssRegion() {
        return ossRegion;
    }

    public void setOssRegion(String ossRegion) {
        this.ossRegion = ossRegion;
    }

    public String getOssUrl() {
        return ossUrl;
    }

    public void setOssUrl(String ossUrl) {
        this.ossUrl = ossUrl;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getAtmh5url() {
        return atmh5url;
    }

    public void setAtmh5url(String atmh5url) {
        this.atmh5url = atmh5url;
    }

    public int getPaymethod() {
        return paymethod;
    }

    public void setPaymethod(int paymethod) {
        this.paymethod = paymethod;
    }

    public String getIndexIntro() {
        return indexIntro;
    }

    public void setIndexIntro(String indexIntro) {
        this.indexIntro = indexIntro;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        this.privacyPolicy = privacyPolicy;
    }

    public String getShortUrl() {
        return shortUrl;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }
}
