package app.ads2;

/**
 * How often the ads of a stage are shown: low once the stage's preset count of app opens is
 * reached, high before it.
 */
public enum AdFrequency {
    STAGE_AD_FREQUENCY_LOW,
    STAGE_AD_FREQUENCY_HIGH
}
