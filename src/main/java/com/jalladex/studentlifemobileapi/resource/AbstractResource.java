/*
 * Base class for API resources that turns any subclass into JSON by reflection, and bases equals
 * and hashCode on that JSON text. Subclasses read their own keys in their JSON constructors, and
 * the base constructors only parse a string into a JSONObject. toJSONObject walks the non-static
 * fields declared by the class that getClassForJSONSerialization returns. It writes primitives,
 * boxed values and strings directly, nests other resources, and turns lists into arrays through
 * resourceListToJSONArray.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import app.logging.Log2;

import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AbstractResource{
	
	public static abstract class AbstractSubResource extends AbstractResource{
		
		public AbstractSubResource(){
		}
		
		public AbstractSubResource(String strJSON){
			super(strJSON);
		}

		public AbstractSubResource(JSONObject json){
			super(json);
		}
		
	}
	
	public AbstractResource(){
	}
	
	public AbstractResource(String strJSON){
		this(new JSONObject(strJSON));
	}

	/**
	 * Does nothing with json, because each subclass reads its own keys.
	 */
	public AbstractResource(JSONObject json){
	}

	/**
	 * Elements that are resources become JSON objects, and anything else goes into the array as
	 * given.
	 */
	public static JSONArray resourceListToJSONArray(List<?> resourceList){
		JSONArray ret = new JSONArray();
		for(Object ro : resourceList){
			if(ro instanceof AbstractResource){
				ro = toJSONObject((AbstractResource) ro);
			}
			ret.put(ro);
		}
		return ret;
	}

	@NonNull
	public static JSONObject toJSONObject(@NonNull final AbstractResource ro){
		return toJSONObject(ro, false);
	}

	@NonNull
	public static JSONObject toJSONObject(@NonNull final AbstractResource ro, boolean forceAccessible){
		Class<? extends AbstractResource> rClass = ro.getClassForJSONSerialization();

		JSONObject object = new JSONObject();
		// getDeclaredFields returns only the fields declared on that class, not inherited ones, so
		// the output covers exactly one class's fields.
		for(Field field : rClass.getDeclaredFields()){
			if((field.getModifiers() & Modifier.STATIC) == Modifier.STATIC){
				continue;
			}
			// Without forceAccessible, reading an inaccessible field throws, and the catch below
			// logs the field and skips it. Nested resources are always serialized without forcing
			// access.
			if(forceAccessible && !field.isAccessible()){
				field.setAccessible(true);
			}
			String fieldName = field.getName();
			Class<?> fieldClass = field.getType();
			try{
				if(Boolean.TYPE.equals(fieldClass)){
					object.put(fieldName, field.getBoolean(ro));
				}else if(Integer.TYPE.equals(fieldClass)){
					object.put(fieldName, field.getInt(ro));
				}else if(Long.TYPE.equals(fieldClass)){
					object.put(fieldName, field.getLong(ro));
				}else if(Double.TYPE.equals(fieldClass)){
					object.put(fieldName, field.getDouble(ro));
				}else if(Boolean.class.equals(fieldClass) || Integer.class.equals(fieldClass) || Long.class.equals(fieldClass) || Double.class.equals(fieldClass) || String.class.equals(fieldClass)){
					object.put(fieldName, field.get(ro));
				}else{
					Object roField = field.get(ro);
					// Null object fields are skipped, so their keys are absent from the output.
					if(roField == null){
						continue;
					}else if(roField instanceof AbstractResource){
						object.put(fieldName, ((AbstractResource) roField).toJSONObject());
					}else if(roField instanceof JSONObject || roField instanceof JSONArray || roField == JSONObject.NULL){
						object.put(fieldName, roField);
					}else if(roField instanceof Map<?, ?>){
						object.put(fieldName, new JSONObject((Map<?, ?>) roField));
					}else if(roField instanceof RRTRow.RRTRowType){
						object.put(fieldName, ((RRTRow.RRTRowType) roField).typeValue);
					}else if(roField instanceof RRTRow.RRTRowAlign){
						object.put(fieldName, ((RRTRow.RRTRowAlign) roField).alignValue);
					}else{
						// Any remaining value is cast to List. A value of another type fails the
						// cast and reaches the catch.
						object.put(fieldName, resourceListToJSONArray((List<?>) roField));
					}
				}
			}catch(Throwable e){
				// A field that cannot be read or written is logged and left out, and serialization
				// continues with the next field.
				Log2.logEntry(Log2.Category.MISC, "Failed to read field: " + fieldName, true);
				e.printStackTrace();
			}
		}
		return object;
	}
	
	/**
	 * Unlike toJSONObject, this lists every declared field of the runtime class, static ones
	 * included, and prints ??? for any field it cannot read.
	 */
	private static String toString(Object ro){
		StringBuilder strB = new StringBuilder();
		String roClassName = ro.getClass().getName();
		Field[] fields = ro.getClass().getDeclaredFields();
		strB.append("<").append(roClassName);
		for(Field field : fields){
			strB.append(" ").append(field.getName()).append("=");
			try{
				strB.append(field.get(ro));
			}catch(Throwable e){
				strB.append("???");
			}
		}
		strB.append(" />");
		return strB.toString();
	}
	
	@Override
	public boolean equals(Object o){
		if(o == null){
			return false;
		}
		if(o instanceof AbstractResource){
			AbstractResource ro = (AbstractResource) o;
			try{
				// Equality compares serialized JSON text, so key order and every serialized field
				// matter; hashCode is derived from the same text to match.
				return toJSONString().equals(ro.toJSONString());
			}catch(Throwable e){
				e.printStackTrace();
				return false;
			}
		}else{
			return false;
		}
	}
	
	@Override
	public int hashCode(){
		try{
			// Returns 0 when serialization throws, so all such resources share one hash value.
			return toJSONString().hashCode();
		}catch(Throwable e){
			e.printStackTrace();
			return 0;
		}
	}
	
	@NonNull
	protected Class<? extends AbstractResource> getClassForJSONSerialization(){
		return getClass();
	}

	public final JSONObject toJSONObject(){
		return toJSONObject(false);
	}

	public final JSONObject toJSONObject(boolean forceAccessible){
		return toJSONObject(this, forceAccessible);
	}

	public final String toJSONString(){
		return toJSONObject().toString();
	}

	public final String toJSONString(int indentFactor){
		return toJSONObject().toString(indentFactor);
	}
	
	@Override
	public String toString(){
		return toString(this);
	}
	
}
