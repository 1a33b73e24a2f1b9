/*
 * Converts Java objects to and from JSON text in two ways. The first uses Gson through one lazily
 * created instance shared by Deserialization and both Serialization overloads. The second walks
 * public fields by reflection and builds org.json objects. getJson hands its object to
 * getJsonObject, which recurses into field values, while parseJson goes the other way by creating
 * a bean and filling its public fields from a JSONObject. Only classes whose package or name
 * starts with the PackageString prefix are treated as beans. Each public method catches its
 * exceptions, logs the message under the MyJson tag, and returns null or an empty string instead
 * of throwing.
 */
package com.example.wallapp.util;

import android.util.Log;

import com.example.wallapp.bean.GroupControl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyJson
{
    /**
     * Created by whichever Gson method runs first and reused by all later calls.
     */
    private static Gson mGson;
    private static GsonBuilder mGsonBuilder;
    private static final String TAG = "MyJson";

    /**
     * 反序列化
     */
    public static <T> T Deserialization(String strJson, Class<T> cla) {
        try {
            if (mGson == null) {
                mGsonBuilder = new GsonBuilder();
                mGson = mGsonBuilder.create();
            }
            // Gson maps the JSON onto a new instance of cla. Any failure ends in the catch below,
            // which logs and returns null, so callers must check the result for null.
            return  mGson.fromJson(strJson, cla);
        } catch (Exception e) {
            Log.e("MyJson", e.getMessage());
            return null;
        }
    }

    /**
     * 序列化
     */
    public static String Serialization(Object object,Class cla) {
        String strJson = "";
        try {
            if (mGson == null) {
                mGsonBuilder = new GsonBuilder();
                mGson = mGsonBuilder.create();
                mGson = new Gson();
            }
            // Passing cla makes Gson serialize by that declared type rather than by the runtime
            // class of object.
            strJson = mGson.toJson(object,cla);
        } catch (Exception e) {
            Log.e("MyJson", e.getMessage());
            strJson = "";
        }
        return strJson;
    }
    public static String Serialization(Object object) {
        String strJson = "";
        try {
            if (mGson == null) {
                mGsonBuilder = new GsonBuilder();
                mGson = mGsonBuilder.create();
                mGson = new Gson();
            }
            // Without a declared type, Gson picks fields from the runtime class of object.
            strJson = mGson.toJson(object);
        } catch (Exception e) {
            Log.e("MyJson", e.getMessage());
            strJson = "";
        }
        return strJson;
    }

    /**
     * Serializes each group on its own and appends the results in list order with nothing between
     * them, so two groups give {...}{...}. An empty list gives an empty string, and a group that
     * fails to serialize adds an empty string.
     */
    public static String toJSON(ArrayList<GroupControl> groups) {
        StringBuilder sb = new StringBuilder();
        for (GroupControl group : groups) {
            sb.append(Serialization(group));
        }
        return sb.toString();
    }

    /**
    将对象转换成JSON字符串
     */
    public static String getJson(Object object){
    String strRet="";
    try {
        // getJsonObject returns null only for a null object, which maps to an empty string here.
        Object jo=getJsonObject(object);
        if(jo==null) return "";
        else
            strRet=((JSONObject)jo).toString();
         }
        catch (Exception e){
            // An object outside the bean package comes back from getJsonObject unchanged, so the
            // JSONObject cast fails and lands here. strRet then stays empty.
            Log.e(TAG,"getJson exception:"+e.getMessage());
         }
    return strRet;
    }

    /**
     * 根据对应的bean转化成对象
     */
    private static Object getJsonObject(Object obj) throws Exception {

        if (obj != null) {
            Class clz = obj.getClass();
            String pacName = clz.getPackage().getName();
            // Only classes whose package name starts with the prefix are expanded field by field.
            // Anything else, such as a String or a boxed number, is returned as is by the else
            // branch below and stored as a plain value by the caller.
            if (pacName.startsWith("PackageString")) {
                JSONObject jso = new JSONObject();
                // getFields lists only public fields, inherited ones included, so private fields
                // never reach the JSON.
                Field[] fields = clz.getFields();
                for (Field f : fields) {
                    Object val = f.get(obj);

                    if (val != null) {
                        Class fieldClz = val.getClass();
                        // Arrays and lists both become a JSONArray with each element converted
                        // recursively, so an array of beans turns into an array of nested objects.
                        if (fieldClz.isArray()) {
                            JSONArray js = new JSONArray();
                            int len = Array.getLength(val);
                            for (int i = 0; i < len; i++) {
                                js.put(getJsonObject(Array.get(val, i)));
                            }
                            jso.put(f.getName(), js);
                        } else {
                            // This is an exact class match, so subclasses of ArrayList and other
                            // List types fall through to the recursive call below instead.
                            if (fieldClz.equals(ArrayList.class)) {
                                ArrayList al = ArrayList.class.cast(val);
                                Iterator it = al.iterator();
                                JSONArray js = new JSONArray();
                                while (it.hasNext()) {
                                    js.put(getJsonObject(it.next()));
                                }
                                jso.put(f.getName(), js);
                            } else {
                                jso.put(f.getName(), getJsonObject(val));
                            }
                        }
                    } else {
                        // A null field is still put under its name, with a null value.
                        jso.put(f.getName(), null);
                    }
                }
                return jso;
            } else {
                return obj;
            }
        } else {
            return null;
        }
    }
    /**
     * Creates cls through its public no-argument constructor and fills each public field from the
     * key of the same name. A missing key, a type mismatch or a failed construction aborts the
     * whole parse and returns null.
     */
    public static Object parseJson(Class<?> cls, String strJson) {
        Object bean = null;
        try { bean = cls.newInstance();
            JSONObject jso = new JSONObject(strJson);
            Field[] fields = cls.getFields();
            for (Field f : fields) {
                String fieldName = f.getName();
                Class<?> fieldCls = f.getType();
                if (fieldCls.equals(ArrayList.class)) {
                    ArrayList al = new ArrayList();
                    // Reads the element type from the generic signature. For a field declared
                    // ArrayList<com.a.Item> the text is java.util.ArrayList<com.a.Item>, and the
                    // part between the first < and the last > gives com.a.Item. A raw ArrayList
                    // has no <, keeps its text, never matches the prefix and gets its elements
                    // copied raw.
                    String className = f.getGenericType().toString();

                    if (className.indexOf("<") > 0) {
                        className = className.substring(className.indexOf("<") + 1, className.lastIndexOf(">"));
                    }
                    JSONArray jsa = jso.getJSONArray(fieldName);
                    int len = jsa.length();
                    // Each bean element is built from one JSON object by setting every public
                    // field from the key of that name, so each object must carry every field.
                    // Other elements are added as the raw values org.json returns.
                    if (className.startsWith("PackageString")) {
                        Class alcls = Class.forName(className);
                        Field[] alfds = alcls.getFields();
                        for (int i = 0; i < len; i++) {
                            Object ab = alcls.newInstance();
                            JSONObject od = jsa.getJSONObject(i);
                            for (Field fd : alfds) {
                                fd.set(ab, od.get(fd.getName()));
                            }
                            al.add(ab);
                        }
                    } else {
                        for (int i = 0; i < len; i++) {
                            al.add(jsa.get(i));
                        }
                    }
                    f.set(bean, al);
                } else {
                    if (fieldCls.isArray()) {
                        JSONArray jsa = jso.getJSONArray(fieldName);
                        int len = jsa.length();
                        // The component type name, for example com.a.Item for a field of type
                        // com.a.Item[], decides between building beans and copying raw values.
                        String className = fieldCls.getComponentType().getName();
                        Object oa = null;
                        if (className.startsWith("PackageString")) {
                            // Array fields are built with the field's own component type, so
                            // f.set accepts them.
                            Object[] oas = (Object[]) Array.newInstance(fieldCls.getComponentType(), len);
                            Class arraycls = Class.forName(className);
                            Field[] arrayfds = arraycls.getFields();
                            for (int i = 0; i < len; i++) {
                                Object ab = arraycls.newInstance();
                                JSONObject od = jsa.getJSONObject(i);
                                for (Field fd : arrayfds) {
                                    fd.set(ab, od.get(fd.getName()));
                                }
                                oas[i] = ab;
                            }
                            oa=oas;
                        } else {
                            // Array.set throws if a JSON value can't be stored in the component
                            // type, for example a 3.5 into an int array, and the bean becomes
                            // null.
                            Object oas = Array.newInstance(fieldCls.getComponentType(), len);
                            for (int i = 0; i < len; i++) {
                                Array.set(oas, i, jsa.get(i));
                            }
                            oa = oas;
                        }
                        f.set(bean, oa);
                    } else {
                        // The raw org.json value is assigned as is, so the field type must accept
                        // it. An int field takes an Integer, but a JSON 3.5 there fails the whole
                        // parse.
                        f.set(bean, jso.get(fieldName));
                    }
                }
            }
        } catch (Exception ex) {
            android.util.Log.e(TAG, "parseJson exception:" + ex.getMessage());
            bean = null;
        }
        return bean;
    }
}
