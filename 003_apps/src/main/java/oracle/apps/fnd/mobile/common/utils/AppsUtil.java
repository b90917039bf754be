package oracle.apps.fnd.mobile.common.utils;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.adfmf.framework.api.AdfmfJavaUtilities;

/**
 * EL text values and localized texts of the app's bundles.
 */
public class AppsUtil {
    /** The value of the expression as text; EL gives "" for an unset value. */
    public static String getELString(String expression) {
        return (String) AdfmfJavaUtilities.getValueExpression(expression, String.class)
            .getValue(AdfmfJavaUtilities.getELContext());
    }

    public static void setELString(String expression, String value) {
        AdfmfJavaUtilities.getValueExpression(expression, String.class)
            .setValue(AdfmfJavaUtilities.getELContext(), value);
    }

    /** The text of key in the bundle, with {0}, {1}, ... replaced by args. */
    public static String getCommonLocaleValue(String bundleBaseName, String key, String[] args) {
        ResourceBundle bundle = ResourceBundle.getBundle(bundleBaseName, Locale.getDefault(),
                                                         AppsUtil.class.getClassLoader());
        return new MessageFormat(bundle.getString(key), Locale.getDefault()).format(args);
    }
}
