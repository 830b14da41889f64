// Stand-in for the peony library, which no registry serves: only what this project calls.
package org.telteria.peony;

import org.apache.commons.beanutils.PropertyUtils;

public class DataBinder {
    /**
     * The named field of a row: a Map's key or a bean's property.
     */
    public static Object eval (Object dataSource, String field) {
        try {
            return PropertyUtils.getProperty (dataSource, field);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException (field, e);
        }
    }
}
