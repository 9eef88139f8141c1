/*
 * Reaches android.os.SystemProperties, which is not in the public SDK, through reflection. Each
 * getter loads the class with the context's class loader, looks up the static method matching its
 * parameter types and invokes it. An IllegalArgumentException is rethrown to the caller. Any other
 * failure returns the caller's default, or an empty string for the one-argument get. set resolves
 * the class with Class.forName and discards every other failure, so callers get no signal of
 * whether a write took effect.
 */
package com.elvano.bcore.module.collect.utils;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.File;
import java.lang.reflect.Method;

public class SystemPropertiesProxy {
    
    /**
     * A null key makes new String(key) throw a NullPointerException, which is caught, so the
     * result is then an empty string.
     */
    public static String get(Context context, String key) throws IllegalArgumentException  
    {  
        String ret = "";  
        try
        {  
            ClassLoader cl = context.getClassLoader();  
            @SuppressWarnings("rawtypes")
			Class SystemProperties =   
                    cl.loadClass("android.os.SystemProperties");  
            
            Class<?>[] paramTypes= new Class[1];  
            paramTypes[0]= String.class;  
            Method get = 
                    SystemProperties.getMethod("get", paramTypes);
            Object[] params = new Object[1];  
            params[0] = new String(key);  
            // Method.invoke ignores the target object for static methods, so the Class passed here
            // has no effect on the call.
            ret = (String) get.invoke(SystemProperties, params);  
        } catch(IllegalArgumentException iAE) {  
            throw iAE;  
        } catch(Exception e)  
        {  
            ret ="";  
        }  
        return ret;  
    } 
	
	/**
	 * def is also the fallback when the lookup or the call fails. A null def makes new String(def)
	 * throw, which is caught, so the result is null.
	 */
	public static String get(Context context, String key, String def) throws IllegalArgumentException
	{
		String ret = "";
		try
		{
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties = 
					cl.loadClass("android.os.SystemProperties");
			
			Class<?>[] paramTypes= new Class[2];
			paramTypes[0]= String.class;
			paramTypes[1]= String.class;
			
			Method get = SystemProperties.getMethod("get", paramTypes);
			
			Object[] params= new Object[2];
			params[0]= new String(key);
			params[1]= new String(def);
			ret = (String)get.invoke(SystemProperties, params);
		} catch(IllegalArgumentException iAE) {
			throw iAE;
		} catch(Exception e){
			ret = def;
		}
		return ret;
	}
	
	public static Integer getInt(Context context, String key, int def) throws IllegalArgumentException
	{
		Integer ret= def;
		try
		{
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties= 
			cl.loadClass("android.os.SystemProperties");
			
			//Parameters Types
			Class<?>[] paramTypes= new Class[2];
			paramTypes[0]=String.class;
			paramTypes[1]=int.class;
			Method getInt = SystemProperties.getMethod("getInt",paramTypes);
			
			//Parameters
			Object[] params= new Object[2];
			params[0]=new String(key);
			// Method.invoke unboxes this Integer into the primitive int parameter. The lookup
			// needs int.class, because Integer.class would not match and def would be returned.
			params[1]=new Integer(def);
			
			ret=(Integer) getInt.invoke(SystemProperties, params);
			
		} catch (IllegalArgumentException iAE){
			throw iAE;
		} catch (Exception e){
			ret = def;
		}
		return ret;
	}

	/**
	 * Follows the same pattern as getInt, with a primitive long parameter and a Long result.
	 */
	public static Long getLong(Context context, String key, long def) throws IllegalArgumentException
	{
		Long ret= def;
		try
		{
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties= 
			cl.loadClass("android.os.SystemProperties");
			
			//Parameters Types
			Class<?>[] paramTypes= new Class[2];
			paramTypes[0]=String.class;
			paramTypes[1]=long.class;
			Method getLong= SystemProperties.getMethod("getLong",paramTypes);
			
			//Parameters
			Object[] params= new Object[2];
			params[0]=new String(key);
			params[1]=new Long(def);
			
			ret=(Long) getLong.invoke(SystemProperties, params);
			
		} catch (IllegalArgumentException iAE){
			throw iAE;
		} catch (Exception e){
			ret = def;
		}
		return ret;
	}

	/**
	 * Follows the same pattern as getInt, with a primitive boolean parameter and a Boolean result.
	 */
	public static Boolean getBoolean(Context context, String key, boolean def) throws IllegalArgumentException
	{
		Boolean ret= def;
		try
		{
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class SystemProperties= 
					cl.loadClass("android.os.SystemProperties");
			
			Class<?>[] paramTypes= new Class[2];
			paramTypes[0]=String.class;
			paramTypes[1]=boolean.class;
			Method getBoolean= SystemProperties.getMethod("getBoolean", paramTypes);
			
			Object[] params= new Object[2];
			params[0]=new String(key);
			params[1]=new Boolean(def);
			
			ret=(Boolean)getBoolean.invoke(SystemProperties, params );
			
		} catch (IllegalArgumentException iAE){
			throw iAE;
		} catch(Exception e){
			ret = def;
		}
		return ret;
	}

	public static void set( Context context,String key, String val) throws IllegalArgumentException  
    {  
        try  
        {  
        	
			DexFile df = new DexFile(new File("/system/app/Settings.apk"));
			df.close();
			ClassLoader cl2 =context.getClassLoader();
			String className="android.os.SystemProperties";
			@SuppressWarnings("rawtypes")
			Class c = Class.forName(className);
            
            Class<?>[] paramTypes= new Class[2];  
            paramTypes[0]= String.class;  
            paramTypes[1]= String.class;  
            @SuppressWarnings("unchecked")
			Method set = c.getMethod("set", paramTypes);  
            
            Object[] params = new Object[2];  
            params[0] = new String(key);  
            params[1] = new String(val);  
            // A failure inside the platform call arrives as an InvocationTargetException and is
            // discarded below, so a rejected write returns just like a successful one.
            set.invoke(c, params);  
        } catch(IllegalArgumentException iAE) {  
            throw iAE;  
        } catch(Exception e)  
        {  
        }  
     }  
}
