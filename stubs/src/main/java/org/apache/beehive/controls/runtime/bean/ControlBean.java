package org.apache.beehive.controls.runtime.bean;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Map;

import org.apache.beehive.controls.api.ControlException;
import org.apache.beehive.controls.api.bean.ControlInterface;
import org.apache.beehive.controls.api.context.ControlBeanContext;
import org.apache.beehive.controls.api.context.ResourceContext;
import org.apache.beehive.controls.api.properties.BaseProperties;
import org.apache.beehive.controls.api.properties.PropertyKey;
import org.apache.beehive.controls.api.properties.PropertyMap;
import org.apache.beehive.controls.api.versioning.Version;
import org.apache.beehive.controls.api.versioning.VersionRequired;

/**
 * Stand-in for the controls runtime, which is not served here: the base of the control beans. A bean
 * holds its properties, creates its implementation once and has the implementation's initializer
 * hand it its services.
 */
public abstract class ControlBean
{
    private final ControlBeanContext _context;
    private final PropertyMap _initialProperties;
    private final PropertyMap _properties = new PropertyMap();
    private final Class _controlIntf;
    private Object _control;
    private ImplInitializer _initializer;
    private boolean _servicesReady;

    protected ControlBean(ControlBeanContext context, String id, PropertyMap properties, Class controlIntf)
    {
        _context = new ControlBeanContext(context, id, this);
        _initialProperties = properties;
        _controlIntf = controlIntf;
    }

    /**
     * The nearest interface, from controlIntf up, that is marked @ControlInterface.
     */
    protected static Class getMostDerivedInterface(Class controlIntf)
    {
        for (Class intf = controlIntf; intf != null; intf = intf.getInterfaces().length == 0 ? null : intf.getInterfaces()[0])
        {
            if (intf.isAnnotationPresent(ControlInterface.class))
                return intf;
        }
        throw new ControlException(controlIntf.getName() + " is no control interface");
    }

    protected static void enforceVersionRequired(String intfName, Version present, VersionRequired required)
    {
        if (present != null && required != null && (present.major() < required.major()
            || present.major() == required.major() && present.minor() < required.minor()))
            throw new ControlException(intfName + " is version " + present.major() + "." + present.minor()
                + ", version " + required.major() + "." + required.minor() + " is required");
    }

    protected String[] getParameterNames(Method m)
    {
        Parameter[] parameters = m.getParameters();
        String[] names = new String[parameters.length];
        for (int i = 0; i < parameters.length; i++)
            names[i] = parameters[i].getName();
        return names;
    }

    public ControlBeanContext getControlBeanContext()
    {
        return _context;
    }

    /**
     * The value set on the bean, else the one handed to the constructor, else the default.
     */
    public Object getControlProperty(PropertyKey key)
    {
        Object value = _properties.getProperty(key);
        if (value == null && _initialProperties != null)
            value = _initialProperties.getProperty(key);
        return value != null ? value : key.getDefaultValue();
    }

    protected void setControlProperty(PropertyKey key, Object value)
    {
        _properties.setProperty(key, value);
    }

    /**
     * Creates the implementation on the first call and initializes its services whenever they were
     * reset since.
     */
    protected synchronized Object ensureControl()
    {
        try
        {
            if (_control == null)
            {
                String implName = (String)getControlProperty(new PropertyKey(BaseProperties.class, "controlImplementation"));
                if (implName == null)
                    implName = ((ControlInterface)_controlIntf.getAnnotation(ControlInterface.class)).defaultBinding();
                ClassLoader loader = _controlIntf.getClassLoader();
                Object control = Class.forName(implName, true, loader).getDeclaredConstructor().newInstance();
                try
                {
                    _initializer = (ImplInitializer)Class.forName(implName + "Initializer", true, loader)
                        .getDeclaredConstructor().newInstance();
                }
                catch (ClassNotFoundException cnfe)
                {
                    _initializer = new ImplInitializer();
                }
                _initializer.initServices(this, control);
                _initializer.initControls(this, control);
                _control = control;
            }
            else if (!_servicesReady)
                _initializer.initServices(this, _control);
            _servicesReady = true;
            return _control;
        }
        catch (ReflectiveOperationException roe)
        {
            throw new ControlException("Unable to create the control implementation", roe);
        }
    }

    synchronized void resetServices()
    {
        if (_servicesReady)
            _initializer.resetServices(this, _control);
        _servicesReady = false;
    }

    /**
     * Acquires the bean's resources for the current scope.
     */
    protected void preInvoke(Method m, Object[] args)
    {
        Object resourceContext = _context.getService(ResourceContext.class, null);
        if (resourceContext instanceof ControlContainerContext.BeanResourceContext)
            ((ControlContainerContext.BeanResourceContext)resourceContext).acquire();
    }

    protected void postInvoke(Method m, Object[] args, Object retval, Throwable t)
    {
    }

    /**
     * The cache of the property maps ClientInitializer.getAnnotationMap builds, by field.
     */
    protected abstract Map getPropertyMapCache();
}
