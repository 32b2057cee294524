/*
 * Carries the output of calculatePrice: the estimated price, the allowed limit and whether the
 * typed amount fits. withinLimit starts false, so a result missing either endpoint reports the
 * amount as over the limit.
 */
package pl.lorletix.yanosik.autostop.ui.fragments.offer;

public class PriceResult {
    private int price;
    private int limit;
    private boolean withinLimit = false;

    public PriceResult() {
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isWithinLimit() {
        return withinLimit;
    }

    public void setWithinLimit(boolean withinLimit) {
        this.withinLimit = withinLimit;
    }
}
