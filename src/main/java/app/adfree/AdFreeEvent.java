package app.adfree;

/**
 * Posted when the ad-free state changes, so open screens hide or show their ads, gift wall and
 * VIP entries.
 */
public final class AdFreeEvent {
}
