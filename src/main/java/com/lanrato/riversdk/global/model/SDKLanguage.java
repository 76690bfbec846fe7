package com.lanrato.riversdk.global.model;

/**
 * Languages the SDK pages support, as "language-COUNTRY" tags.
 */
public enum SDKLanguage {
    ZH_CN("zh", "CN"), EN_US("en", "US"), ZH_TW("zh", "TW"), VI_VN("vi", "VN"), TH_TH("th", "TH"),
    KO_KR("ko", "KR"), TR_TR("tr", "TR"), JA_JP("ja", "JP"), FR_FR("fr", "FR"), DE_DE("de", "DE"),
    PT_PT("pt", "PT"), ES_ES("es", "ES"), RU_RU("ru", "RU"), IT_IT("it", "IT");

    private final String lang;
    private final String country;

    SDKLanguage(String lang, String country) {
        this.lang = lang;
        this.country = country;
    }

    public String getLanguage() {
        return lang + "-" + country;
    }

    /**
     * Exact language and country first, else the first entry of the same language; null if the
     * language is not supported.
     */
    public static SDKLanguage fromLanguage(String lang, String country) {
        SDKLanguage sameLang = null;
        for (SDKLanguage l : values()) {
            if (l.lang.equalsIgnoreCase(lang)) {
                if (l.country.equalsIgnoreCase(country)) {
                    return l;
                }
                if (sameLang == null) {
                    sameLang = l;
                }
            }
        }
        return sameLang;
    }
}
