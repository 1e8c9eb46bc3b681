/*
 * Constants only: ten language key strings, then ten suffix strings. Each suffix belongs to the
 * key whose name follows the SUF_ prefix.
 */
package drarano.ostriaresortspa.enums;

/**
 * Language keys and the suffixes of their localized JSON fields
 */
public class LangJson {

    /**
     * Keys are lowercase words. The SUF_ block below lists the matching suffixes in the same
     * order, so a new language needs an entry in both blocks.
     */
    public final static String ENGLISH = "english";
    public final static String GREECE = "greece";
    public final static String ITALY = "italy";
    public final static String GERMANY = "germany";
    public final static String FRANCE = "france";
    public final static String SPAIN = "spain";
    public final static String ARABIC = "arabic";
    public final static String RUSSIA = "russia";
    public final static String CHINA = "china";
    public final static String TURKEY = "turkey";


    public final static String SUF_ENGLISH = "";
    public final static String SUF_GREECE = "GR";
    public final static String SUF_ITALY = "IT";
    public final static String SUF_GERMANY = "DUT";
    public final static String SUF_FRANCE = "FRA";
    public final static String SUF_SPAIN = "SPA";
    public final static String SUF_ARABIC = "ARA";
    public final static String SUF_RUSSIA = "RUS";
    public final static String SUF_CHINA = "CHN";
    public final static String SUF_TURKEY = "TUR";
}
