/*
 * Builds request parameters in a key-sorted map; reading them through getData adds common client
 * fields and an MD5 api_sign. makeSign concatenates the values in the map's key order (sorted for
 * the TreeMap that getData passes) and then the secret. The signature therefore depends on the
 * comparator's ordering and on api_sign being added last.
 */
package com.synerel.weimei.common.base;

import android.os.Build;
import android.util.Log;

import com.synerel.base.secure.encode.MD5;
import com.synerel.weimei.common.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Description: Params Common Code 
 */
public class BaseParams {

    public Comparator<Object> comparator;
    public TreeMap<String, String> data;

    public BaseParams() {
        // Orders keys by their string form; a null on either side compares equal.
        comparator = new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                if (lhs == null || rhs == null) {
                    return 0;
                }
                return String.valueOf(lhs).compareTo(String.valueOf(rhs));
            }
        };
        data = new TreeMap<String, String>(comparator);
    }

    public BaseParams put(String key, String value) {
        data.put(key, value);
        return this;
    }

    public TreeMap<String, String> getData() {
        // The common fields and api_sign are written into data itself, each time getData is
        // called.
        extraCommonInfo(data);
        return data;
    }

    /**
     *  extra common Info
     */
    public void extraCommonInfo(Map<String, String> map) {
        map.put("app_name", "weimei_android");
        map.put("app_version", Config.getInstance().getVersion());

        map.put("client_type", "android");
        map.put("opsystem", "android");
        map.put("opsystem_version", Build.VERSION.RELEASE);
        map.put("phone_model", Build.MODEL);

        map.put("format", "json");
        
        String api_key = "YOUR_API_KEY";
		String secret = "YOUR_API_SECRET";

        map.put("api_key", api_key);
        
	    map.put("mars_cid", Config.getInstance().getMid());

		//plus api_sign
		makeSign(map, secret, "UTF-8");
    }

    /**
     * 计算签名
     *
     * @param paramMap
     * @param secret
     * @param encodeFormat
     */
    public void makeSign(Map<String, String> paramMap, String secret, String encodeFormat) {
        // Example: for a map holding only app_name=x and format=json, with secret S, the digest
        // input is the bytes of "xjsonS"; keys themselves are not signed.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] digestByte = null;

        try {
            for (String name : paramMap.keySet()) {
                Log.i("ParamsUtil", "makeSign key:" + name + "-----value:" + paramMap.get(name));
                // A null value is signed as an empty string, as it is sent.
                if (paramMap.get(name) != null)
                    byteArrayOutputStream.write(paramMap.get(name).getBytes(encodeFormat));
            }

            // The secret is appended after all values, so it goes into the hash but is never put
            // in the map as a parameter.
            byteArrayOutputStream.write(secret.getBytes(encodeFormat));

            digestByte = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        	e.printStackTrace();
        }

        // The digest string from MD5.digest2Str is stored under api_sign and replaces any earlier
        // value.
        String digestStr = MD5.digest2Str(digestByte);
        paramMap.put("api_sign", digestStr);
    }
    
    /**
     * Joins the names of the fields declared by cls itself, not inherited ones, with commas;
     * fields id and name give "id,name".
     */
    public String getFields(Class<?> cls){
    	StringBuilder sb = new StringBuilder();
    	Field[] fields = cls.getDeclaredFields();
    	if(fields != null){
    		for(Field field : fields){
    			sb.append(field.getName()).append(",");
    		}
    	}else{
    		sb.append(",");
    	}
    	String temp = sb.toString();
    	// drop the trailing comma; a class without fields yields an empty string
    	if (temp.length() > 0) {
    		temp = temp.substring(0, temp.length()-1);
    	}
    	return temp;
    }

}
