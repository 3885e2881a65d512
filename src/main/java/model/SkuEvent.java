package model;

/**
 * A purchase event for one product, from the shop to the purchase screens: eventType 1 purchase
 * failed, 3 receipt upload failed, 4 purchase not supported.
 */
public class SkuEvent {
    public final int eventType;
    public final String productId;

    public SkuEvent(int eventType, String productId) {
        this.eventType = eventType;
        this.productId = productId;
    }
}
