/*
 * Converts Java values into JSON tree values and back by recursing through arrays, collections,
 * maps and bean properties. toJSON passes through what the JSON library holds directly and sends
 * each nested element through toJSONOrNull, so a Java null inside a container becomes
 * JSONObject.NULL. fromJSON tests the wanted type in a fixed order and recurses on component and
 * setter parameter types. toPlain unwraps JSONArray and JSONObject trees into ArrayList and
 * HashMap, turning JSONObject.NULL into null.
 */
package oracle.adfmf.framework.api;

import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.adfmf.json.JSONArray;
import oracle.adfmf.json.JSONObject;

/**
 * Turns values into the JSON that messages carry and back. Strings, numbers and booleans stay as
 * they are; arrays and collections become JSONArrays; maps and beans (their getters) become
 * JSONObjects. fromJSON builds a value of the wanted type: a bean through its no-argument
 * constructor and setters.
 */
public class JSONBeanSerializationHelper {
    private JSONBeanSerializationHelper() {
    }

    public static Object toJSON(Object value) throws Exception {
        // A top-level null comes back as null, not JSONObject.NULL; only nested nulls are
        // replaced, by toJSONOrNull.
        if (value == null || value == JSONObject.NULL || value instanceof JSONObject || value instanceof JSONArray ||
            value instanceof String || value instanceof Number || value instanceof Boolean)
            return value;
        // An enum becomes its toString text, which is the constant name unless the enum overrides
        // toString.
        if (value instanceof Character || value instanceof Enum)
            return value.toString();
        if (value.getClass().isArray()) {
            JSONArray a = new JSONArray();
            // Reflective access also covers primitive arrays, so int[]{1, 2} gives [1,2].
            for (int i = 0, n = Array.getLength(value); i < n; i++)
                a.put(toJSONOrNull(Array.get(value, i)));
            return a;
        }
        if (value instanceof Collection) {
            JSONArray a = new JSONArray();
            for (Object o : (Collection<?>)value)
                a.put(toJSONOrNull(o));
            return a;
        }
        JSONObject o = new JSONObject();
        // Keys go through String.valueOf, so a null key becomes "null", and keys 1 and "1" land on
        // the same name, where the entry put later wins.
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>)value).entrySet())
                o.put(String.valueOf(e.getKey()), toJSONOrNull(e.getValue()));
            return o;
        }
        // getMethods lists public methods, inherited ones included. getClass is skipped so that a
        // bean does not gain a "class" property. An "is" getter counts only when it returns
        // primitive boolean. Only the first letter is lowercased, so getURL gives "uRL".
        for (Method m : value.getClass().getMethods()) {
            String name = m.getName();
            if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers()) || name.equals("getClass"))
                continue;
            String property = null;
            if (name.startsWith("get") && name.length() > 3)
                property = name.substring(3);
            else if (name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class)
                property = name.substring(2);
            if (property != null)
                o.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), toJSONOrNull(m.invoke(value)));
        }
        return o;
    }

    /**
     * Used for every nested element so that a container never holds a Java null.
     */
    private static Object toJSONOrNull(Object value) throws Exception {
        Object o = toJSON(value);
        return o == null ? JSONObject.NULL : o;
    }

    /**
     * @param type the wanted type; Object gives plain values (Map, List, String, Number, Boolean)
     */
    public static Object fromJSON(Class type, Object json) throws Exception {
        // A null target that is a primitive cannot be filled, so int.class with null throws
        // instead of returning null.
        if (json == null || json == JSONObject.NULL) {
            if (type.isPrimitive())
                throw new IllegalArgumentException("null for " + type.getName());
            return null;
        }
        if (type == Object.class)
            return toPlain(json);
        // A value that already fits is returned unchanged, for example an Integer when Number is
        // wanted.
        if (type.isInstance(json))
            return json;
        if (type == String.class)
            return json.toString();
        // Numbers are narrowed, so 3.9 wanted as int gives 3. Any other value is parsed from its
        // text, and "abc" throws NumberFormatException.
        if (type == int.class || type == Integer.class)
            return json instanceof Number ? ((Number)json).intValue() : Integer.valueOf(json.toString());
        if (type == long.class || type == Long.class)
            return json instanceof Number ? ((Number)json).longValue() : Long.valueOf(json.toString());
        if (type == double.class || type == Double.class)
            return json instanceof Number ? ((Number)json).doubleValue() : Double.valueOf(json.toString());
        if (type == float.class || type == Float.class)
            return json instanceof Number ? ((Number)json).floatValue() : Float.valueOf(json.toString());
        if (type == short.class || type == Short.class)
            return json instanceof Number ? ((Number)json).shortValue() : Short.valueOf(json.toString());
        if (type == byte.class || type == Byte.class)
            return json instanceof Number ? ((Number)json).byteValue() : Byte.valueOf(json.toString());
        // Only a Boolean, or the text "true" or "false" in any case, is accepted; "yes" or 1
        // throws.
        if (type == boolean.class || type == Boolean.class) {
            if (json instanceof Boolean)
                return json;
            if ("true".equalsIgnoreCase(json.toString()) || "false".equalsIgnoreCase(json.toString()))
                return Boolean.valueOf(json.toString());
            throw new IllegalArgumentException("not a boolean: " + json);
        }
        // Each element is converted to the component type, so a JSONObject.NULL element in an
        // int[] target throws.
        if (type.isArray() && json instanceof JSONArray) {
            JSONArray a = (JSONArray)json;
            Object array = Array.newInstance(type.getComponentType(), a.length());
            for (int i = 0; i < a.length(); i++)
                Array.set(array, i, fromJSON(type.getComponentType(), a.get(i)));
            return array;
        }
        // List, Collection and similar types that ArrayList satisfies get plain elements; they are
        // not converted to any declared element type.
        if (type.isAssignableFrom(ArrayList.class) && json instanceof JSONArray)
            return toPlain(json);
        if (type.isAssignableFrom(HashMap.class) && json instanceof JSONObject)
            return toPlain(json);
        // Requires a public no-argument constructor. For each key, the first public one-argument
        // method named set plus the capitalised key is called, and keys with no such setter are
        // ignored. An empty key makes charAt(0) throw.
        if (json instanceof JSONObject && !type.isInterface() && !type.isPrimitive()) {
            JSONObject o = (JSONObject)json;
            Object bean = type.getConstructor().newInstance();
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String key = it.next();
                String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        m.invoke(bean, fromJSON(m.getParameterTypes()[0], o.get(key)));
                        break;
                    }
                }
            }
            return bean;
        }
        // Reached, for example, when a JSONArray is wanted as a bean or a JSONObject is wanted as
        // an interface that HashMap does not implement.
        throw new IllegalArgumentException("cannot make a " + type.getName() + " of " + json);
    }

    /**
     * Values other than arrays and objects, such as strings, numbers and booleans, are returned as
     * they are.
     */
    private static Object toPlain(Object json) {
        if (json == JSONObject.NULL)
            return null;
        if (json instanceof JSONArray) {
            List<Object> l = new ArrayList<Object>();
            for (Object o : (JSONArray)json)
                l.add(toPlain(o));
            return l;
        }
        if (json instanceof JSONObject) {
            Map<String, Object> m = new HashMap<String, Object>();
            JSONObject o = (JSONObject)json;
            for (String key : o.keySet())
                m.put(key, toPlain(o.get(key)));
            return m;
        }
        return json;
    }
}
