/* Stand-in for the installer wizard host: the product tree, in memory. */
package com.installshield.product.service.product;

import java.io.File;
import java.util.Hashtable;

public class ProductService {

    private final Hashtable properties = new Hashtable();

    /**
     * Answers null for a property never set; absoluteInstallLocation is installLocation made absolute.
     */
    public Object getProductBeanProperty(String productURL, String beanId, String property) {
        if (property.equals("absoluteInstallLocation")) {
            Object location = getProductBeanProperty(productURL, beanId, "installLocation");
            return location == null ? null : new File((String) location).getAbsolutePath();
        }
        return properties.get(productURL + "#" + beanId + "#" + property);
    }

    public void setProductBeanProperty(String productURL, String beanId, String property, Object value) {
        properties.put(productURL + "#" + beanId + "#" + property, value);
    }
}
