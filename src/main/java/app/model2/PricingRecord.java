/*
 * Public-field holder of pricing data; the boxed Double fields may be null.
 */
package app.model2;

import java.util.Date;

public class PricingRecord {
    public String sku;
    public String productName;
    public Double price;
    public Date validFrom;
    public Double cost;
    public String currency;
    public Double weight;
}
