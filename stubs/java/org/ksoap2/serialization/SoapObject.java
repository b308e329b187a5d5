/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a method call (namespace, name) with its
 * named parameters in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    protected String namespace;
    protected String name;
    protected final List<String> propertyNames = new ArrayList<String>();
    protected final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public int getPropertyCount() {
        return propertyNames.size();
    }

    public String getPropertyName(int index) {
        return propertyNames.get(index);
    }

    /**
     * Lookup is by index only here; ksoap2's SoapObject can also find a property by name with
     * getProperty(String).
     */
    public Object getProperty(int index) {
        return propertyValues.get(index);
    }
}
