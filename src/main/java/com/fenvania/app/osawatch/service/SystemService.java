/*
 * Keeps app settings as string entries in one private SharedPreferences file. Construction seeds
 * that file, if it is empty, from string resources whose entry names start with setting_ or game_.
 * Reads return the stored entries as SettingItem name/value pairs, and writes go through an Editor
 * commit. The login-user methods hold no state.
 */
package com.fenvania.app.osawatch.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.util.Log;

import com.fenvania.app.osawatch.R;
import com.fenvania.app.osawatch.model.SettingItem;
import com.fenvania.app.osawatch.model.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SystemService {
	
	 /**
	  * Name of the preferences file that every method here reads or writes.
	  */
	 static final String KEY = "SystemService.Data";
     static final String SETTING_PRE = "setting_";
     static final String GAME_PRE = "game_";
     final String TAG = SystemService.class.getSimpleName();
     public static final String CONST_LOGIN = "login.user";
     
     private Context context;
     public SystemService(Context context){
    	  this.context = context;
    	  // Each construction reads the whole preferences file to decide whether seeding is
    	  // needed.
    	  this.loadDefaultSetting();
    }
    
    public void setLoginUser(User user){
    }
    
    public User getLoginUser(){
    	// Returns a new User on each call; setLoginUser stores nothing.
    	return new User();
    }
                   
    private int[] getDefaultSetting(){
   	    
        // Reflection over R.string's public fields yields every string resource id; a field that
        // fails to read leaves 0 in its slot.
        Field[] fields = R.string.class.getFields();
        int[] configs = new int[fields.length];
        for (int i = 0; i < fields.length; i++)
        {
           try {
        	    
                configs[i] = fields[i].getInt(null);
                
           } catch (Exception e) {
               Log.e(TAG, e.getMessage());
           }
        }
        return configs;
    }
    
    void loadDefaultSetting(){
    	List<SettingItem> setting = this.getSetting();
    	
    	// Seeding runs only when the file holds no entries at all, so string resources added later
    	// are not picked up once any setting exists.
    	if(setting.size() ==0){
    		Log.i(TAG, "default setting is empty , so set default value");
    		int[] configs = getDefaultSetting();
        	 
        	 Resources resources = this.context.getResources(); 
    	
        	 for (int i : configs) {  
                 String name = resources.getResourceEntryName(i);  
                 // The resource entry name becomes the key and the resource text in the current
                 // configuration becomes the value.
                 if (name.startsWith(SETTING_PRE)) {  
                	 
                	 setting.add(new SettingItem(name, resources.getString(i)));
                	 
                 }  
                 if (name.startsWith(GAME_PRE)) {  
                	 
                	 setting.add(new SettingItem(name, resources.getString(i)));
                	 
                 }  
             } 
        	 
        	 this.setSetting(setting);
    	}else
    		Log.i(TAG, "default setting is exist");
    }
    
    public  List<SettingItem> getSetting(){
    	List<SettingItem> setting =new ArrayList<SettingItem>();
    	
    	 SharedPreferences preferences  = this.context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    	 
    	// getAll may return values of any type, so each one is stored via toString; a null value
    	// leaves the item's value unset. Entries come in no defined order.
    	Map<String, ?> all = preferences.getAll();
    	
    	for (Map.Entry<String, ?> entry : all.entrySet()) {
    		
    		SettingItem item = new SettingItem();
    		item.setName(entry.getKey());
    		if(entry.getValue() !=null)
    		 item.setValue(entry.getValue().toString());
    		
    		setting.add(item);

		}
    	
		return setting;
    }
    
    public  void setSetting(List<SettingItem> items){
       	
    	 SharedPreferences preferences = this.context.getSharedPreferences(
                 KEY, Context.MODE_PRIVATE);
    	 
    	 SharedPreferences.Editor editor = preferences.edit();
    	 // All items go into one commit; if that commit fails, a RuntimeException is thrown.
    	 for(SettingItem item : items){
    		 editor.putString(item.getName(), item.getValue());
                          Log.d("sandy","Systemservice_set setting "+ item.getName() +" = "+item.getValue());
    	 }
         if(!editor.commit())
        	 throw new RuntimeException("save setting error");
    }
    
    public void setSetting(SettingItem item) {
    	SharedPreferences preferences = this.context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = preferences.edit();
        // This commit result is ignored; the value read back is only logged.
        editor.putString(item.getName(), item.getValue().toString());
        editor.commit();
		String value = preferences.getString(item.getName(), null);
		Log.i("vion", "name = " + item.getName() + ", value = " + value);
    }
    
    private  void set(String name, Object value){
    	// Only String values are written; any other type is dropped without notice.
    	if(value instanceof String){
    	    SharedPreferences preferences = this.context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(name, value.toString());
            editor.commit();
    	}
    }
    
    public  void clearSetting(){      	 
    	 SharedPreferences preferences = this.context.getSharedPreferences(
                 KEY, Context.MODE_PRIVATE);
    	 
    	 SharedPreferences.Editor editor = preferences.edit();
    	
         editor.clear();
         // After a clear, the next construction finds the file empty and seeds it again.
         if(!editor.commit()) throw new RuntimeException("clear setting error");
    }
    
    private  Object get(String name){

    	SharedPreferences preferences = this.context.getSharedPreferences(
                KEY, Context.MODE_PRIVATE);
        
    	// Returns null when the name has no stored string.
    	return preferences.getString(name, null);
    }
    
}
