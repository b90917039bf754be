package oracle.adfmf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.logging.Level;

import oracle.adfmf.util.Utility;
import oracle.adfmf.util.logging.Trace;

/**
 * The ResourceHelper class provides utility methods for working with Android application resource identifiers. All
 * Android application resources around defined in 'R.java', which is dynamically generated when you build your
 * application. There is a utility inner class for each application resource type, such as strings, drawables and
 * layouts, and in which resources of that type are defined. For example, there are inner classes like R.layout and
 * R.drawable. The ResourceHelper class saves the need to hard-code these class names, which may change if you change
 * the naming convention for your Android resources.
 */
public class ResourceHelper 
{

    //
    //Public resource name constants
    public static final String ADFMF_MAIN_NAME          = "adfmf_main"; //$NON-NLS-1$
    public static final String ADFMF_STRINGS_NAME       = "adfmf_strings"; //$NON-NLS-1$
    public static final String ADFMF_ICON_NAME          = "adfmf_icon"; //$NON-NLS-1$
    public static final String ADFMF_LOG_TEXT_NAME      = "adfmf_log_text"; //$NON-NLS-1$
    public static final String ADFMF_LOG_TEXT_VIEW_NAME = "adfmf_log_text_view"; //$NON-NLS-1$

    //
    //Application Resources Names Constants
    static private final String DRAWABLE_STRING  = "drawable"; //$NON-NLS-1$
    static private final String LAYOUT_STRING    = "layout"; //$NON-NLS-1$
    static private final String ID_STRING        = "id"; //$NON-NLS-1$
    static private final String STRING_STRING    = "string"; //$NON-NLS-1$
    static private final String MENU_STRING      = "menu"; //$NON-NLS-1$
    static private final String XML_STRING       = "xml"; //$NON-NLS-1$
    static private final String VALUES_STRING    = "values"; //$NON-NLS-1$
    static private final String STYLE_STRING     = "style"; //$NON-NLS-1$
    static private final String STYLEABLE_STRING = "styleable"; //$NON-NLS-1$
    static private final String ANIM_STRING      = "anim"; //$NON-NLS-1$

    /**
     * Retrieves the resource identifier for a drawable asset.
     *
     * @param context   The current context.
     * @param fileName  The drawable filename, <strong>without</strong> the extension. For
     *                  example, "button_pressed" rather than "button_pressed.png".
     * @return The ID of the drawable asset in the 'R.java' class.
     */
    public static final int getDrawable(Context context, String fileName) 
    {
      return getResource(context, fileName, DRAWABLE_STRING);
    }

    /**
     * Retrieves the resource identifier for a layout asset.
     *
     * @param context   The current context.
     * @param fileName  The layout filename, <strong>without</strong> the extension. For
     *                  example, "button_pressed" rather than "button_pressed.xml".
     * @return The ID of the layout asset in the 'R.java' class.
     */
    public static final int getLayout(Context context, String fileName) 
    {
      return getResource(context, fileName, LAYOUT_STRING);
    }

    /**
     * Retrieves the resource identifier for a value asset.
     *
     * @param context   The current context.
     * @param fileName  The value filename, <strong>without</strong> the extension. For
     *                  example, "button_pressed" rather than "values.xml".
     * @return The ID of the value asset in the 'R.java' class.
     */
    public static final int getValues(Context context, String fileName) 
    {
      return getResource(context, fileName, VALUES_STRING);
    }

    /**
     * Retrieves the resource identifier for a string value type.
     *
     * @param context   The current context.
     * @param strName   The name of the string resource.
     * @return The ID of the string in the 'R.java' class.
     */
    public static final int getString(Context context, String strName) 
    {
      return getResource(context, strName, STRING_STRING);
    }

    /**
     * Retrieves the resource identifier of an object in the 'R.java' class.
     *
     * @param context   The current context.
     * @param idName    The name of the object.
     * @return The ID of the object in the 'R.java' class.
     */
    public static final int getId(Context context, String idName) 
    {
      return getResource(context, idName, ID_STRING);
    }

    /**
     * Retrieves the resource identifier of a style in the 'R.java' class.
     *
     * @param context   The current context.
     * @param styleName The name of the style.
     * @return The ID of the style in the 'R.java' class.
     */
    public static final int getStyle(Context context, String styleName) 
    {
      return getResource(context, styleName, STYLE_STRING);
    }

    /**
     * Retrieves the resource identifier of a menu in the 'R.java' class.
     *
     * @param context   The current context.
     * @param menuFile  The name of the menu file, <strong>without</strong> the extension. For
     *                  example, "menu_main" rather than "menu_main.xml".
     * @return The ID of the menu in the 'R.java' class.
     */
    public static final int getMenu(Context context, String menuFile) 
    {
      return getResource(context, menuFile, MENU_STRING);
    }

    /**
     * Resource id of a file under the xml resource type, named without its extension; 0 if absent.
     */
    public static final int getXml(Context context, String fileName) 
    {
      return getResource(context, fileName, XML_STRING);
    }

    /**
     * Retrieves the resource identifier for an animation asset.
     *
     * @param context   The current context.
     * @param fileName  The animation filename, <strong>without</strong> the extension. For
     *                  example, "Fade" rather than "Fade.xml".
     * @return The ID of the animation asset in the 'R.java' class.
     */
    public static final int getAnim(Context context, String fileName) 
    {
      return getResource(context, fileName, ANIM_STRING);
    }
    
    /**
     * Retrieves the resource drawable for an asset.
     *
     * @param context   The current context.
     * @param name      The drawable filename, <strong>without</strong> the extension. For
     *                  example, "button_pressed" rather than "button_pressed.png".
     * @return The drawable object.
     */
    public static final Drawable getDrawableObject(Context context, String name) 
    {
      int resId = getResource(context, name, DRAWABLE_STRING);
      // A 0 id from an unknown name makes getDrawable throw Resources.NotFoundException.
      return context.getResources().getDrawable(resId);
    }
    
    /**
     * Retrieves the resource drawable for an asset.
     *
     * @param context  The current context.
     * @param location The relative location of the drawable.
     * @return The drawable object.
     */
    public static final Drawable getDrawableFromLocation(Context c, String location)
    {
      Drawable icon = null;
      // getRelativePath returns location unchanged, so location is opened as a file path exactly
      // as given.
      String relPath = getRelativePath(location);
  
      InputStream imageStream = null;
      try
      {
        imageStream = new FileInputStream(relPath);
        // createFromStream returns null if the data cannot be decoded, so the caller gets null
        // both for an undecodable file and for one that could not be opened.
        icon = Drawable.createFromStream(imageStream, relPath);
      } 
      catch (IOException ioe)
      {
        Trace.log(Utility.FrameworkLogger, Level.SEVERE, ResourceHelper.class, "getDrawableFromLocation",
                  "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12001",
                  new Object[] { location });
      }
      finally
      {
        // Closes the stream on every path, including after a failed decode.
        Utility.closeSilently(imageStream);
      }
      return icon;
    }
    
    /**
     * Retrieves the resource string for a label/menu item.
     *
     * @param context   The current context.
     * @param strName   The key whose value to retrieve.
     * @return The string.
     */
    public static final String getStringObject(Context context, String strName) 
    {
      int resId = getString(context, strName);
      // A 0 id from an unknown name makes getString throw Resources.NotFoundException.
      return context.getResources().getString(resId);
    }
    
    /**
     * Returns label unchanged unless it has the form "#{...}". Then the key is built from the
     * bundle id, the object id and the label with the EL syntax stripped: "b", "o", "#{x['k']}"
     * gives "b.o.x.k".
     */
    public static final String getStringFromResBundleID(Context context,
                                                        String   label,
                                                        String   resBundleID,
                                                        String   adfrImplicitObjectID) 
    {
      String result = label;
      
      if((label != null) &&
         label.startsWith("#{") &&
         label.endsWith("}"))
      {
        String fullResKey = resBundleID + "." + adfrImplicitObjectID + "." + label; //$NON-NLS-1$ //$NON-NLS-2$
        // If the lookup below fails, the unstripped full key is returned, so the missing key is
        // visible to the caller.
        result = fullResKey;
    
        String pureResKey = fullResKey.replace("#{","").replace("}","").replace("['",".").replace("']",""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        
        try
        {
          // getStringObject throws NotFoundException when no string has this name; it is caught
          // and logged here.
          result = getStringObject(context, pureResKey);
        }
        catch(Resources.NotFoundException nfe)
        {
          Trace.log(Utility.FrameworkLogger, Level.SEVERE, ResourceHelper.class, "getStringFromResBundleID",
                    "oracle.adfmf.resource.ANDErrorBundle", "ADF-MF-12866", 
                    new Object[]{pureResKey, result});
        }
      }
      
      return result;
    }
    
    // ---------------------------------------------------------------------
    // ---    getResource utility method
    // ---------------------------------------------------------------------
    /**
     * A utility method for retrieving a resource ID of a specified resource type.
     * This is a private helper method.
     *
     * @param context       The current context.
     * @param resString    The name of the resource.
     * @param resType       The name of the resource type.
     * @return The ID of the resource.
     */
    private static final int getResource(Context context, String resString,String resType) 
    {
      // getIdentifier returns 0 when the app package has no resource of that name and type, so
      // every id getter here returns 0 for an unknown name instead of throwing.
      return context.getResources().getIdentifier(resString, resType, context.getPackageName());
    }

    // ---------------------------------------------------------------------
    // ---    getStyleableArray utility method
    // ---------------------------------------------------------------------
    public static final int[] getStyleableArray(Context context, String styleName) 
    {
      // Styleable arrays are fields of R.styleable rather than resources, so they are read by
      // reflection.
      try
      {
        Class insideClass = getResourceClass(context,STYLEABLE_STRING);
        if(insideClass != null)
        {
          Field field = insideClass.getDeclaredField(styleName);
          if(field != null)
          {
            // For a static field the object argument is ignored.
            Object obj = field.get(insideClass);
            if(obj instanceof int[])
            {
              //
              //Coerce the Object as an array
              int objLen  = Array.getLength(obj);
              int[] iaret = new int[objLen];
              
              //
              //Read each element
              for(int idx=0;idx<objLen;idx++) 
              {
                iaret[idx] = Array.getInt(obj, idx);
              }
              
              //
              //Return the array
              return iaret;
            }
          }
        }
      }
      catch(Throwable th) 
      {
        // Any failure, including a name with no such field, is wrapped with message ADF-MF-12032
        // rather than returning an empty array.
        throw new RuntimeException(Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle","ADF-MF-12032",new Object[]{styleName}),th); //$NON-NLS-1$
      }

      //
      //Return empty array
      return new int[0];
    }

    /**
     * Reads a static int field of R.styleable by name; -1 when R has no styleable class, and any
     * reflection failure is wrapped with ADF-MF-12032.
     */
    public static final int getStyleableInt(Context context, String intName) 
    {
      try
      {
        Class insideClass = getResourceClass(context,STYLEABLE_STRING);
        if(insideClass != null)
        {
          Field field = insideClass.getDeclaredField(intName);
          if(field != null)
          {
             return field.getInt(insideClass);
          }
        }
      }
      catch(Throwable th) 
      {
        throw new RuntimeException(Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle","ADF-MF-12032",new Object[]{intName}),th); //$NON-NLS-1$
      }

      return -1;
    }
    
    // ---------------------------------------------------------------------
    // ---    getResourceClass utility method
    // ---------------------------------------------------------------------
    private static final Class getResourceClass(Context context, String className) 
    {
      Class rclass = null;

      // The generated R class lives in the app package, for example "com.example.app.R".
      String rFullyQualifiedName = context.getPackageName() + '.' + 'R';
      try
      {
        rclass = Class.forName(rFullyQualifiedName);
      }
      catch(Throwable th) 
      {
        // A missing R class fails with ADF-MF-12033 instead of returning null.
        throw new RuntimeException(Utility.getResourceString("oracle.adfmf.resource.ANDErrorBundle","ADF-MF-12033",new Object[]{rFullyQualifiedName}),th); //$NON-NLS-1$
      }
      // Matches member classes by simple name, so "styleable" finds R.styleable; null when no such
      // class exists.
      for(Class rtype : rclass.getClasses())
      {
        if(className.equals(rtype.getSimpleName()))
        {
          return rtype;
        }
      }

      return null;
    }

    /**
     * Returns the given location unchanged.
     * @param location
     * @return the relative path
     */
    private static final String getRelativePath(String location)
    {
      return location;
    }

}
