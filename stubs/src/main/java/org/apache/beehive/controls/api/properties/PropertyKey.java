package org.apache.beehive.controls.api.properties;

import org.apache.beehive.controls.api.ControlException;

/**
 * Stand-in for the controls runtime, which is not served here: names one member of a property set.
 */
public class PropertyKey
{
    private final Class _propertySet;
    private final String _member;

    public PropertyKey(Class propertySet, String member)
    {
        _propertySet = propertySet;
        _member = member;
    }

    /**
     * The default the property set declares for this member, null where it declares none.
     */
    public Object getDefaultValue()
    {
        try
        {
            return _propertySet.getMethod(_member).getDefaultValue();
        }
        catch (NoSuchMethodException nsme)
        {
            throw new ControlException(_propertySet.getName() + " has no member " + _member, nsme);
        }
    }

    public boolean equals(Object o)
    {
        return o instanceof PropertyKey && ((PropertyKey)o)._propertySet == _propertySet
            && ((PropertyKey)o)._member.equals(_member);
    }

    public int hashCode()
    {
        return _propertySet.hashCode() * 31 + _member.hashCode();
    }
}
