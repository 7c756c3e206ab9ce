package gift;

/**
 * The gift servers' settings that a properties file of the app names (pop.properties,
 * pop_game.properties): the three server addresses, the gift list file on each, and the campaign
 * tags of the store links.
 */
public final class GiftConfig {
    public String baseUrl;
    public String secondBaseUrl;
    public String thirdBaseUrl;
    public String listFileName;
    public String secondFileName;
    public String thirdFileName;
    public String campaignSource;
    public String campaignMedium;
}
