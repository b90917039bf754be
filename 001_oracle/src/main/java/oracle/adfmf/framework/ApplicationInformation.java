/*
 * Read-only accessors describing an application: its id, name, vendor and version, its features by
 * id and name, its default and springboard features, and flags and sizes for springboard,
 * navigation bar and back behaviour.
 */
package oracle.adfmf.framework;

import java.util.List;

public interface ApplicationInformation {
    public String[] getAllFeatureIds();

    public String[] getAllFeatureNames();

    public String getDefaultFeature();

    /**
     * Raw List; the element type is not fixed by this interface.
     */
    public List getFeatures();

    public String getFullscreenLayout();

    public String getId();

    public String getName();

    public String getSpringboardFeature();

    public int getSpringboardType();

    public int getSpringboardWidth();

    public String getVendor();

    public String getVersion();

    public boolean isAnimateSpringboard();

    public boolean isHideShowNavbarMenuEnabled();

    public boolean isLegacyBack();

    public boolean isNavbarDisplayedAtStartup();

    public boolean isShowSpringboardAtStartup();

    public boolean isSpringboardEnabled();

    public boolean isToggleSpringboardEnabled();
}
