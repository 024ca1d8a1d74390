package org.apache.beehive.controls.api.properties;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the controls runtime, which is not served here: property values by key.
 */
public class PropertyMap
{
    private final Map<PropertyKey, Object> _values = new HashMap<PropertyKey, Object>();

    public void setProperty(PropertyKey key, Object value)
    {
        _values.put(key, value);
    }

    public Object getProperty(PropertyKey key)
    {
        return _values.get(key);
    }
}
