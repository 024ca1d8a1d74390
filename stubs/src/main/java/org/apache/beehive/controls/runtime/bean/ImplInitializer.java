package org.apache.beehive.controls.runtime.bean;

/**
 * Stand-in for the controls runtime, which is not served here: hands a control implementation its
 * services and nested controls; this base hands none.
 */
public class ImplInitializer
{
    public void initServices(ControlBean bean, Object target)
    {
    }

    public void resetServices(ControlBean bean, Object target)
    {
    }

    public void initControls(ControlBean bean, Object target)
    {
    }
}
